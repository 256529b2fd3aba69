package com.evleza.nether.portal.live.wallpaper;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int seek_bar_preference = 0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class raw {
        public static final int portal=0x7f050000;
        public static final int trigger=0x7f050001;
    }
    public static final class xml {
        public static final int metadata=0x7f040000;
        public static final int settings = 0x7f040001;
    }
    public static final class style {
        public static final int MyAppTheme = 0x7f070000;
    }
    public static final class attr {
    }
    public static final class id {

		public static final int go = 0x7f080000;
		public static final int seekBarPrefBarContainer = 0x7f080004;
		public static final int seekBarPrefUnitsLeft = 0x7f080003;
		public static final int seekBarPrefUnitsRight = 0x7f080001;
		public static final int seekBarPrefValue = 0x7f080002;

    }
}
