package com.alderix.adaptiveicon;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131361794;
        public static final int ic_launcher_background = 2131361795;
        public static final int ic_launcher_foreground = 2131361796;
    }
}
