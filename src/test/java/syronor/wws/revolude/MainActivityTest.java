/*
 * Drives MainActivity under Robolectric the way Unity would, calling its methods with one string
 * argument, and checks what reaches Unity, the store screen, Play Games, analytics and the news
 * WebView. Nearly everything is read back from the Robolectric log by tag: "Unity", "Games",
 * "Analytics" and "Achievement". Before asserting, each test idles the main looper or runs the
 * screen that was started for a result. The static paying flag of BillingStoreActivity is shared
 * by every test, so tearDown clears it after each one.
 */
package syronor.wws.revolude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import syronor.inappbillingvar3.pac.BillingStoreActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit makes a new test object for each test, so each test gets a fresh activity; the
	 * controller is kept so tests can pause, stop, start and resume it after setup.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	@After
	public void tearDown() {
		// Without this reset, a paid purchase in one test would make the next test's purchase paid
		// as well.
		BillingStoreActivity.paying = false;
	}

	private MainActivity start() {
		return controller.setup().get();
	}

	/**
	 * Messages logged under the tag, in order; a Unity message reads "object method text", for
	 * example "Main Camera GotPay 50".
	 */
	private static List<String> sent(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** Runs the screen the activity started for a result and hands its answer back. */
	private static void answer(MainActivity main) {
		// Idling first lets posted work run before looking for the started screen; the caller must
		// have made the activity start one screen for a result, or started is null.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The store screen sets its result and finishes inside onCreate, so its answer is ready as
		// soon as setup returns and is handed to onActivityResult as Android would.
		Activity store = Robolectric.buildActivity(BillingStoreActivity.class, started.intent).setup().get();
		main.onActivityResult(started.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
	}

	/**
	 * The news view is expected to be the last child added to the content view; the cast fails if
	 * the last child is not a WebView.
	 */
	private static WebView news(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = main.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void startSendsBothPathsToUnity() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = start();
		// The external files path and the internal files path each reach Unity with "/" appended.
		assertEquals(List.of("Main Camera GotEPass " + main.getExternalFilesDir(null).getAbsolutePath() + "/",
				"Main Camera GotSPass " + main.getFileStreamPath("").getAbsolutePath() + "/"), sent("Unity"));
	}

	@Test
	public void newsShowsSizedKeepsItsSizeHidesAndReshowsOnResume() {
		MainActivity main = start();
		// Width 480 is asserted to be half the display width, and height 500 loses 60 * 2 / 3 =
		// 40, giving 460; 60 matches the popup's default webHight.
		main.showNews("480,500");
		WebView news = news(main);
		assertEquals(View.VISIBLE, news.getVisibility());
		assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2, news.getLayoutParams().width);
		assertEquals(500 - 60 * 2 / 3, news.getLayoutParams().height);
		assertEquals("http://localhost:8080/news_en.html", shadowOf(news).getLastLoadedUrl());
		main.hideEverything("");
		assertEquals(View.GONE, news(main).getVisibility());
		// An empty argument shows the popup again at the size it was given before, still 460.
		main.showNews("");
		assertEquals(500 - 60 * 2 / 3, news(main).getLayoutParams().height);
		// The view is hidden directly, not through the activity; a pause and resume alone must
		// bring it back.
		news.setVisibility(View.GONE);
		controller.pause().resume();
		assertEquals(View.VISIBLE, news(main).getVisibility());
	}

	@Test
	public void newsIsJapaneseForJapanOnly() {
		// The default locale is set before start, so the popup is created with the Japanese
		// locale.
		Locale.setDefault(Locale.JAPAN);
		assertEquals("http://localhost:8080/news_ja.html", shadowOf(news(start())).getLastLoadedUrl());
	}

	@Test
	public void unpaidPurchaseReachesUnityAsTheStoresError() {
		MainActivity main = start();
		// paying is false, so the store answers USER_CANCELED, which must reach Unity as GotFin
		// and also appear as a toast.
		main.purchase("gem50");
		answer(main);
		assertTrue(sent("Unity").contains("Main Camera GotFin USER_CANCELED"));
		assertEquals("USER_CANCELED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidPurchaseSendsUserIdAndPointAndSavesDownloads() {
		// Set before the purchase, so the store answers RESULT; the digits in "gem50" give 50
		// points.
		BillingStoreActivity.paying = true;
		MainActivity main = start();
		main.purchase("gem50");
		answer(main);
		SharedPreferences pref = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
		// The purchase itself stores a random user id when none is stored yet, so this id is not
		// empty and is the one sent as GotUID.
		String uid = pref.getString("UUID", "");
		assertFalse(uid.isEmpty());
		assertTrue(sent("Unity").containsAll(List.of("Main Camera GotUID " + uid, "Main Camera GotPay 50")));
		assertEquals("gem50", pref.getString("DLDATA", ""));
	}

	@Test
	public void billingResultWithoutDataIsNull() {
		MainActivity main = start();
		// A billing answer with no Intent reaches Unity as the text NULL.
		main.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertTrue(sent("Unity").contains("Main Camera GotFin NULL"));
	}

	@Test
	public void itemInfoSendsTheItemList() {
		MainActivity main = start();
		main.item_info("a,b");
		answer(main);
		assertTrue(sent("Unity").contains("Main Camera GotInfo GET_ITEM_LIST:a,b"));
	}

	@Test
	public void achievementsUnlockOnceWhileSignedInAndAgainAfterReset() {
		// AsyncTasks run at once on the calling thread, so the reset's background work is done
		// before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity main = start();
		main.Achievements_unlock("ach1");
		// An unlock before Achievements_in logs nothing, which shows the started activity is not
		// signed in.
		assertTrue(sent("Games").isEmpty());
		main.Achievements_in("");
		assertTrue(sent("Unity").contains("Main Camera Achievements_Signed "));
		main.Achievements_unlock("ach1");
		// The second unlock of the same id while signed in is not sent again.
		main.Achievements_unlock("ach1");
		assertEquals(List.of("unlock ach1"), sent("Games"));
		main.Achievements_list("");
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivity().getAction());
		main.Achievements_reset("");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sent("Achievement").get(0).startsWith("Failed to reset"));
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivity().getAction());
		// After a reset, the same id unlocks once more.
		main.Achievements_unlock("ach1");
		assertEquals(List.of("unlock ach1", "unlock ach1"), sent("Games"));
		main.Achievements_out("");
		// After sign-out, nothing more is sent, so the count stays at 2.
		main.Achievements_unlock("ach2");
		assertEquals(2, sent("Games").size());
	}

	@Test
	public void sendMailCarriesAppIdAndStoredUserId() {
		MainActivity main = start();
		// commit writes at once, so sendMail reads this id.
		main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit().putString("UUID", "u1").commit();
		main.sendMail("app1");
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("app1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("u1", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void jumpWebOpensThePageAndReportsDone() {
		MainActivity main = start();
		main.jumpWeb("http://localhost/x");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/x", view.getDataString());
		assertTrue(sent("Unity").contains("Main Camera jumpWeb_r 0"));
	}

	@Test
	public void showAcstShowsTheNotice() {
		start().show_acst("");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void tamperCheckFlagsAnUnmatchedReleaseBuildOnly() {
		MainActivity main = start();
		// The installed, non-debuggable build reports 1; once the package is flagged debuggable,
		// it reports 0.
		main.setClack("");
		assertTrue(sent("Unity").contains("Main Camera getClack 1"));
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
				.applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		main.setClack("");
		assertTrue(sent("Unity").contains("Main Camera getClack 0"));
	}

	@Test
	public void analyticsSendsEventsAndReportsActivityOnlyWhileOn() {
		MainActivity main = start();
		main.ga_ad("1");
		// "cat,act,lab,5" becomes an event whose fields keep this order, with value 5.
		main.ga_send("cat,act,lab,5");
		controller.pause().stop();
		main.ga_ad("");
		controller.start();
		// The list ends at the second activityStop, so the start made after the empty ga_ad adds
		// no activityStart.
		assertEquals(List.of("activityStart MainActivity", "send {category=cat, action=act, label=lab, value=5}",
				"activityStop MainActivity", "activityStop MainActivity"), sent("Analytics"));
	}
}
