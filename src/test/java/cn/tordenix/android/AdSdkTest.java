/*
 * Robolectric tests drive the ad SDK against the stub AdServer, which Phone.install sets up before
 * each test and which is stopped after it. Each test builds the host MainActivity or an in-screen
 * ad, waits on conditions with Phone.runUntil and moves the main looper's clock with idleFor. It
 * then checks view visibility, controller states, started intents and the request paths and
 * queries the server received. Several tests rebuild the server's comma-separated ad list from the
 * piece before the first comma and from entries picked by their leading name.
 */
package cn.tordenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cg.learncarlogo.R;
import com.cg.learncarlogo.activity.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.AdServer;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

	private AdServer server;
	/**
	 * Set by banner() and used for view lookups and started intents; tests that skip banner()
	 * assign it themselves.
	 */
	private MainActivity main;

	/**
	 * A new stub server for each test keeps edits to server.ads or server.chaping within one test.
	 */
	@Before
	public void setUp() throws Exception {
		server = new AdServer();
		Phone.install(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() runs the activity's lifecycle, and the rotator is then read from the static
	 * AdManager.currentAd. Its ad list may still be null at this point, which is why callers wait
	 * for adItems before using it.
	 */
	private AdRotator banner() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return AdManager.currentAd;
	}

	private static AdController ad(AdRotator rotator, int i) {
		return rotator.adItems.get(i);
	}

	/**
	 * Moves the main looper's clock forward by whole seconds and runs each task that falls due, so
	 * rotation delays and timeouts pass without real waiting.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * The view first gets a 320x50 layout so that the point (10, 20) lies inside it. Only an
	 * ACTION_UP event is sent. That point is the 10.0_20.0 that later expected intents and reports
	 * contain.
	 */
	private static void tap(View view) {
		view.layout(0, 0, 320, 50);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
	}

	/**
	 * Everything before the first comma of the list: for "G,car1|...,car2|..." this returns "G".
	 */
	private String global() {
		return server.ads.substring(0, server.ads.indexOf(','));
	}

	/**
	 * The first ",name" match is used, and the entry runs from the name up to the next comma or to
	 * the end of the list. If the name is absent, indexOf gives -1, the search starts at 0, and
	 * the text before the first comma comes back.
	 */
	private String entry(String name) {
		String rest = server.ads.substring(server.ads.indexOf("," + name) + 1);
		return rest.contains(",") ? rest.substring(0, rest.indexOf(',')) : rest;
	}

	@Test
	public void bannerShowsAnImageAdAndRotatesToTheNext() {
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 0).imageView.getVisibility() == View.VISIBLE);
		assertEquals("car1", ad(rotator, 0).appName);
		// The exact strings fix the order and values of the device fields; the tc.php query is the
		// same as the xt.php one with &t=1 appended.
		Phone.runUntil(() -> server.received("/data/xt.php").contains(
				"code=YOUR_TORDENIX_APP_ID&bsid=com.cg.learncarlogo&czxt=1&pid=robolectric&bid=15&xhid=Android&fbl=320_470&key=860000000000001"));
		Phone.runUntil(() -> server.received("/data/tc.php").contains(
				"code=YOUR_TORDENIX_APP_ID&bsid=com.cg.learncarlogo&czxt=1&pid=robolectric&bid=15&xhid=Android&fbl=320_470&key=860000000000001&t=1"));
		// The second controller must reach state 2 before the clock moves, so that the rotation
		// below has a ready ad to switch to.
		Phone.runUntil(() -> ad(rotator, 1).getState() == 2);
		idleFor(3);
		Phone.runUntil(() -> !server.received("/data/c.php").isEmpty());
		assertTrue(server.received("/data/c.php").get(0).endsWith("&cid=car1"));
		// The checks are split: after 3 + 7 seconds the second image must be VISIBLE, and only one
		// second later must the first be GONE.
		idleFor(7);
		assertEquals(View.VISIBLE, ad(rotator, 1).imageView.getVisibility());
		idleFor(1);
		assertEquals(View.GONE, ad(rotator, 0).imageView.getVisibility());
	}

	@Test
	public void bannerPausesAndResumesWithTheWindowFocus() {
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 0).imageView.getVisibility() == View.VISIBLE);
		Phone.runUntil(() -> ad(rotator, 1).getState() == 2);
		// The SDK view is the first child of the bannergm4 container in MainActivity's layout.
		TordenixAdView view = (TordenixAdView) ((ViewGroup) main.findViewById(R.id.bannergm4)).getChildAt(0);
		// Without window focus, 30 seconds of clock must not bring up the second ad; after focus
		// returns, 10 seconds must show it.
		view.onWindowFocusChanged(false);
		idleFor(30);
		assertEquals(View.GONE, ad(rotator, 1).imageView.getVisibility());
		view.onWindowFocusChanged(true);
		idleFor(10);
		assertEquals(View.VISIBLE, ad(rotator, 1).imageView.getVisibility());
	}

	@Test
	public void bannerStaysEmptyWithoutThePermissions() {
		// READ_PHONE_STATE is denied before the activity is built. The view must then end with no
		// rotator, no children and no report sent.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
		banner();
		TordenixAdView view = (TordenixAdView) ((ViewGroup) main.findViewById(R.id.bannergm4)).getChildAt(0);
		idleFor(10);
		assertNull(view.adRotator);
		assertEquals(0, view.getChildCount());
		assertTrue(server.reports.isEmpty());
	}

	@Test
	public void aFailedAdIsSkippedForTheNext() {
		// The list becomes the first part, car1 with its image renamed to none.png, car2, then
		// car1 again. The broken first entry must end in state 3 and stay GONE while index 1
		// shows.
		server.ads = global() + "," + entry("car1").replace("ad.png", "none.png") + "," + entry("car2") + "," + entry("car1");
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 1).imageView.getVisibility() == View.VISIBLE);
		assertEquals(3, ad(rotator, 0).getState());
		assertEquals(View.GONE, ad(rotator, 0).imageView.getVisibility());
	}

	@Test
	public void aWebAdShowsWhenItsPageHasLoaded() {
		// Changing the fields around the URL from |1|1|1| to |1|2|1| and pointing them at
		// page.html turns the first entry into the web ad this test loads.
		server.ads = global() + "," + entry("car1").replace("|1|1|1|" + server.url + "/files/ad.png", "|1|2|1|" + server.url + "/files/page.html")
				+ "," + entry("car2") + "," + entry("car1");
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 0).getState() == 1);
		WebView web = ad(rotator, 0).webView;
		assertEquals(server.url + "/files/page.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView does not finish pages on its own, so onPageFinished is called by
		// hand. Only after this call does the view turn VISIBLE and state 2 hold.
		shadowOf(web).getWebViewClient().onPageFinished(web, server.url + "/files/page.html");
		Phone.runUntil(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(2, ad(rotator, 0).getState());

		// Reloading with an https pageUrl must load exactly that string, which shows that loadAd
		// uses pageUrl as it is set.
		String https = server.url.replace("http:", "https:") + "/files/page.html";
		ad(rotator, 0).pageUrl = https;
		ad(rotator, 0).loadAd();
		assertEquals(https, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void adEntriesOutOfRangeAreRejected() {
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adItems != null);
		String good = entry("car1");
		// There are five candidates: car1 with its last |-field cut off, the third number after
		// the title set to 3, the first set to 3, the second set to x, and a well-formed copy
		// renamed car9. Only car9 is kept, so each of the first four is rejected.
		rotator.start(global() + "," + good.substring(0, good.lastIndexOf('|'))
				+ "," + good.replace("car1|汽车世界|1|1|1|", "car1|汽车世界|1|1|3|")
				+ "," + good.replace("car1|汽车世界|1|1|1|", "car1|汽车世界|3|1|1|")
				+ "," + good.replace("car1|汽车世界|1|1|1|", "car1|汽车世界|1|x|1|")
				+ "," + good.replace("car1", "car9"));
		assertEquals(1, rotator.adItems.size());
		assertEquals("car9", ad(rotator, 0).appName);

		// AdLayout already builds its own manager; a second manager on the same layout gives the
		// test a reference it can call parseAdConfig on.
		AdLayout layout = new AdLayout(main, new Handler(), "YOUR_TORDENIX_APP_ID");
		AdBannerManager manager = new AdBannerManager(main, layout, new Handler(), "YOUR_TORDENIX_APP_ID");
		// Takes server.chaping from car4 to its end, dropping everything before it.
		String chaping = server.chaping.substring(server.chaping.indexOf(",car4") + 1);
		// There are four altered car4 variants: the tail cut off, the first number set to 3, the
		// third set to 0, and the second set to 2. None is accepted and the ad type stays 0, while
		// the unchanged entry gives type 1 and name car4.
		manager.parseAdConfig(global() + "," + chaping.substring(0, chaping.lastIndexOf('|'))
				+ "," + chaping.replace("car4|汽车插屏|1|1|1|", "car4|汽车插屏|3|1|1|")
				+ "," + chaping.replace("car4|汽车插屏|1|1|1|", "car4|汽车插屏|1|1|0|")
				+ "," + chaping.replace("car4|汽车插屏|1|1|1|", "car4|汽车插屏|1|2|1|"));
		assertEquals(0, manager.adInfo.getAdType());
		manager.parseAdConfig(global() + "," + chaping);
		assertEquals(1, manager.adInfo.getAdType());
		assertEquals("car4", manager.adInfo.appName);
	}

	@Test
	public void networkTypesMatchTheDetectedNetwork() {
		AdRotator rotator = banner();
		// The default shadow network is detected as type 1, so "3_1", which lists 1, matches and
		// "2_3_x" does not. With no active network the type becomes 5, which "5" matches.
		assertEquals(1, AdRotator.networkType);
		assertTrue(matches("3_1"));
		assertFalse(matches("2_3_x"));
		shadowOf((android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		rotator.detectNetwork();
		assertEquals(5, AdRotator.networkType);
		assertTrue(matches("5"));
	}

	/**
	 * Calls the static matchesNetworkType by reflection with one String argument and returns its
	 * boolean result.
	 */
	private static boolean matches(String types) {
		return ReflectionHelpers.callStaticMethod(AdRotator.class, "matchesNetworkType", ClassParameter.from(String.class, types));
	}

	@Test
	public void filterIsReadFromTheTordenixBraces() {
		// Only the text between {TORDENIX and the following } counts. An empty body gives "",
		// while another tag, reversed braces, a shorter prefix or null all give null.
		assertEquals("a|b,c", HttpPostTask.extractFilter("<p>{TORDENIXa|b,c}</p>"));
		assertEquals("", HttpPostTask.extractFilter("{TORDENIX}"));
		assertNull(HttpPostTask.extractFilter("{GUOMOBa|b}"));
		assertNull(HttpPostTask.extractFilter("}TORDENIXa{"));
		assertNull(HttpPostTask.extractFilter("{TORD}"));
		assertNull(HttpPostTask.extractFilter(null));
	}

	@Test
	public void aZeroFilterIsNoAdConfig() {
		// A body of "0" must leave both the banner rotator and the in-screen manager without ad
		// data, with their pollers paused.
		server.ads = "0";
		server.chaping = "0";
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adPoller.paused);
		assertNull(rotator.adItems);
		AdBannerManager manager = new AdBannerManager(main, new AdLayout(main, new Handler(), "YOUR_TORDENIX_APP_ID"), new Handler(), "YOUR_TORDENIX_APP_ID");
		Phone.runUntil(() -> manager.adPoller.paused);
		assertNull(manager.adInfo);
	}

	/**
	 * Taps the first image and checks the WebUrl extra: the page URL, cid car1, a number, the tap
	 * point 10.0_20.0, then 3 and 1, all joined by |. The browser activity is then built from that
	 * same intent.
	 */
	private ActivityController<TordenixAdActivity> clickFirstAd(AdRotator rotator) {
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 0).imageView.getVisibility() == View.VISIBLE);
		tap(ad(rotator, 0).imageView);
		Phone.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertTrue(intent.getStringExtra("WebUrl").matches(server.url + "/files/page.html\\|car1\\|\\d+\\|10.0_20.0\\|3\\|1"));
		return Robolectric.buildActivity(TordenixAdActivity.class, intent).setup();
	}

	@Test
	public void tappingAPageAdOpensItsPageAndReportsTheClickAfterTheDelay() {
		TordenixAdActivity browser = clickFirstAd(banner()).get();
		WebView web = browser.container.browser.webView;
		assertEquals(server.url + "/files/page.html", shadowOf(web).getLastLoadedUrl());
		// Running only the tasks already due sends no d.php request. It appears after 3 seconds of
		// clock and carries cid car1, a click number and zb set to the tap point.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.received("/data/d.php").isEmpty());
		idleFor(3);
		Phone.runUntil(() -> !server.received("/data/d.php").isEmpty());
		assertTrue(server.received("/data/d.php").get(0).matches(".*&cid=car1&click=\\d+&zb=10.0_20.0"));
	}

	@Test
	public void browserButtonsDriveThePageAndClosingDropsThePendingReport() {
		ActivityController<TordenixAdActivity> controller = clickFirstAd(banner());
		TordenixAdActivity browser = controller.get();
		WebView web = browser.container.browser.webView;
		// Two history entries give goBack and goForward something to act on in the shadow WebView.
		shadowOf(web).pushEntryToHistory(server.url + "/files/page.html");
		shadowOf(web).pushEntryToHistory(server.url + "/files/next.html");
		// The toolbar buttons are found by ids 1 to 5. Ids 1, 2 and 3 are checked through the
		// shadow's invocation counts, and the click on 5 leaves the activity finishing.
		browser.findViewById(1).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		browser.findViewById(2).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		browser.findViewById(3).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		browser.findViewById(4).performClick();
		browser.findViewById(5).performClick();
		assertTrue(browser.isFinishing());
		// The activity is destroyed before the delayed click report is due, and 5 seconds later
		// d.php must still be empty.
		controller.pause().stop().destroy();
		idleFor(5);
		assertTrue(server.received("/data/d.php").isEmpty());
	}

	/**
	 * Waits for the second ad to be ready, moves 10 seconds so that it is the one showing, taps it
	 * and waits for a notification. Returns the last task in LoaderManager's loaders list.
	 */
	private DownloadTask tapDownloadAd(AdRotator rotator) {
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 1).getState() == 2);
		idleFor(10);
		assertEquals(View.VISIBLE, ad(rotator, 1).imageView.getVisibility());
		tap(ad(rotator, 1).imageView);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Phone.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		java.util.ArrayList<DownloadTask> loaders = LoaderManager.getInstance().loaders;
		return loaders.get(loaders.size() - 1);
	}

	@Test
	public void tappingADownloadAdDownloadsReportsAndOffersTheInstall() {
		DownloadTask task = tapDownloadAd(banner());
		assertTrue(task.getFilePath().endsWith("/DownloadAdTordenix/car.apk"));
		// Status 5 is awaited before the install intent. The file must then hold all 20000 served
		// bytes, and the progress notification must be gone.
		Phone.runUntil(() -> task.getStatus() == 5);
		Phone.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(20000, new File(task.getFilePath()).length());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// Two tcb.php requests are expected; the second ends with cid car2 and downtype=3, and a
		// d.php click report names car2.
		Phone.runUntil(() -> server.received("/data/tcb.php").size() == 2);
		assertTrue(server.received("/data/tcb.php").get(1).endsWith("&cid=car2&downtype=3"));
		assertTrue(server.received("/data/d.php").get(0).contains("&cid=car2&click="));
	}

	@Test
	public void theDownloadNotificationAsksWhetherToStop() {
		DownloadTask task = tapDownloadAd(banner());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The notification's content intent reopens TordenixAdActivity, which shows the question
		// dialog checked below.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();

		TordenixAdActivity keep = Robolectric.buildActivity(TordenixAdActivity.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出下载?", shadowOf(dialog).getMessage());
		// The positive button leaves the task short of status 4. A second dialog's negative button
		// brings status 4, and the partial file stays below 20000 bytes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.runUntil(keep::isFinishing);
		assertTrue(task.getStatus() != 4);

		Robolectric.buildActivity(TordenixAdActivity.class, intent).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.runUntil(() -> task.getStatus() == 4);
		idleFor(2);
		assertTrue(new File(task.getFilePath()).length() < 20000);
	}

	@Test
	public void inScreenAdShowsWithItsCloseButtonAndIsDismissed() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TordenixInScreenAd inScreen = new TordenixInScreenAd(main, "YOUR_TORDENIX_APP_ID");
		inScreen.InScreenAd();
		assertTrue(inScreen.popupWindow.isShowing());
		ViewGroup layout = (ViewGroup) inScreen.popupWindow.getContentView();
		// In the popup, id 7 is awaited as the shown ad and id 6 is the close button, which is
		// GONE until 3 seconds have passed.
		Phone.runUntil(() -> layout.findViewById(7) != null && layout.findViewById(7).getVisibility() == View.VISIBLE);
		View close = layout.findViewById(6);
		assertEquals(View.GONE, close.getVisibility());
		idleFor(3);
		assertEquals(View.VISIBLE, close.getVisibility());

		// Tapping the view with id 393216 opens the browser with car4 and the trailing fields 2|2.
		tap(layout.findViewById(393216));
		Phone.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("WebUrl")
				.matches(server.url + "/files/page.html\\|car4\\|\\d+\\|10.0_20.0\\|2\\|2"));

		close.performClick();
		Phone.runUntil(() -> !inScreen.popupWindow.isShowing());

		// The same popup can be shown again after closing, and DisScreenAd hides it at once.
		inScreen.InScreenAd();
		assertTrue(inScreen.popupWindow.isShowing());
		inScreen.DisScreenAd();
		assertFalse(inScreen.popupWindow.isShowing());
	}

	@Test
	public void inScreenAdHidesItselfWithNoAnswer() {
		// With no in-screen answer, the popup is still up 9 seconds after the request and gone
		// after 10.
		server.chaping = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TordenixInScreenAd inScreen = new TordenixInScreenAd(main, "YOUR_TORDENIX_APP_ID");
		inScreen.InScreenAd();
		Phone.runUntil(() -> !server.received("/data/chaping.php").isEmpty());
		idleFor(9);
		assertTrue(inScreen.popupWindow.isShowing());
		idleFor(1);
		assertFalse(inScreen.popupWindow.isShowing());
	}

	@Test
	public void gifAdShowsInTheBannerAndTheInScreenAd() {
		// With GIF ads only, the banner's first frame has a red pixel at x 0 and a blue one at x
		// 1.
		server.gifOnly();
		AdRotator rotator = banner();
		Phone.runUntil(() -> rotator.adItems != null && ad(rotator, 0).view.getVisibility() == View.VISIBLE);
		assertEquals(Color.RED, ad(rotator, 0).view.frameBitmap.getPixel(0, 0));
		assertEquals(Color.BLUE, ad(rotator, 0).view.frameBitmap.getPixel(1, 0));

		TordenixInScreenAd inScreen = new TordenixInScreenAd(main, "YOUR_TORDENIX_APP_ID");
		inScreen.InScreenAd();
		ViewGroup layout = (ViewGroup) inScreen.popupWindow.getContentView();
		// In the popup, the GIF view with id 458752 holds one frame and is 300 dp wide, converted
		// through dip2px.
		Phone.runUntil(() -> layout.findViewById(458752) != null && layout.findViewById(458752).getVisibility() == View.VISIBLE);
		AdAnimView gif = (AdAnimView) layout.findViewById(458752);
		assertEquals(1, gif.gifDecoder.getFrameCount());
		assertEquals(TordenixAdView.dip2px(main, 300), gif.getLayoutParams().width);
	}
}
