/*
 * Activity that passes its lifecycle, back-press and user-interaction calls to one AdManager and
 * shows that manager's banner in its content view.
 */
package com.a.d;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/** An app's Activity that drives AdManager as the README's example does. */
public class AppActivity extends Activity {

	AdManager		ads;
	LinearLayout	banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banner = new LinearLayout(this);
		setContentView(banner);
		ads = AdManager.getInstance(this);
		ads.showBanner(banner);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ads.onResume();
	}

	@Override
	protected void onPause() {
		ads.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ads.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so finishing is left to AdManager.
		ads.onBackPressed();
	}

	@Override
	public void onUserInteraction() {
		ads.onUserInteraction(10, 3);
	}
}
