/*
 * Stand-in for the ad network's SDK, bundled under com.a.d.a: its screen helpers.
 */
package com.a.d.a;

import android.content.Context;

public class sutils {

	public static int getDisplaySize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
