/*
 * Stand-in for StartApp's ad SDK: an interstitial, shown as an AlertDialog reading "interstitial".
 */
package com.startapp.android.publish;

import android.app.AlertDialog;
import android.content.Context;

public class StartAppAd {

	private final Context	context;
	private boolean			loaded	= false;
	private boolean			paused	= false;

	public StartAppAd(Context context) {
		this.context = context;
	}

	/** No ad loads before StartAppSDK.init. */
	public void loadAd() {
		loaded = StartAppSDK.appId != null;
	}

	public void showAd() {
		if (!loaded || paused)
			return;
		loaded = false;
		new AlertDialog.Builder(context).setMessage("interstitial").show();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
}
