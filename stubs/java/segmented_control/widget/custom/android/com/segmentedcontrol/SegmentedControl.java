// Stand-in for the segmented control library's SegmentedControl (not served here): a horizontal
// row of segments, which are the child views declared inside it in the layout (child i is segment
// i). A tap selects a segment; the selected one is marked selected/activated (for state lists) and
// gets an accent bar drawn under it; listeners are told of each selection.
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

public class SegmentedControl extends LinearLayout {
    private final List<OnSegmentSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorHeight;
    private int lastSelectedAbsolutePosition = -1;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        indicatorHeight = 3 * getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setClickable(true);
        child.setOnClickListener(v -> setSelectedSegment(indexOfChild(v)));
    }

    public void setSelectedSegment(int position) {
        View segment = getChildAt(position);
        if (segment == null) {
            return;
        }
        boolean reselected = position == lastSelectedAbsolutePosition;
        lastSelectedAbsolutePosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setActivated(i == position);
        }
        invalidate();
        for (OnSegmentSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onSegmentSelected(segment, true, reselected);
        }
    }

    public void addOnSegmentSelectListener(OnSegmentSelectedListener listener) {
        listeners.add(listener);
    }

    /** The position of the selected segment, -1 while none is selected. */
    public int getLastSelectedAbsolutePosition() {
        return lastSelectedAbsolutePosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View segment = getChildAt(lastSelectedAbsolutePosition);
        if (segment != null) {
            canvas.drawRect(segment.getLeft(), segment.getBottom() - indicatorHeight,
                segment.getRight(), segment.getBottom(), indicatorPaint);
        }
    }
}
