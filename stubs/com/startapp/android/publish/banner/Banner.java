/*
 * Stand-in for StartApp's ad SDK: its banner view, a TextView reading "banner".
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.TextView;

public class Banner extends TextView {

	public Banner(Context context) {
		super(context);
		setText("banner");
	}
}
