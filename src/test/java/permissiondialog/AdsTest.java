/*
 * Tests MediationAdManager and AdManager against the ad SDK classes, whose static testAd and
 * testAds fields decide what a load returns. Before each test, freshProcess clears both
 * singletons, their counters and their time stamps by reflection. It then initialises AdManager
 * with the "ads" preferences, gets the MediationAdManager instance and calls initSdk. Screen.run
 * lets the posted load results arrive, so each check that follows a load sees its outcome.
 * clearSingletons also runs after each test, so static state does not carry into the next one.
 */
package permissiondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnerio.play.majiang.Screen;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ads through the calls MainUI and PanelView make: showSplashAd, tryShowInterstitial, showInterstitialOrCallback, loadRewardVideoAd, and AdManager's status. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private Activity activity;
	private SharedPreferences prefs;
	private MediationAdManager ads;

	/**
	 * Reflection reaches private static fields; the null receiver works only because these fields
	 * are static.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Both singletons and their throttling clocks start as in a fresh process; the SDK is initialised as MainUI does. */
	@Before
	public void freshProcess() throws Exception {
		// Cleared here first too, in case state was left in these statics before this class ran.
		clearSingletons();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		prefs = activity.getSharedPreferences("ads", Context.MODE_PRIVATE);
		// AdManager reads and writes these same preferences, which the daily cap test edits
		// directly.
		AdManager.initialize(prefs);
		ads = MediationAdManager.getInstance(activity, "reward", "interstitial");
		// initSdk sets sdkInitialized, which the splash test later clears by hand to reach its
		// uninitialised case.
		MediationAdManager.initSdk(activity, "app", "key");
	}

	@After
	public void clearSingletons() throws Exception {
		setStatic(AdManager.class, "instance", null);
		AdManager.adCount = AdManager.sessionAdCount = AdManager.chapingState = 0;
		AdManager.lastRequestTime = AdManager.lastDialogTime = 0;
		// Reset to 0 so no time window left by an earlier test can hold back a load or a show
		// here.
		for (String f : new String[] { "lastLoadTime", "lastShortCheckTime", "lastVivoShowTime" }) {
			setStatic(MediationAdManager.class, f, 0L);
		}
		setStatic(MediationAdManager.class, "initStarted", false);
		MediationAdManager.sdkInitialized = false;
		MediationAdManager.instance = null;
		// With all three null, each load finds no ad unless a test sets one.
		MMAdFullScreenInterstitial.testAd = null;
		MMAdRewardVideo.testAd = null;
		MMAdSplash.testAds = null;
	}

	/** A shown-count on the stand-in's test ad. */
	static class CountedAd extends MMFullScreenInterstitialAd {
		/**
		 * Counts showAd calls, so a second show can be told apart from the callback alone.
		 */
		int shown;

		@Override
		public void showAd(Activity a) {
			shown++;
			super.showAd(a);
		}
	}

	@Test
	public void splashWithoutAdHidesItsContainerAndRunsTheCallback() throws Exception {
		RelativeLayout box = new RelativeLayout(activity);
		box.addView(new View(activity));
		activity.setContentView(box);
		// Set directly, since no MainUI is built to supply the host and the container.
		ads.hostActivity = activity;
		ads.splashContainer = box;
		int[] done = { 0 };
		ads.showSplashAd("splash", () -> done[0]++);
		// The callback does not run during the call; the no-ad result arrives only once the looper
		// runs.
		assertEquals("waits for the load's answer", 0, done[0]);
		Screen.run(200);
		assertEquals(1, done[0]);
		// With no ad, the container is hidden and the placeholder view added above is removed.
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(0, box.getChildCount());

		// an empty ad list, and an SDK not initialised, end the splash all the same
		MMAdSplash.testAds = new ArrayList<>();
		ads.showSplashAd("splash", () -> done[0]++);
		Screen.run(200);
		assertEquals(2, done[0]);
		// Cleared so the time stamp the second call set cannot hold back the third.
		setStatic(MediationAdManager.class, "lastVivoShowTime", 0L);
		MediationAdManager.sdkInitialized = false;
		ads.showSplashAd("splash", () -> done[0]++);
		Screen.run(200);
		assertEquals(3, done[0]);
	}

	@Test
	public void interstitialWithoutAdStillRunsTheCallback() {
		int[] done = { 0 };
		// No testAd is set, so this preload fails and interstitialReady stays false.
		ads.tryShowInterstitial(() -> {});
		Screen.run(200);
		assertFalse(ads.interstitialReady);
		// The callback runs synchronously: it is asserted without Screen.run.
		ads.showInterstitialOrCallback(() -> done[0]++);
		assertEquals(1, done[0]);
	}

	@Test
	public void preloadedInterstitialShowsOnceThenRunsTheCallback() {
		CountedAd ad = new CountedAd();
		MMAdFullScreenInterstitial.testAd = ad;
		ads.tryShowInterstitial(() -> {});
		Screen.run(200);
		assertTrue(ads.interstitialReady);
		int[] done = { 0 };
		ads.showInterstitialOrCallback(() -> done[0]++);
		// One show consumes the preload, so interstitialReady is false afterwards.
		assertEquals(1, ad.shown);
		assertEquals(1, done[0]);
		assertFalse(ads.interstitialReady);
		// A second request straight after: no ad again, but the callback still runs.
		ads.showInterstitialOrCallback(() -> done[0]++);
		assertEquals(1, ad.shown);
		assertEquals(2, done[0]);
	}

	@Test
	public void rewardVideoGrantsTheAdFreePeriodOnlyWhenShown() {
		AdManager am = AdManager.getInstance();
		ads.loadRewardVideoAd();
		Screen.run(200);
		// Without a reward ad, this toast is shown and no ad-free period is granted (status 0).
		assertEquals("暂无广告，请稍后重试免广告", ShadowToast.getTextOfLatestToast());
		assertEquals(0, am.getNoAdStatus());

		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// Formatted once before and once after the load, each 25 minutes ahead, so a minute
		// boundary crossed during the load still matches one of them.
		String before = "广告状态：免至" + f.format(new Date(System.currentTimeMillis() + 25 * 60000L));
		MMAdRewardVideo.testAd = new MMRewardVideoAd();
		ads.loadRewardVideoAd();
		Screen.run(200);
		String after = "广告状态：免至" + f.format(new Date(System.currentTimeMillis() + 25 * 60000L));
		// Status 2 is the ad-free period, 1 the daily cap checked below, and 0 when ads may be
		// shown.
		assertEquals(2, am.getNoAdStatus());
		String text = am.getAdStatusText();
		assertTrue(text, text.equals(before) || text.equals(after));

		// During the period the between-rounds interstitial is neither loaded nor shown.
		MMAdFullScreenInterstitial.testAd = new CountedAd();
		ads.tryShowInterstitial(() -> {});
		Screen.run(200);
		assertFalse(ads.interstitialReady);
		int[] done = { 0 };
		ads.showInterstitialOrCallback(() -> done[0]++);
		assertEquals(1, done[0]);
	}

	@Test
	public void dailyCapStopsAdsUntilTheDateChanges() {
		AdManager am = AdManager.getInstance();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A count of 8 under today's date reaches the cap. canShowAd reads the preferences at each
		// call, so moving gg_date to another day alone lifts the cap.
		prefs.edit().putString("gg_date", today).putInt("gg_adcount", 8).commit();
		assertFalse(am.canShowAd());
		assertEquals(1, am.getNoAdStatus());
		prefs.edit().putString("gg_date", "2000-01-01").commit();
		assertTrue(am.canShowAd());
		assertEquals(0, am.getNoAdStatus());
	}
}
