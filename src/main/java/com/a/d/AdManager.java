/*
 * Wraps two ad back ends behind one singleton. aconnect is always set up and serves update checks,
 * feedback, single downloads and mini ads; when iscn is true it also serves pop ads, banners and
 * the exit dialog, and otherwise the StartApp SDK serves interstitials and banners. getInstance
 * must run first: its first call fixes iscn, registers aconnect with AdConfig.ID and AdConfig.PID
 * and runs init, and every call replaces the shared static context that all other methods use. The
 * hosting Activity forwards lifecycle, back-press and interaction events here, and each is routed
 * to the back end that iscn chose.
 */
package com.a.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.d.a.aconnect;
import com.a.d.a.ainfo;
import com.a.d.a.alistener;
import com.a.d.a.sutils;
import com.a.d.ab.AdConfig;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class AdManager {

	/**
	 * Read by every method and listener here and replaced on every getInstance call, so it is
	 * always the most recently passed context. Paths that cast it to Activity (finish,
	 * getWindowManager, StartAppSDK.init) need an Activity here.
	 */
	static Context						context				= null;
	/**
	 * Created once by the first getInstance call and never reset in this class, so init runs only
	 * once per process.
	 */
	private static AdManager			instance			= null;
	/**
	 * Set once from AdConfig.isCN on the first getInstance call; chooses the back end for banners,
	 * back presses, lifecycle calls and interaction ads.
	 */
	private static boolean				iscn				= false;

	/**
	 * Counts onUserInteraction calls, cycling through 1 to 300 and then back to 0.
	 */
	private int							clickCount			= 0;
	/**
	 * Only created by init when iscn is false, which is why onResume, onPause and both callers of
	 * showStartAppAd check iscn first.
	 */
	private static StartAppAd			startAppAd			= null;
	/**
	 * Holds the last custom exit dialog built by show(); close() cancels it if it is showing.
	 */
	private static Dialog dialog=null;

	/**
	 * Runs once, from the first getInstance call, after aconnect has been registered. The saved
	 * "app" value (default "no") is read before the remote request so the callback can compare
	 * against it.
	 */
	private static void init() {
		SharedPreferences preferences=context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		final String savedValue = preferences.getString("app", "no");
		if (iscn) {
			aconnect.getInstance(context).initAdInfo();
			aconnect.getInstance(context).initPopAd(context);
		} else {
			aconnect.getInstance(context).getConfig("app", "no", new alistener() {
	
				@Override
				public void onGetConfig(String value) {
					// a changed remote value triggers an update check
					if (!value.equals(savedValue)) {
						aconnect.getInstance(context).checkUpdate(context);
						
						// Storing the new value means later starts compare against it, so one
						// remote change triggers one update check rather than one per launch.
						preferences.edit().putString("app", value).commit();
					}
				}
			});
			// The first interstitial starts loading here, before any showStartAppAd call can ask
			// for it.
			StartAppSDK.init((Activity) context, AdConfig.bID, false);
			startAppAd = new StartAppAd(context);
			startAppAd.loadAd();
		}

	}

	/**
	 * Shows the current interstitial, then starts loading the next one for the following call.
	 */
	private void showStartAppAd() {
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	/**
	 * The Activity only finishes if the user picks the button in that dialog whose handler calls
	 * finish().
	 */
	private void exitdialog() {
		show("退出提示", "确定要退出吗？");
	}
	/**
	 * Releases aconnect first, then cancels the exit dialog if it is still on screen.
	 */
	public void onDestroy(){
		aconnect.getInstance(context).close();
		close();
	}
	/**
	 * Forwarded to StartApp only when it was initialized, that is when iscn is false.
	 */
	public void onResume(){
		if (!iscn) {
			startAppAd.onResume();
		}
	}
	public void onPause(){
		if (!iscn) {
			startAppAd.onPause();
		}
	}
	/**
	 * With iscn the Activity stays open until the dialog's exit button is pressed; otherwise an
	 * interstitial is requested and the Activity finishes at once, without asking.
	 */
	public void onBackPressed() {
		if (iscn) {
			exitdialog();
		} else {
			showStartAppAd();
			((Activity) context).finish();
		}
	}

	public void checkupdate() {
		aconnect.getInstance(context).checkUpdate(context);
	}

	public void feedback() {
		aconnect.getInstance(context).showFeedback(context);
	}

	/**
	 * Takes whichever ad aconnect currently returns from getAdInfo and starts its download by id.
	 */
	public void oneinfo() {
		ainfo info = aconnect.getInstance(context).getAdInfo();
		String id = info.getAdId();
		aconnect.getInstance(context).downloadAd(context, id);
	}

	/**
	 * aconnect's back and fore colors are set before showMiniAd is called, and the host layout is
	 * made transparent and vertically centered.
	 */
	public void mini(LinearLayout layout, int size) {
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.TRANSPARENT);
		aconnect.getInstance(context).setAdBackColor(Color.TRANSPARENT);
		aconnect.getInstance(context).setAdForeColor(Color.WHITE);
		aconnect.getInstance(context).showMiniAd(context, layout, size);
	}

	/**
	 * In the StartApp branch each call appends a new Banner, so two calls on the same layout add
	 * two banners.
	 */
	public void showBanner(LinearLayout layout) {
		if (iscn)
			showAconnectBanner(layout);
		else
			showStartAppBanner(layout);
	}

	private void showAconnectBanner(LinearLayout layout) {
		aconnect.getInstance(context).showBannerAd(context, layout);
	}

	private void showStartAppBanner(LinearLayout layout) {
		Banner startAppBanner = new Banner(context);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(startAppBanner, bannerParameters);
	}



	/**
	 * Used by the more buttons of both exit views.
	 */
	private void showMoreOrOffers() {
		// roughly one in five times show "more", otherwise the offer wall
		int i = (int) (Math.random() * 5);
		if (i == 1)
			aconnect.getInstance(context).showMore(context);
		else
			aconnect.getInstance(context).showOffers(context);
	}

	/**
	 * Builds the exit prompt. The custom view is tried only when aconnect reports a pop ad, with
	 * the portrait or landscape builder picked from the current configuration; a null view from
	 * either builder falls back to the same AlertDialog used when no pop ad exists.
	 */
	private void show(String title, String message) {

		dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Not cancelable, so the back key does not close it; only its buttons do.
		dialog.setCancelable(false);

		if (aconnect.getInstance(context).hasPopAd(context)) {
			View view = null;
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				view = getQuitView_Portrait(dialog, title, message);
			} else {
				view = getQuitView_Landscape(dialog, title, message);
			}
			if (view != null) {
				dialog.setContentView(view);
				dialog.show();
			} else {
				// Same two-button alert as the branch below, used when the pop-ad view could not
				// be built.
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (dialog != null)
											dialog.cancel();
										((Activity) context).finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create().show();
			}
		} else {
			// The positive button cancels the alert and finishes the Activity; the negative one
			// only cancels it.
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialog != null)
										dialog.cancel();
									((Activity) context).finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create().show();
		}
	}

	/**
	 * Does nothing when no custom dialog was built or it is already closed.
	 */
	public void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * Portrait exit view: a dimmed full-screen LinearLayout centering a column of the message
	 * strip, the aconnect pop-ad view and a row of three buttons. Returns null when aconnect has
	 * no pop-ad view, which makes show() use the AlertDialog instead.
	 */
	private LinearLayout getQuitView_Portrait(final Dialog dialog, String title,
			String message) {
		int screen_w = sutils.getDisplaySize(context);
		// RoundRectShape takes x/y radius pairs in the order top-left, top-right, bottom-right,
		// bottom-left. This array rounds only the top corners and bottom_radii only the bottom
		// ones.
		float[] top_radii = { 10, 10, 10, 10, 0, 0, 0, 0 };
		Shape title_layout_shape = new RoundRectShape(top_radii, null, null);
		ShapeDrawable title_sd = new ShapeDrawable(title_layout_shape);
		// Near-opaque dark fill (alpha 240 of 255) with top corners rounded, used behind the
		// message strip.
		title_sd.getPaint().setColor(Color.argb(240, 10, 10, 10));

		float[] bottom_radii = { 0, 0, 0, 0, 10, 10, 10, 10 };
		Shape btn_layout_shape = new RoundRectShape(bottom_radii, null, null);
		ShapeDrawable btn_sd = new ShapeDrawable(btn_layout_shape);
		btn_sd.getPaint().setColor(Color.argb(240, 20, 20, 20));

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Alpha 80 of 255 dims the Activity behind the translucent dialog theme.
		layout.setBackgroundColor(Color.argb(80, 0, 0, 0));
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);

		final RelativeLayout r_layout = new RelativeLayout(context);
		r_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		r_layout.setGravity(Gravity.CENTER);

		LinearLayout title_layout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		// The id lets pop_layout be placed BELOW this view; pop_layout later gets a clock value
		// read at the same or a later time plus one, so the two ids differ.
		title_layout.setId((int) System.currentTimeMillis());

		// A display size of 320 gives 10 px top and bottom padding, 240 gives 5 and any other
		// value 15; left padding is 10 or 15 and right padding is 0.
		if (screen_w == 320)
			title_layout.setPadding(10, 10, 0, 10);
		else if (screen_w == 240)
			title_layout.setPadding(10, 5, 0, 5);
		else
			title_layout.setPadding(15, 15, 0, 15);
		title_layout.setBackgroundColor(Color.TRANSPARENT);
		title_layout.setBackgroundDrawable(title_sd);
		title_layout.setGravity(Gravity.CENTER);
		title_layout.addView(textView);

		final LinearLayout pop_layout = aconnect.getInstance(context)
				.getPopAdView(context);
		if (pop_layout == null) {
			// A null return tells show() to use the plain AlertDialog.
			layout = null;
		} else {
			pop_layout.setBackgroundColor(Color.TRANSPARENT);
			pop_layout.setId((int) (System.currentTimeMillis() + 1));
			pop_layout.setPadding(5, 0, 5, 0);
			LinearLayout btn_layout = new LinearLayout(context);

			btn_layout.setGravity(Gravity.CENTER);
			btn_layout.setOrientation(LinearLayout.HORIZONTAL);
			btn_layout.setPadding(3, 10, 3, 10);
			btn_layout.setBackgroundColor(Color.TRANSPARENT);
			btn_layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			Button okButton = new Button(context);
			// Weight 1 on each of the three buttons splits the row's width equally between them.
			okButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			okButton.setText(" 退 出 ");
			okButton.setTextColor(Color.WHITE);
			okButton.setBackgroundColor(Color.TRANSPARENT);
			okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dialog != null)
						dialog.cancel();
					((Activity) context).finish();
				}
			});

			Button cancelButton = new Button(context);
			cancelButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			cancelButton.setText(" 取 消 ");
			cancelButton.setTextColor(Color.WHITE);
			cancelButton.setBackgroundColor(Color.TRANSPARENT);
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});

			Button moreButton = new Button(context);
			moreButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			moreButton.setText(" 更 多 ");
			moreButton.setTextColor(Color.WHITE);
			moreButton.setBackgroundColor(Color.TRANSPARENT);
			moreButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// One click in eight downloads a single ad; otherwise showMoreOrOffers()
					// splits the rest one in five. Overall that is 1/8 single ad, 7/40 "more"
					// and 28/40 offer wall.
					int i = (int) (Math.random() * 8);
					if (i == 1)
						oneinfo();
					else
						showMoreOrOffers();
					if (dialog != null)
						dialog.cancel();
				}
			});

			btn_layout.addView(okButton);
			btn_layout.addView(cancelButton);
			btn_layout.addView(moreButton);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Aligning the message strip's left and right edges to pop_layout makes it exactly as
			// wide as the ad view.
			params.addRule(RelativeLayout.ALIGN_LEFT, pop_layout.getId());
			params.addRule(RelativeLayout.ALIGN_RIGHT, pop_layout.getId());

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// pop_layout sits directly under the message strip.
			params2.addRule(RelativeLayout.BELOW, title_layout.getId());

			r_layout.addView(title_layout, params);
			r_layout.addView(pop_layout, params2);

			LinearLayout l_layout = new LinearLayout(context);
			l_layout.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			l_layout.setOrientation(LinearLayout.VERTICAL);
			l_layout.addView(r_layout);
			l_layout.addView(btn_layout);
			layout.addView(l_layout);
			// Clearing r_layout on cancel detaches pop_layout, which came from aconnect; Android
			// refuses to add a view that still has a parent, so this matters if getPopAdView hands
			// back the same view again.
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					r_layout.removeAllViews();
				}
			});
		}
		return layout;
	}

	/**
	 * Landscape exit view: a dimmed row holding the message as a narrow column, the pop-ad view to
	 * its right and a button column on the far right, with exit and cancel at the top and the more
	 * button at the bottom. Returns null when no pop-ad view is available, as the portrait builder
	 * does.
	 */
	private LinearLayout getQuitView_Landscape(final Dialog dialog,
			String title, String message) {
		// This rounds the left corners only; right_radii below rounds the right corners.
		float[] left_radii = { 10, 10, 0, 0, 0, 0, 10, 10 };
		Shape btn_layout_shape = new RoundRectShape(left_radii, null, null);
		ShapeDrawable btn_sd = new ShapeDrawable(btn_layout_shape);
		btn_sd.getPaint().setColor(Color.argb(200, 10, 10, 10));

		float[] right_radii = { 0, 0, 10, 10, 10, 10, 0, 0 };
		Shape btn_layout_shape2 = new RoundRectShape(right_radii, null, null);
		ShapeDrawable btn_sd2 = new ShapeDrawable(btn_layout_shape2);
		btn_sd2.getPaint().setColor(Color.argb(200, 20, 20, 20));

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setBackgroundColor(Color.argb(80, 0, 0, 0));
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		final RelativeLayout r_layout = new RelativeLayout(context);
		r_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		r_layout.setGravity(Gravity.CENTER);

		LinearLayout title_layout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(18);
		// One em wide, so the message wraps into a narrow vertical strip at the left.
		textView.setEms(1);
		textView.setTextColor(Color.WHITE);
		title_layout.setId((int) System.currentTimeMillis());
		title_layout.setPadding(10, 10, 10, 0);
		title_layout.setBackgroundColor(Color.TRANSPARENT);
		title_layout.addView(textView);

		// Display height in pixels, of which 130 (75 + 55) is held back: a 480 px display leaves
		// 350, passed as both size arguments, and a 320 px one leaves 190. Above 480 the default
		// getPopAdView is used.
		int height_full = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// on small screens the ad view is squeezed into the remaining height
		int height = height_full - 75 - 55;
		final LinearLayout pop_layout;
		if (height_full <= 480)
			pop_layout = aconnect.getInstance(context).getPopAdView(context,
					height, height);
		else
			pop_layout = aconnect.getInstance(context).getPopAdView(context);
		if (pop_layout == null) {
			layout = null;
		} else {
			pop_layout.setBackgroundColor(Color.TRANSPARENT);
			pop_layout.setId((int) (System.currentTimeMillis() + 1));
			pop_layout.setPadding(2, 0, 2, 0);

			LinearLayout btn_layout = new LinearLayout(context);

			btn_layout.setOrientation(LinearLayout.VERTICAL);
			btn_layout.setBackgroundColor(Color.TRANSPARENT);
			btn_layout.setPadding(3, 8, 3, 3);
			btn_layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// The right-rounded dark drawable fills the button column behind the buttons.
			btn_layout.setBackgroundDrawable(btn_sd2);
			LinearLayout top_layout = new LinearLayout(context);
			top_layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			top_layout.setOrientation(LinearLayout.VERTICAL);
			top_layout.setGravity(Gravity.TOP);

			LinearLayout bottom_layout = new LinearLayout(context);
			bottom_layout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Because bottom_layout fills the column's height with BOTTOM gravity, the more button
			// sits at the column's foot while exit and cancel stay at the top.
			bottom_layout.setGravity(Gravity.BOTTOM);

			Button okButton = new Button(context);
			okButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			okButton.setText(" 退 出 ");
			okButton.setTextColor(Color.WHITE);
			okButton.setBackgroundColor(Color.TRANSPARENT);
			okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (dialog != null)
						dialog.cancel();
					((Activity) context).finish();
				}
			});

			Button cancelButton = new Button(context);
			cancelButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			cancelButton.setText(" 取 消 ");
			cancelButton.setTextColor(Color.WHITE);
			cancelButton.setBackgroundColor(Color.TRANSPARENT);
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});

			Button moreButton = new Button(context);
			moreButton.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			moreButton.setText(" 更 多 ");
			moreButton.setTextColor(Color.WHITE);
			moreButton.setBackgroundColor(Color.TRANSPARENT);
			moreButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int i = (int) (Math.random() * 8);
					if (i == 1)
						oneinfo();
					else
						showMoreOrOffers();
					if (dialog != null)
						dialog.cancel();
				}
			});

			top_layout.addView(okButton);
			top_layout.addView(cancelButton);
			bottom_layout.addView(moreButton);
			btn_layout.addView(top_layout);
			btn_layout.addView(bottom_layout);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Top and bottom aligned to pop_layout, so the message strip is as tall as the ad
			// view.
			params1.addRule(RelativeLayout.ALIGN_TOP, pop_layout.getId());
			params1.addRule(RelativeLayout.ALIGN_BOTTOM, pop_layout.getId());

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// pop_layout is placed to the right of the message strip.
			params2.addRule(RelativeLayout.RIGHT_OF, title_layout.getId());

			r_layout.addView(title_layout, params1);
			r_layout.addView(pop_layout, params2);

			LinearLayout l_layout = new LinearLayout(context);
			l_layout.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			l_layout.setOrientation(LinearLayout.HORIZONTAL);
			l_layout.addView(r_layout);
			l_layout.addView(btn_layout);
			layout.addView(l_layout);
			// As in the portrait view, clearing r_layout on cancel detaches pop_layout from this
			// dialog.
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					r_layout.removeAllViews();
				}
			});
		}
		return layout;
	}

	/**
	 * Every call stores context first, even after the singleton exists, so init on the first call
	 * already sees it. The first call also reads iscn, registers aconnect with AdConfig.ID and
	 * AdConfig.PID and calls setCrashReport(false) before init runs and the instance is created.
	 */
	public static AdManager getInstance(Context context) {
		AdManager.context = context;
		if (instance == null) {
			iscn = AdConfig.isCN(context);
			aconnect.getInstance(AdConfig.ID, AdConfig.PID, context);
			aconnect.getInstance(context).setCrashReport(false);
			init();
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Shows aconnect's pop ad only when hasPopAd reports one; otherwise nothing happens.
	 */
	private void showPopAd() {
		if (aconnect.getInstance(context).hasPopAd(context)) {
			aconnect.getInstance(context).showPopAd(context);
		}
	}

	/**
	 * first is the period and twice the remainder that triggers an ad: with first 10 and twice 3
	 * ads show at counts 3, 13, …, 293, and a twice at or above a positive first never matches.
	 * Because the count wraps from 300 to 0, the cycle is 301 calls long, so with first 5 and
	 * twice 0 ads show at 300 and again on the next call at 0.
	 */
	public void onUserInteraction(int first, int twice) {
		// cyclic counter; an ad is shown whenever it hits the given remainder
		if (clickCount < 300)
			clickCount++;
		else
			clickCount = 0;

		if (clickCount % first == twice) {
			if (iscn)
				showPopAd();
			else
				showStartAppAd();
		}
	}

}
