// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd (not served here): see
// FullScreenAd for how a load and a show answer; a show grants its reward between shown and
// dismissed.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAd {

    private RewardedInterstitialAd() {
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedInterstitialAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, RewardedInterstitialAd::new);
    }

    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener rewardListener) {
        present(activity, rewardListener);
    }
}
