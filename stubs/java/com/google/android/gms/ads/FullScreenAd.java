// Stand-in support for the Google Mobile Ads SDK's full-screen formats (not served here): the
// common part of InterstitialAd, RewardedAd, RewardedInterstitialAd and AppOpenAd. A load answers
// later on the main thread: an ad for a non-empty ad unit id, a LoadAdError for an empty one. A
// show reports, each later on the main thread and in this order, shown, then the reward (rewarded
// kinds only), then dismissed, through the FullScreenContentCallback set at that moment. No ad is
// fetched or drawn.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    /** What a rewarded kind grants once shown. */
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_TYPE = "reward";

    @Nullable
    private FullScreenContentCallback fullScreenContentCallback;

    @Nullable
    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Answers callback later on the main thread with the ad made by create, or with an error. */
    protected static <AdT> void load(String adUnitId, AdLoadCallback<AdT> callback, AdFactory<AdT> create) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(LoadAdError.emptyAdUnitId());
            } else {
                callback.onAdLoaded(create.create());
            }
        });
    }

    /** rewardListener is null for the kinds without a reward. */
    protected void present(@NonNull Activity activity, @Nullable OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        if (rewardListener != null) {
            main.post(() -> rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT, REWARD_TYPE)));
        }
        main.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    protected interface AdFactory<AdT> {
        AdT create();
    }
}
