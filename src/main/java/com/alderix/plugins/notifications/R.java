package com.alderix.plugins.notifications;

public final class R {
    public static final class drawable {
        public static final int ic_notif = 2131099781;
        public static final int ic_notif_large = 2131099782;
    }

    public static final class raw {
        public static final int custom_sound = 2131427328;
    }

    private R() {
    }
}
