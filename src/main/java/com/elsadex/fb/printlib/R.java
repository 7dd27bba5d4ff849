package com.elsadex.fb.printlib;

public final class R {

	private R() {
	}

	public static final class string {
		public static final int app_name = 2131821142;

		private string() {
		}
	}
}
