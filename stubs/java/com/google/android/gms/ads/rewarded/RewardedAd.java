// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served here): see FullScreenAd for how
// a load and a show answer; a show grants its reward between shown and dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    private RewardedAd() {
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, RewardedAd::new);
    }

    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener rewardListener) {
        present(activity, rewardListener);
    }
}
