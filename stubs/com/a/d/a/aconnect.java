/*
 * Stand-in for the ad network's SDK, bundled under com.a.d.a: no ad service is reached. It keeps
 * the connection's state and shows plain views and dialogs in place of the network's ads.
 */
package com.a.d.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps one shared connection, made by the first three-argument getInstance call, which ignores
 * the arguments of later calls; the one-argument form returns null until then. Config values come
 * at once from local SharedPreferences, pop-ad views exist only between initPopAd and close, and
 * the other show methods add placeholder text views or open dialogs.
 */
public class aconnect {

	private static aconnect	instance	= null;

	private final String	appId;
	private final String	pid;
	private final Context	context;
	private boolean			crashReport	= true;
	private String			adId		= null;
	private boolean			popAd		= false;
	private int				foreColor	= Color.BLACK;
	private int				backColor	= Color.WHITE;

	private aconnect(String appId, String pid, Context context) {
		this.appId = appId;
		this.pid = pid;
		this.context = context;
	}

	public static aconnect getInstance(String appId, String pid, Context context) {
		if (instance == null)
			instance = new aconnect(appId, pid, context);
		return instance;
	}

	public static aconnect getInstance(Context context) {
		return instance;
	}

	public void setCrashReport(boolean crashReport) {
		this.crashReport = crashReport;
	}

	/**
	 * The network's online parameters are served here from the SharedPreferences file "aconnect".
	 */
	public void getConfig(String key, String defaultValue, alistener listener) {
		listener.onGetConfig(context.getSharedPreferences("aconnect", Context.MODE_PRIVATE)
				.getString(key, defaultValue));
	}

	public void initAdInfo() {
		adId = "ad-" + appId;
	}

	public ainfo getAdInfo() {
		return new ainfo(adId);
	}

	public void initPopAd(Context context) {
		popAd = true;
	}

	public boolean hasPopAd(Context context) {
		return popAd;
	}

	public LinearLayout getPopAdView(Context context) {
		return getPopAdView(context, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public LinearLayout getPopAdView(Context context, int width, int height) {
		if (!popAd)
			return null;
		LinearLayout layout = new LinearLayout(context);
		layout.addView(text(context, "pop ad"), new LinearLayout.LayoutParams(width, height));
		return layout;
	}

	public void showPopAd(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(getPopAdView(context));
		dialog.show();
	}

	public void close() {
		popAd = false;
		adId = null;
	}

	public void showBannerAd(Context context, LinearLayout layout) {
		layout.addView(text(context, "banner ad"));
	}

	public void setAdForeColor(int color) {
		foreColor = color;
	}

	public void setAdBackColor(int color) {
		backColor = color;
	}

	public void showMiniAd(Context context, LinearLayout layout, int size) {
		TextView view = text(context, "mini ad");
		view.setTextSize(size);
		view.setTextColor(foreColor);
		view.setBackgroundColor(backColor);
		layout.addView(view);
	}

	public void showMore(Context context) {
		message(context, "more apps");
	}

	public void showOffers(Context context) {
		message(context, "offer wall");
	}

	public void showFeedback(Context context) {
		message(context, "feedback");
	}

	public void checkUpdate(Context context) {
		message(context, "update check");
	}

	public void downloadAd(Context context, String id) {
		message(context, "download " + id);
	}

	private static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		return view;
	}

	private static void message(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).show();
	}
}
