package com.quanoria.android.apps.ads.lib.android;

public final class R {
    private R() {}

    public static final class id {
        public static final int loadingProgressBar = 2131362111;
        public static final int loadingText = 2131362112;
        public static final int rootContainer = 2131362246;

        private id() {}
    }

    public static final class layout {
        public static final int ads_lib_loading_dialog = 2131558433;

        private layout() {}
    }

    public static final class string {
        public static final int allow = 2131951651;
        public static final int cancel = 2131951664;
        public static final int failure = 2131951703;
        public static final int forTheNextNHoursAdsWillNotAppear = 2131951705;
        public static final int forTheNextNHoursReducedAds = 2131951706;
        public static final int infoRaw = 2131951720;
        public static final int loadingAd = 2131951729;
        public static final int noApplicationToOpenWith = 2131951824;
        public static final int noThanks = 2131951825;
        public static final int ok = 2131951833;
        public static final int reward = 2131951847;
        public static final int success = 2131951880;
        public static final int thisFeatureIsLockedWatchAd = 2131951885;
        public static final int thisFeatureIsNowUnlocked = 2131951886;
        public static final int watchAdvert = 2131951893;

        private string() {}
    }
}
