/*
 * Stand-in for StartApp's ad SDK: no ad service is reached. init() starts it with the app id.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	static String	appId	= null;

	public static void init(Activity activity, String appId, boolean returnAds) {
		StartAppSDK.appId = appId;
	}
}
