/*
 * Robolectric tests that start AppActivity and check how AdManager picks an ad network by locale
 * and drives it through the activity lifecycle, back press, user interaction and its banner and
 * mini helpers. The China path is judged by the com.a.d.a connection and the dialogs and views it
 * shows. The other path is judged by StartApp's fields, which are read by reflection. freshProcess
 * clears static state before each test, start builds and resumes a new activity, and message,
 * click and find read back what was shown.
 */
package com.a.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.d.a.aconnect;
import com.a.d.ab.AdConfig;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AdManagerTest {

	/**
	 * Set by start; lifecycle tests pause, resume or destroy the activity through it.
	 */
	private ActivityController<AppActivity>	controller;

	/** AdManager and the stand-ins keep static state for the life of the process. */
	@Before
	public void freshProcess() throws Exception {
		// Static fields survive from test to test in one JVM, so the AdManager singleton and its
		// cached fields, the connection and StartApp's app id are nulled through reflection. Each
		// getInstance then builds from scratch. SharedPreferences are not cleared here, which the
		// second run in the update test relies on.
		for (String name : new String[] { "context", "instance", "startAppAd", "dialog" })
			field(AdManager.class, name).set(null, null);
		field(AdManager.class, "iscn").set(null, false);
		field(aconnect.class, "instance").set(null, null);
		field(StartAppSDK.class, "appId").set(null, null);
	}

	private AppActivity start() {
		// setup() runs create, start, resume and visible, so AppActivity has already called
		// getInstance, showBanner and onResume when this returns.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		return controller.get();
	}

	@Test
	public void setUpInChinaConnectsTheAdNetwork() throws Exception {
		AppActivity activity = start();
		aconnect connection = aconnect.getInstance(activity);
		// adId is set only by initAdInfo and hasPopAd turns true only through initPopAd, so these
		// checks prove both were called on a connection built with AdConfig's ids.
		assertEquals(AdConfig.ID, field(aconnect.class, "appId").get(connection));
		assertEquals(AdConfig.PID, field(aconnect.class, "pid").get(connection));
		assertNotNull(connection.getAdInfo().getAdId());
		assertTrue(connection.hasPopAd(activity));
		// The China path makes no StartAppAd, so the field stays null through pause.
		controller.pause();
		assertNull(field(AdManager.class, "startAppAd").get(null));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void setUpElsewhereStartsStartAppWithAnAdLoaded() throws Exception {
		start();
		// loaded is true only if loadAd ran after init, because loadAd checks the SDK's app id; no
		// dialog may show at start.
		assertEquals(AdConfig.bID, field(StartAppSDK.class, "appId").get(null));
		Object ad = field(AdManager.class, "startAppAd").get(null);
		assertEquals(true, field(ad.getClass(), "loaded").get(ad));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void chineseOutsideChinaTakesTheStartAppPath() throws Exception {
		start();
		// Country TW is not CN, so the Chinese language alone must not pick the China path.
		assertNotNull(field(AdManager.class, "startAppAd").get(null));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void aChangedOnlineParameterChecksForUpdateOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getConfig answers from the "aconnect" preferences, so the online parameter "app" reads
		// "2". Start is expected to show the update check and save "2" under "app" in "settings".
		app.getSharedPreferences("aconnect", Context.MODE_PRIVATE).edit().putString("app", "2").commit();
		start();
		assertEquals("update check", message());
		assertEquals("2", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("app", null));

		// A second run in the same test: "settings" already holds "2", so no update dialog may
		// appear.
		ShadowAlertDialog.reset();
		freshProcess();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void portraitExitDialogHoldsThePopAdAndQuitFinishes() {
		AppActivity activity = start();
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(LayoutParams.WRAP_CONTENT, find(exit, "pop ad").getLayoutParams().height);
		// Button texts carry spaces around each character, and find needs an exact match.
		click(exit, " 退 出 ");
		assertFalse(exit.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN-land")
	public void landscapeExitDialogFitsThePopAdAndCancelEmptiesItsHolder() {
		AppActivity activity = start();
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		View pop = find(exit, "pop ad");
		// In landscape the pop ad gets a fixed height, 320 - 75 - 55 = 190, rather than
		// WRAP_CONTENT.
		assertEquals(320 - 75 - 55, pop.getLayoutParams().height);
		// The holder is taken before cancel; afterwards it must have no parent, so cancel is
		// expected to detach it, and the activity keeps running.
		View popLayout = (View) pop.getParent();
		click(exit, " 取 消 ");
		assertFalse(exit.isShowing());
		assertNull(popLayout.getParent());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withThePopAdGoneBackPressShowsThePlainDialog() {
		start();
		controller.destroy();
		// With no fresh process in between, the first activity's destroy is expected to leave no
		// pop ad, so this back press falls back to the plain AlertDialog.
		AppActivity activity = start();
		activity.onBackPressed();
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", message());
		plain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's listener runs through the main looper, so it is idled before checking that
		// the activity finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void backPressElsewhereShowsTheInterstitialAndFinishes() {
		AppActivity activity = start();
		activity.onBackPressed();
		assertEquals("interstitial", message());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreButtonShowsAnOfferAndCancelsTheExitDialog() {
		start().onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		click(exit, " 更 多 ");
		// The more button may show any one of three dialogs: a download of the current ad ("ad-"
		// plus ID), more apps, or the offer wall.
		assertTrue(Arrays.asList("download ad-" + AdConfig.ID, "more apps", "offer wall").contains(message()));
		assertFalse(exit.isShowing());
	}

	@Test
	public void onDestroyDismissesTheExitDialogAndCloseWithoutOneDoesNothing() {
		AppActivity activity = start();
		// close with no exit dialog open must not throw, and the exit dialog must still show
		// afterwards.
		activity.ads.close();
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		controller.destroy();
		assertFalse(exit.isShowing());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void pausedStartAppShowsNoInterstitialUntilResumed() {
		AppActivity activity = start();
		controller.pause();
		// With 1 and 0 every call qualifies, so only the pause can hold back the interstitial;
		// after resume the same call must show it.
		activity.ads.onUserInteraction(1, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.resume();
		activity.ads.onUserInteraction(1, 0);
		assertEquals("interstitial", message());
	}

	@Test
	public void checkUpdateAndFeedbackShowTheNetworksDialogs() {
		AppActivity activity = start();
		activity.ads.checkupdate();
		assertEquals("update check", message());
		activity.ads.feedback();
		assertEquals("feedback", message());
	}

	@Test
	public void miniShowsAWhiteAdInATransparentCentredLayout() {
		AppActivity activity = start();
		LinearLayout layout = new LinearLayout(activity);
		activity.ads.mini(layout, 12);
		assertEquals(Gravity.CENTER_VERTICAL, layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) layout.getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) find(layout, "mini ad")).getCurrentTextColor());
	}

	@Test
	public void bannerInChinaIsTheNetworksBanner() {
		assertNotNull(find(start().banner, "banner ad"));
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void bannerElsewhereIsStartAppsBanner() {
		assertTrue(start().banner.getChildAt(0) instanceof Banner);
	}

	@Test
	public void userInteractionShowsThePopAdWhereTheRemainderMatchesAndWrapsAfter300() {
		AppActivity activity = start();
		List<Integer> shownAt = new ArrayList<>();
		// A show is detected when the list of shown dialogs grows during one call. AppActivity
		// passes 10 and 3, so pop ads are expected on calls 3, 13, … 293, thirty in all. Call 303
		// shows nothing but 304 does, so the count is expected to restart after 300.
		for (int i = 1; i <= 305; i++) {
			int before = ShadowDialog.getShownDialogs().size();
			activity.onUserInteraction();
			if (ShadowDialog.getShownDialogs().size() > before)
				shownAt.add(i);
		}
		List<Integer> expected = new ArrayList<>();
		for (int i = 3; i <= 293; i += 10)
			expected.add(i);
		expected.add(304);
		assertEquals(expected, shownAt);
	}

	/**
	 * Opens private fields; for static ones, get and set take null as the target.
	 */
	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * Reads the newest AlertDialog's message; it throws if none has been shown, so tests expecting
	 * no dialog check for null instead.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void click(Dialog dialog, String text) {
		find(dialog, text).performClick();
		// Work that a click posts runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(Dialog dialog, String text) {
		return find(dialog.getWindow().getDecorView(), text);
	}

	/** The view under root whose text is text, or null. */
	private static View find(View root, String text) {
		// Searches depth-first in child order, so the first match wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
