/*
 * Drives the UnityAndroid activity under Robolectric the way Unity calls it. It runs against a
 * local TsdkService HTTP server and against UCGameSDK, PushAgent and UnityPlayer, whose state the
 * tests set and read. Each test starts from a reset Platform, an empty message list, fixed UC
 * answers and a freshly started service. AsyncTask work runs inline, so requests reach the service
 * during the call, while posted results wait for idle(). The later tests check failure and refusal
 * paths.
 */
package com.dormefen.aok.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSDK;

import com.rendatix.tsdk.AppInfo;
import com.rendatix.tsdk.Component;
import com.rendatix.tsdk.ILogin;
import com.rendatix.tsdk.ILogout;
import com.rendatix.tsdk.IPayment;
import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.UserInfo;
import com.rendatix.tsdk.help.HelpActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.TsdkService;

/**
 * What Unity asks of UnityAndroid, run as Unity calls it against the stand-ins; then the rules that
 * those calls rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAndroidTest {
	static final int APP_ID = 1001;
	static final String APP_KEY = "key-1001";
	/**
	 * Prefixes of UnityPlayer messages: SDK for ordinary results and QUIT for the quit flow. After
	 * the prefix comes the event name, then !(+*+), then the detail.
	 */
	static final String SDK = "Main.SDKMessage: ";
	static final String QUIT = "Main.SDKMessageQuit: ";

	/**
	 * The service is built with the same APP_ID and APP_KEY that initSdk sends; any other key is
	 * refused, as refusedSetupReportsErrorAndDoesNotLogIn shows.
	 */
	TsdkService service = new TsdkService(APP_ID, APP_KEY);
	/**
	 * defaultSDK is read once here, and setUp resets its answers before each test.
	 */
	UCGameSDK uc = UCGameSDK.defaultSDK();
	/**
	 * Base URL of the running service, set in setUp and passed to InitSdk.
	 */
	String url;
	ActivityController<UnityAndroid> controller;
	UnityAndroid activity;

	/** Records what a tsdk callback heard: "ok" or "rc:message". */
	static class Result implements ILogin.Callback, ILogout.Callback, IPayment.Callback {
		/**
		 * Each callback overwrites heard, so a test sees only the latest outcome.
		 */
		String heard;

		public void onSuccess(UserInfo userInfo) {
			heard = "ok";
		}

		public void onSuccess() {
			heard = "ok";
		}

		public void onError(int rc, String message) {
			heard = rc + ":" + message;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Platform is a process-wide singleton and the UnityPlayer messages are shared, so both
		// are cleared here or state leaks between tests.
		Platform.getInstance().reset();
		UnityPlayer.messages.clear();
		// Fixed UC answers for every test. The tests below show pay -500 ending a recharge as
		// recharge_error cancel, and exit -702 ending the quit flow in QuitSdk_success.
		uc.setLoginAnswer(0);
		uc.setPayAnswer(-500);
		uc.setExitAnswer(-702);
		// Runs each AsyncTask's background work on the calling thread, so a request has reached
		// the service when execute returns; onPostExecute is still posted to the main looper and
		// needs idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		url = service.start();
		// setup() takes the activity through create, start and resume before each test.
		controller = Robolectric.buildActivity(UnityAndroid.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	void idle() {
		// Runs everything posted to the paused main looper, such as each task's onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void initSdk() {
		// idle() lets SetupTask's result and the automatic login that follows it finish before the
		// test asserts anything.
		activity.InitSdk(APP_ID, APP_KEY, false, url);
		idle();
	}

	List<String> messages() {
		// Copied so that later messages do not change a list the test is still holding.
		return new ArrayList<String>(UnityPlayer.messages);
	}

	@Test
	public void startLaunchesFromManifestAndRegistersPush() {
		// The launch intent comes from the manifest, so this also checks that UnityAndroid is the
		// declared launcher.
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(UnityAndroid.class.getName(), launch.getComponent().getClassName());
		ActivityController<UnityAndroid> started = Robolectric.buildActivity(UnityAndroid.class, launch);
		// Before setup the push token is empty; after setup it is not.
		assertEquals("", started.get().GetPushToken());
		UnityAndroid unity = started.setup().get();
		assertFalse(unity.GetPushToken().isEmpty());

		unity.PushClose();
		assertFalse(PushAgent.getInstance(unity).isEnabled());
		unity.PushOpen();
		assertTrue(PushAgent.getInstance(unity).isEnabled());
	}

	@Test
	public void initSdkSetsUpFromServiceThenLogsIn() {
		// Added before initSdk so that the setup answer lists it and findProduct can return it.
		service.products.add("gold_600");
		initSdk();

		// Setup success is message 0 and the automatic login is message 1.
		assertEquals(SDK + "InitSdk_success!(+*+)Success", messages().get(0));
		assertTrue(messages().get(1).startsWith(SDK + "login_success!(+*+)"));
		AppInfo appInfo = Platform.getInstance().getAppInfo();
		// The service's chargeRate comes back as AppInfo's recharge rate, 10 here.
		assertEquals(10, appInfo.getRechargeRate());
		assertEquals("gold_600", appInfo.findProduct("gold_600").getProductId());
		assertTrue(uc.floatButtonCreated);
		// No upgrade dialog appears here; upgradeDialogOffersCancelOnlyWhenNotForced covers the
		// opposite case.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginSendsTheServiceSession() {
		// isTest is set before login, so its value 0 appears in the login message.
		activity.isTest = new String("0");
		initSdk();

		UserInfo user = Platform.getInstance().getCurrentUser();
		// The message is a run of pairs, each key followed by k(!#!) and each value by v(!*!).
		// session, timestamp and sign vary, so they are taken from the stored user.
		assertEquals(SDK + "login_success!(+*+)openIdk(!#!)100001v(!*!)sessionk(!#!)" + user.session
				+ "v(!*!)chennelk(!#!)xy_ucv(!*!)ratek(!#!)10v(!*!)isTestk(!#!)0v(!*!)timestampk(!#!)"
				+ user.timestamp + "v(!*!)signk(!#!)" + user.sign + "v(!*!)loginTypek(!#!)ucv(!*!)",
				messages().get(1));
		assertEquals(10, activity.GetRechargeRate());
		assertTrue(uc.floatButtonShows > 0);
	}

	@Test
	public void rechargeCreatesOrderThenPaysWithUc() throws Exception {
		// This client option supplies the notify URL that the UC payment has to carry.
		service.clientOptions.put("uc.payNotifyProduction", url + "/uc/callback");
		initSdk();
		// Recharge(coins, serverId, gameUid, nickname): the order request goes out inside the
		// call, and idle() delivers the order id and then the UC pay result.
		activity.Recharge(600, "3", "uid-9", "nick");
		idle();

		JSONObject order = service.orders.get(0);
		assertEquals(100001, order.getInt("openId"));
		assertEquals(600, order.getInt("coins"));
		assertEquals("3", order.getString("serverId"));
		assertEquals("uc", order.getString("channel"));
		// The amount is coins divided by the rate: 600 / 10 = 60.0.
		assertEquals(60.0f, uc.lastPayment.getAmount(), 0);
		// The transaction number given to UC is the service's order id as text.
		assertEquals(order.getString("orderId"), uc.lastPayment.getTransactionNumCP());
		assertEquals(url + "/uc/callback", uc.lastPayment.getNotifyUrl());
		// Message 2 comes after setup and login; the pay answer -500 from setUp arrives as a
		// cancel.
		assertEquals(SDK + "recharge_error!(+*+)cancel", messages().get(2));
	}

	@Test
	public void quitConfirmedEnablesPush() {
		initSdk();
		// Push is closed first, to show that a confirmed quit turns it back on.
		activity.PushClose();
		activity.Quit();
		idle();

		// The quit flow sends two QUIT messages, a cancel and then a success, after the two setup
		// messages.
		assertEquals(Arrays.asList(QUIT + "QuitSdk_cancel!(+*+)Cancel", QUIT + "QuitSdk_success!(+*+)Success"),
				messages().subList(2, 4));
		assertTrue(PushAgent.getInstance(activity).isEnabled());
	}

	@Test
	public void reportGameDataReachesUc() throws Exception {
		initSdk();
		// No idle() is needed: the character is recorded and passed to UC within the call.
		activity.ReportGameData("3", "S3", "uid-9", "nick", 12);

		assertEquals("S3", Platform.getInstance().getCurrentCharacter().serverName);
		assertEquals("loginGameRole", uc.extendDataType);
		// UC receives roleLevel as the string "12" and zoneId as the number 3 taken from serverId
		// "3".
		assertEquals("{\"roleId\":\"uid-9\",\"roleName\":\"nick\",\"roleLevel\":\"12\",\"zoneId\":3,\"zoneName\":\"S3\"}",
				uc.extendData.toString());
	}

	@Test
	public void eventsReachTheService() throws Exception {
		initSdk();
		// Each call sends its event inline; only the requests are checked, so no idle() is needed.
		activity.SetCompletionEvent("step1");
		activity.QuestCompletionEvent("quest", 7);
		activity.TutorialCompletionEvent("tut");
		activity.CustomEvent("shop", "open");

		List<String> received = new ArrayList<String>();
		for (JSONObject event : service.events) {
			assertEquals(100001, event.getInt("openId"));
			JSONObject json = event.getJSONObject("params");
			// A TreeMap sorts the param keys, so questId comes before questName whatever order the
			// JSON used.
			Map<String, Object> params = new TreeMap<String, Object>();
			for (Iterator<String> it = json.keys(); it.hasNext(); ) {
				String key = it.next();
				params.put(key, json.get(key));
			}
			received.add(event.getString("eventName") + " " + params);
		}
		// CustomEvent(name, value) yields an event named by its first argument with one param
		// under that same key.
		assertEquals(Arrays.asList("step_completion {stepName=step1}", "quest_completion {questId=7, questName=quest}",
				"tutorial_completion {stepName=tut}", "shop {shop=open}"), received);
	}

	@Test
	public void showHelpOpensHelpActivityOnTheServicePage() {
		initSdk();
		activity.ShowHelp();

		// The started intent is resolved through the manifest to HelpActivity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(),
				activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		WebView webView = help.findViewById(R.id.webView);
		// ShowHelp passes lang zh_CN and zeros for category and page.
		assertEquals(url + "/help?lang=zh_CN&categoryId=0&pageId=0", shadowOf(webView).getLastLoadedUrl());

		// openHelpPage(lang, page) leaves categoryId at 0 and sets pageId to 7.
		Platform.getInstance().openHelpPage(Platform.LangType.en, 7);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("categoryId", -1));
		assertEquals(7, intent.getIntExtra("pageId", -1));
	}

	@Test
	public void ticketReachesTheService() throws Exception {
		initSdk();
		// SentTicketSystem files a ticket of type BUG, taking the title first and the content
		// second.
		activity.SentTicketSystem("crash", "on start");

		JSONObject ticket = service.tickets.get(0);
		assertEquals("BUG", ticket.getString("type"));
		assertEquals("crash", ticket.getString("title"));
		assertEquals("on start", ticket.getString("content"));
		assertEquals(100001, ticket.getInt("openId"));
	}

	@Test
	public void lifecycleReachesComponents() {
		initSdk();
		final boolean[] restarted = {false};
		// Delegate calls this listener after the components' onRestart.
		Platform.getInstance().setOnRestartListener(() -> restarted[0] = true);
		int shows = uc.floatButtonShows;
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A configuration change shows the UC float button one more time.
		controller.configurationChange(landscape);
		assertEquals(shows + 1, uc.floatButtonShows);

		// restart() leads to Delegate.onRestart, which calls the listener.
		controller.pause().stop().restart();
		assertTrue(restarted[0]);
		controller.pause().stop().destroy();
		// Destroying the activity removes the float button that setup created.
		assertFalse(uc.floatButtonCreated);
	}

	@Test
	public void logoutClearsTheUser() {
		initSdk();
		Result result = new Result();
		// idle() delivers the logout callback before result and isLogged are checked.
		Platform.getInstance().logout("uc", result);
		idle();

		assertEquals("ok", result.heard);
		assertFalse(Platform.getInstance().isLogged());
	}

	@Test
	public void showLogLogsUnderU3d() {
		activity.ShowLog("hello");
		assertEquals("hello", ShadowLog.getLogsForTag("u3d").get(0).msg);
	}

	// The rules that those calls rest on.

	@Test
	public void refusedSetupReportsErrorAndDoesNotLogIn() {
		// With a wrong appKey the service refuses setup; the server's message follows the init
		// error text after a colon, and no login message follows.
		activity.InitSdk(APP_ID, "wrong", false, url);
		idle();

		assertEquals(Collections.singletonList(SDK + "InitSdk_Error!(+*+)未初始化:wrong appId or appKey"), messages());
		// After a refused setup the init state is -1.
		assertEquals(-1, Platform.getInstance().getInitState());
	}

	@Test
	public void upgradeDialogOffersCancelOnlyWhenNotForced() {
		// A newer version on the service makes setup show an upgrade dialog that names
		// latestVersionName, 2.0.
		service.latestVersion = "2";
		service.latestVersionName = "2.0";
		initSdk();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0，是否更新？", shadowOf(dialog).getMessage().toString());
		// When the upgrade is not forced, the negative button stays visible.
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		// reset() lets the same test run setup a second time.
		Platform.getInstance().reset();
		service.forceUpgrade = true;
		initSdk();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0，请更新后继续游戏。", shadowOf(dialog).getMessage().toString());
		// When the upgrade is forced, the negative button is hidden.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// The positive button opens storeLink for a result under REQUEST_CODE_UPGRADE.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Platform.REQUEST_CODE_UPGRADE, store.requestCode);
		assertEquals(service.storeLink, store.intent.getDataString());
	}

	@Test
	public void loginRetriesTwiceThenReportsError() {
		initSdk();
		// Stopping the service after a successful setup makes the service side of login fail,
		// while UC login still answers 0.
		service.stop();
		int logins = uc.logins;
		activity.OpenLoading();
		idle();

		// Three UC logins, one attempt plus two retries, and a single error message after the two
		// setup messages.
		assertEquals(logins + 3, uc.logins);
		assertEquals(3, messages().size());
		// Only the prefix is compared, because the connection error text after the colon varies.
		assertTrue(messages().get(2).startsWith(SDK + "login_Error!(+*+)登录失败:"));
	}

	@Test
	public void closedUcLoginRetriesTwiceThenReportsError() {
		// UC login answer -600 also gets two retries, and the error detail is just "login".
		uc.setLoginAnswer(-600);
		int logins = uc.logins;
		initSdk();

		assertEquals(logins + 3, uc.logins);
		assertEquals(Arrays.asList(SDK + "InitSdk_success!(+*+)Success", SDK + "login_Error!(+*+)login"), messages());
	}

	@Test
	public void rechargeBeforeSetupIsRefused() {
		activity.Recharge(600, "3", "uid-9", "nick");
		// Without setup, Recharge answers at once, so no idle() is needed.
		assertEquals(Collections.singletonList(SDK + "recharge_error!(+*+)未初始化"), messages());
	}

	@Test
	public void quitCancelledKeepsPushOff() {
		initSdk();
		// With -703 instead of -702, both quit messages are cancels and push stays off.
		uc.setExitAnswer(-703);
		activity.PushClose();
		activity.Quit();
		idle();

		assertEquals(Arrays.asList(QUIT + "QuitSdk_cancel!(+*+)Cancel", QUIT + "QuitSdk_cancel!(+*+)Cancel"),
				messages().subList(2, 4));
		assertFalse(PushAgent.getInstance(activity).isEnabled());
	}

	@Test
	public void unknownOrUnsupportingComponentIsRefused() {
		initSdk();
		// A component that only sets up; the platform refuses login and recharge through it with
		// rc 3, while an unknown name gives rc 2.
		Component plain = new Component("plain") {
			@Override
			public void onTSDKSetup(AppInfo appInfo, SetupCallback setupCallback) {
				setupCallback.onSuccess();
			}
		};
		// Added after initSdk, so it is never set up; login and recharge find components by name
		// alone.
		Platform.getInstance().getDelegate().addComponents(Collections.singletonList(plain));
		Result result = new Result();

		Platform.getInstance().login("nope", result);
		assertEquals("2:未找到组件", result.heard);
		Platform.getInstance().login("plain", result);
		assertEquals("3:不支持", result.heard);
		Platform.getInstance().recharge("nope", 600, "3", "uid-9", "nick", result);
		assertEquals("2:未找到组件", result.heard);
		Platform.getInstance().recharge("plain", 600, "3", "uid-9", "nick", result);
		assertEquals("3:不支持", result.heard);
	}

	@Test
	public void answerMissingAFieldFailsSetupAndLogin() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back through getAddress().
		HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		partial.createContext("/", exchange -> {
			// Every path gets this same answer, so setup finds no products and the session
			// exchange finds no session.
			byte[] body = "{\"ok\":true,\"openId\":7}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		partial.start();
		activity.InitSdk(APP_ID, APP_KEY, false, "http://127.0.0.1:" + partial.getAddress().getPort());
		idle();
		activity.OpenLoading();
		idle();
		partial.stop(0);

		// The JSONException text, such as "No value for products", passes through as the error
		// detail.
		assertEquals(Arrays.asList(SDK + "InitSdk_Error!(+*+)未初始化:No value for products",
				SDK + "login_Error!(+*+)登录失败:No value for session"), messages());
	}

	@Test
	public void helpBeforeSetupOpensNothing() {
		activity.ShowHelp();
		// Without setup, ShowHelp starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
