package com.IGAWorks.AdPOPcornExample;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int adpopcorn=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int list=0x7f020002;
        public static final int puzzle=0x7f020003;
        public static final int rulethesky=0x7f020004;
    }
    public static final class id {
        public static final int tutorial_linearLayout=0x7f050000;
    }
    public static final class layout {
        public static final int adpopcorn=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
