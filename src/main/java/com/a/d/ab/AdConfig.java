package com.a.d.ab;

import android.content.Context;

public class AdConfig {

	/**
	 * The app's own ad account ids. These are placeholders: replace them with the app's ids.
	 */
	public static final String	ID	= "YOUR_APP_ID";
	public static final String	PID	= "YOUR_PUBLISHER_ID";
	public static final String	bID	= "YOUR_STARTAPP_APP_ID";

	/**
	 * True when the configured locale names the country CN; the language alone does not count.
	 */
	public static boolean isCN(Context context) {
		return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
	}
}
