package com.rendatix.tsdk.plugin.uc;

public final class R {
	public static final class anim {
	}

	public static final class attr {
	}

	public static final class bool {
	}

	public static final class color {
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f040000;
		public static final int activity_vertical_margin = 0x7f040001;
	}

	public static final class drawable {
	}

	public static final class id {
		public static final int webView = 0x7f060000;
	}

	public static final class integer {
	}

	public static final class layout {
		public static final int activity_help = 0x7f030000;
	}

	public static final class string {
		public static final int tsdk_upgrade_cancel = 0x7f050000;
		public static final int tsdk_upgrade_message_force = 0x7f050002;
		public static final int tsdk_upgrade_message = 0x7f050001;
		public static final int tsdk_upgrade_title = 0x7f050004;
		public static final int tsdk_upgrade_ok = 0x7f050003;
		public static final int app_name = 0x7f050005;
	}

	public static final class style {
	}

	public static final class styleable {
	}
}
