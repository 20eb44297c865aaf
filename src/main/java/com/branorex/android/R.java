package com.branorex.android;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int primary_dark=0x7f050000;
        public static final int splash_end=0x7f050001;
        public static final int splash_start=0x7f050002;
    }
    public static final class dimen {
        public static final int topPadding=0x7f060000;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int share=0x7f020001;
        public static final int splash=0x7f020002;
        public static final int splash_back=0x7f020003;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;
        public static final int splash_logo=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
    }
    public static final class style {

        public static final int AppTheme=0x7f040001;

        public static final int BaseTheme=0x7f040000;
    }
}
