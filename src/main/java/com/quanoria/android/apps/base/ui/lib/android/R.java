package com.quanoria.android.apps.base.ui.lib.android;

public final class R {
    private R() {}

    public static final class id {
        public static final int editText = 2131362019;
        public static final int editTextLayout = 2131362020;

        private id() {}
    }

    public static final class layout {
        public static final int base_edit_text_dialog = 2131558434;

        private layout() {}
    }

    public static final class string {
        public static final int allow = 2131951651;
        public static final int cancel = 2131951664;
        public static final int failure = 2131951703;
        public static final int infoRaw = 2131951720;
        public static final int noApplicationToOpenWith = 2131951824;
        public static final int noThanks = 2131951825;
        public static final int ok = 2131951833;
        public static final int success = 2131951880;

        private string() {}
    }
}
