package com.quanoria.android.apps.recommendation.lib.android;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_baseline_close_24 = 2131230873;
        public static final int ic_baseline_image_112 = 2131230874;
        public static final int ic_baseline_star_rate_16 = 2131230875;

        private drawable() {}
    }

    public static final class id {
        public static final int closeButton = 2131361935;
        public static final int description = 2131361966;
        public static final int image = 2131362085;
        public static final int mainContainer = 2131362115;
        public static final int name = 2131362175;
        public static final int openButton = 2131362208;
        public static final int rating = 2131362236;
        public static final int recyclerView = 2131362239;
        public static final int title = 2131362397;

        private id() {}
    }

    public static final class layout {
        public static final int recommendatation_recycler_view_item = 2131558535;
        public static final int recommendation_main_activity = 2131558536;

        private layout() {}
    }

    public static final class string {
        public static final int appIcon = 2131951653;
        // aapt resource value: 2131951743
        public static final int mNew = 2131951743;
        public static final int close = 2131951669;
        public static final int noApplicationToOpenWith = 2131951824;
        public static final int open = 2131951834;
        public static final int recommendationTitle = 2131951846;

        private string() {}
    }
}
