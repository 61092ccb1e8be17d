// Stand-in for the Google Mobile Ads SDK's AdView (not served here): a banner view. loadAd answers
// later on the main thread: with a non-empty ad unit id the view takes its AdSize and draws a
// plain placeholder box with the word "Ad", then tells its AdListener onAdLoaded; with an empty
// one it stays empty (0 x 0) and tells onAdFailedToLoad. No ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint boxPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Nullable
    private AdSize adSize;
    @NonNull
    private String adUnitId = "";
    @Nullable
    private AdListener adListener;
    private boolean loaded;

    public AdView(@NonNull Context context) {
        this(context, null);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        boxPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        borderPaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.rgb(0x61, 0x61, 0x61));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdSize(@NonNull AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Nullable
    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(@Nullable AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(@NonNull AdRequest adRequest) {
        mainHandler.post(() -> {
            loaded = !adUnitId.isEmpty();
            requestLayout();
            invalidate();
            AdListener listener = adListener;
            if (listener == null) return;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(LoadAdError.emptyAdUnitId());
            }
        });
    }

    /** There is no refresh cycle here, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops a load that has not answered yet and the placeholder. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        loaded = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (loaded && adSize != null) {
            setMeasuredDimension(
                    resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec),
                    resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) return;
        int width = getWidth();
        int height = getHeight();
        float inset = borderPaint.getStrokeWidth() / 2;
        canvas.drawRect(0, 0, width, height, boxPaint);
        canvas.drawRect(inset, inset, width - inset, height - inset, borderPaint);
        textPaint.setTextSize(height * 0.4f);
        float baseline = height / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText("Ad", width / 2f, baseline, textPaint);
    }
}
