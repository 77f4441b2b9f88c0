/*
 * Bridges a Unity game activity to a push agent and to the Platform SDK. Unity calls public
 * methods such as InitSdk, Login, Recharge and Quit, and each one forwards to Platform. Results go
 * back to Unity as strings of a key, the "!(+*+)" separator and a message, sent to the "Main"
 * object. The usual order is InitSdk, whose success starts Login; a successful login stores the
 * recharge rate that GetRechargeRate later returns. Lifecycle callbacks are passed to the Platform
 * delegate after the superclass has handled them.
 */
package com.dormefen.aok.uc;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.rendatix.tsdk.AppInfo;
import com.rendatix.tsdk.Component;
import com.rendatix.tsdk.ILogin;
import com.rendatix.tsdk.IPayment;
import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.UserInfo;
import com.rendatix.tsdk.plugin.uc.UCComponent;
import com.rendatix.tsdk.ticket.Type;
import com.rendatix.tsdk.track.QuestCompletionEvent;
import com.rendatix.tsdk.track.StepCompletionEvent;
import com.rendatix.tsdk.track.TutorialCompletionEvent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class UnityAndroid extends com.unity3d.player.UnityPlayerActivity {

	/**
	 * Set in onCreate; the push methods, Quit and onDestroy all use it, so they depend on onCreate
	 * having run.
	 */
	public PushAgent mPushAgent;

	/**
	 * Stays empty until the registration callback fires, so GetPushToken can return "" shortly
	 * after start.
	 */
	public String deviceTokenName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(
				android.R.color.background_light);

		mPushAgent = PushAgent.getInstance(this);

		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.onAppStart();
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				deviceTokenName = registrationId;
			}
		});
		PushAgent.getInstance(this).setMergeNotificaiton(false);
		mPushAgent.enable();

	}

	/** 获取deviceToken */
	public String GetPushToken() {
		return deviceTokenName;
	}
	
	/**
	 * Returns 0 until a Login succeeds and copies the platform's recharge rate into rate.
	 */
	protected int GetRechargeRate(){
		return rate;
	}

	protected void PushClose() {
		mPushAgent.disable();
	}

	protected void PushOpen() {
		mPushAgent.enable();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		Platform.getInstance().getDelegate().onPause();
	}

	protected void onRestart() {
		super.onRestart();
		Platform.getInstance().getDelegate().onRestart();
	}

	protected void onResume() {
		super.onResume();
		Platform.getInstance().getDelegate().onResume();
	}

	protected void onStop() {
		super.onStop();
		Platform.getInstance().getDelegate().onStop();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Platform.getInstance().getDelegate()
				.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		mPushAgent.enable();
		super.onDestroy();
		Platform.getInstance().getDelegate().onDestroy();
	}

	/**
	 * super.onBackPressed is not called, so pressing back does not finish the activity by default;
	 * the delegate decides what happens.
	 */
	public void onBackPressed() {
		Platform.getInstance().getDelegate().onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Platform.getInstance().getDelegate().onConfigurationChanged(newConfig);
	}

	public void SentMessageUnity(String mes, String key) {
		// The payload is the key, the "!(+*+)" separator, then the message; for example, key
		// "login_Error" and message "timeout" give "login_Error!(+*+)timeout".
		UnityPlayer.UnitySendMessage("Main", "SDKMessage", key + "!(+*+)" + mes);
	}

	public void SentMessageQuitUnity(String mes, String key) {
		// Uses the same payload format as SentMessageUnity but goes to the "SDKMessageQuit"
		// handler, so exit results stay apart from other SDK messages.
		UnityPlayer.UnitySendMessage("Main", "SDKMessageQuit", key + "!(+*+)"
				+ mes);
	}

	/**
	 * Encodes one pair for the login payload, and pairs are simply concatenated; for example,
	 * addKeyMessage("openId", "42") gives "openIdk(!#!)42v(!*!)".
	 */
	private String addKeyMessage(String key, String value) {
		return key + "k(!#!)" + value + "v(!*!)";
	}

	public int CanID = 601;
	/**
	 * Login treats only the exact string "0" as production; any other value adds the "_test"
	 * suffix to the channel.
	 */
	public String isTest = "0";
	public String SdkType = "uc";
	public int rate = 0;//汇率

	public void InitSdk(final int appId, final String appKey,
			final boolean debugMode, final String url) {
		// Setup is posted to the UI thread, so InitSdk returns before setup starts and results
		// reach Unity only as messages.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Platform.SetupParams params = new Platform.SetupParams(appId,
						appKey, CanID);
				params.setServiceHost(url);
				params.setDebugMode(debugMode);
				ArrayList<Component> components = new ArrayList<Component>();
				components.add(new UCComponent());
				Platform.getInstance().setup(UnityAndroid.this, params,
						components, new Platform.SetupCallback() {
							@Override
							public void onSuccess(AppInfo appInfo) {
								Log.w("log", "sdk初始化登陆成功");
								SentMessageUnity("Success",
										"InitSdk_success");
								// Login starts by itself after setup succeeds, so Unity does not
								// need to call OpenLoading after a successful init.
								Login();
							}

							@Override
							public void onError(int rc, String message) {
								Log.w("log", "sdk初始化登陆失败");
								SentMessageUnity(message, "InitSdk_Error");
							}
						});
			}
		});
	}

	public void ShowLog(String msg) {
		Log.w("u3d", msg);
	}

	public void OpenLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Login();
			}
		});
	}

	public void Quit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("thread",
						"Quit Android UI Thread="
								+ Thread.currentThread().getId());
				// On success, push is enabled again and Unity gets QuitSdk_success; on cancel it
				// gets QuitSdk_cancel. Both go through the quit handler.
				Platform.getInstance().exit(new Platform.ExitCallback() {
					@Override
					public void onSuccess() {
						mPushAgent.enable();
						SentMessageQuitUnity("Success", "QuitSdk_success");
					}

					@Override
					public void onCancel() {
						SentMessageQuitUnity("Cancel", "QuitSdk_cancel");
					}
				});
			}
		});
	}

	/**
	 * Counts retries after failed logins and is never reset, so at most two retries happen in
	 * total over the activity's lifetime.
	 */
	private int numberLogin = 0;
	public void Login() {
		Platform.getInstance().login(SdkType, new ILogin.Callback() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				
				// Stored before the payload is built, so both the "rate" field and GetRechargeRate
				// see the new value.
				rate = Platform.getInstance().getAppInfo().getRechargeRate();
				
				String info = "";
				info += addKeyMessage("openId",
						Integer.toString(userInfo.openId));
				info += addKeyMessage("session", userInfo.session);
				// With SdkType "uc", the channel is "xy_uc" when isTest is "0" and "xy_uc_test"
				// otherwise.
				if ("0".equals(isTest)) {
					info += addKeyMessage("chennel", "xy_" + SdkType);
				} else {
					info += addKeyMessage("chennel", "xy_" + SdkType + "_test");
				}
				info += addKeyMessage("rate", String.valueOf(rate));
				info += addKeyMessage("isTest", isTest);
				info += addKeyMessage("timestamp",
						Long.toString(userInfo.timestamp));
				info += addKeyMessage("sign", userInfo.sign);
				info += addKeyMessage("loginType", userInfo.loginType);
				SentMessageUnity(info, "login_success");
				Log.w("log", "sdk初始化登陆成功");

			}

			@Override
			public void onError(int code, String message) {
				Log.w("log", "sdk初始化登陆失败");
				// 失败后最多再重试两次
				if (numberLogin < 2) {
					numberLogin += 1;
					Login();
				} else {
					SentMessageUnity(message, "login_Error");
				}
			}

		});
	}

	public void ReportGameData(String serId, String serName, String id,
			String userName, int lv) {
		Platform.getInstance().reportGameData(serId, serName, id, userName, lv);
	}

	public void SetCompletionEvent(String eventName) {
		StepCompletionEvent step = new StepCompletionEvent();
		step.setStepName(eventName);
		Platform.getInstance().trackEvent(step);
	}

	public void QuestCompletionEvent(String name, int id) {
		QuestCompletionEvent quest = new QuestCompletionEvent();
		quest.setQuestId(id);
		quest.setQuestName(name);
		Platform.getInstance().trackEvent(quest);
	}

	public void TutorialCompletionEvent(String key) {
		TutorialCompletionEvent tutor = new TutorialCompletionEvent();
		tutor.setStepName(key);
		Platform.getInstance().trackEvent(tutor);
	}

	public void ShowHelp() {
		Platform.getInstance().openHelp(Platform.LangType.zh_CN);
	}

	public void CustomEvent(String eventName, String value) {
		HashMap<String, Object> customEvent = new HashMap<String, Object>();
		// The map holds a single entry keyed by the event name, and the same name labels the
		// tracked event.
		customEvent.put(eventName, value);
		Platform.getInstance().trackEvent(eventName, customEvent);
	}

	public void SentTicketSystem(String value, String info) {
		// Every ticket is filed with type BUG; value and info are passed on unchanged.
		Platform.getInstance().getTicketSystem()
				.createTicket(Type.BUG, value, info);

	}

	public void Recharge(int gold, String serverId, String uid, String otherData) {

		// The result reaches Unity as recharge_success or as recharge_error, which carries the
		// platform's error message.
		Platform.getInstance().recharge(SdkType, gold, serverId, uid, otherData,
				new IPayment.Callback() {
					@Override
					public void onSuccess() {
						Log.w("test", "ok");
						SentMessageUnity("Success", "recharge_success");
					}

					@Override
					public void onError(int rc, String message) {
						Log.w("test", "error");
						SentMessageUnity(message, "recharge_error");
					}
				});
	}

}
