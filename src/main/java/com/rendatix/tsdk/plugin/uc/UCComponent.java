/*
 * Plugs the UC game SDK into the Platform framework as the component named "uc", covering login,
 * logout, recharge, exit and role reporting. Setup reads client options that can replace the
 * default game id and payment notify URLs. It then starts the SDK in landscape with the widget
 * login UI, and only a successful init creates the float button and the logout listener. Login
 * turns the UC session id into a platform session through exchangeSession, and recharge converts
 * coins into a payment amount. The float button is shown after login and on configuration changes,
 * and destroyed in onDestroy.
 */
package com.rendatix.tsdk.plugin.uc;

import android.content.res.Configuration;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.rendatix.tsdk.AppInfo;
import com.rendatix.tsdk.Component;
import com.rendatix.tsdk.ILogin;
import com.rendatix.tsdk.ILogout;
import com.rendatix.tsdk.IPayment;
import com.rendatix.tsdk.ITrack;
import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.UserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UCComponent extends Component
		implements ILogin, IPayment, ILogout, ITrack {
	/**
	 * Default game id, replaced in onTSDKSetup when the "uc.gameId" client option is present.
	 */
	int GAME_ID = 635882;
	String PAY_NOTIFY_PRODUCTION = "http://sdk.example/uc/callback";
	/**
	 * In recharge, debug mode picks this URL over the production one; client options can replace
	 * either.
	 */
	String PAY_NOTIFY_TEST = "http://sdk-test.example/uc/callback";

	public UCComponent() {
		super("uc");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTSDKSetup(AppInfo appInfo, final Component.SetupCallback callback) {

		String confGameId = appInfo.getClientOption("uc.gameId");
		if (confGameId != null) {
			// A non-numeric option makes parseInt throw NumberFormatException, which is not caught
			// here, so neither setup callback is called.
			GAME_ID = Integer.parseInt(confGameId);
		}

		String confPayNotifyProduction = appInfo
				.getClientOption("uc.payNotifyProduction");
		if (confPayNotifyProduction != null) {
			PAY_NOTIFY_PRODUCTION = confPayNotifyProduction;
		}

		String confPayNotifyTest = appInfo.getClientOption("uc.payNotifyTest");
		if (confPayNotifyTest != null) {
			PAY_NOTIFY_TEST = confPayNotifyTest;
		}

		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(GAME_ID);
		gameParamInfo.setFeatureSwitch(new FeatureSwitch(true, false));

		try {
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);// 强制指定横屏游戏

			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

			// 初始化SDK
			UCGameSDK.defaultSDK().initSDK(
					activity,
					Platform.getInstance().isDebugMode() ? UCLogLevel.DEBUG
							: UCLogLevel.ERROR,
					Platform.getInstance().isDebugMode(), gameParamInfo,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statusCode, final String data) {
							// Only status 0 counts as success; the float button and logout
							// listener are set up before the setup callback reports success.
							if (statusCode == 0) {
								OnInitSuccess();
								callback.onSuccess();
							} else {
								callback.onError(-1, "uc sdk init fail:" + data);
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			// Reported with the same "uc sdk init fail:" prefix as a failed init status.
			callback.onError(-1, "uc sdk init fail:" + e.getMessage());
		}
	}

	private void OnInitSuccess() {
		try {
			UCGameSDK.defaultSDK().createFloatButton(activity,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statusCode, final String data) {
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (UCFloatButtonCreateException e) {
			e.printStackTrace();
		}

		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statusCode, String data) {
							// Any logout notification clears the platform's current user, whatever
							// its status code.
							Platform.getInstance().clearCurrentUser();
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTSDKUserLoggedIn(UserInfo currentUser) {
		super.onTSDKUserLoggedIn(currentUser);

		try {
			UCGameSDK.defaultSDK().showFloatButton(activity, 100, 80, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			// Shows the float button again with the same arguments used after login, so it is
			// shown after a configuration change.
			UCGameSDK.defaultSDK().showFloatButton(activity, 100, 80, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UCGameSDK.defaultSDK().destoryFloatButton(activity);
	}

	@Override
	public void login(final ILogin.Callback callback) {
		try {
			UCGameSDK.defaultSDK().login(activity,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statusCode, String data) {
							// A non-zero status (login closed or failed) is reported as an error.
							if (statusCode != 0) {
								callback.onError(statusCode, data);
								return;
							}

							// 获取sid
							String sid = UCGameSDK.defaultSDK().getSid();

							JSONObject params = new JSONObject();
							try {
								params.put("ucSID", sid);
								exchangeSession(callback, params);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logout(ILogout.Callback callback) {
		try {
			UCGameSDK.defaultSDK().logout();
			// Success is reported right after logout() returns, without waiting for any UC
			// notification.
			callback.onSuccess();
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			callback.onError(-1, e.getMessage());
		}
	}

	@Override
	public void buyProduct(long productId, String productName, String serverId,
			String gameUid, String userdata, IPayment.Callback callback) {
	}

	@Override
	public void recharge(long orderId, int coins, int rechargeRate,
			String serverId, String gameUid, String userdata,
			final IPayment.Callback callback) {
		// 调用UC支付界面
		PaymentInfo paymentInfo = new PaymentInfo();
		// 支付请求的总金额
		paymentInfo.setAmount(((float) coins / rechargeRate));
		// 支付请求号为贵方平台的订单号
		paymentInfo.setTransactionNumCP(String.valueOf(orderId));

		if (Platform.getInstance().isDebugMode()) {
			paymentInfo.setNotifyUrl(PAY_NOTIFY_TEST);
		} else {
			paymentInfo.setNotifyUrl(PAY_NOTIFY_PRODUCTION);
		}

		try {
			UCGameSDK.defaultSDK().pay(activity, paymentInfo,
					new UCCallbackListener<OrderInfo>() {

						// Every code ends in onError: -10 becomes -5, 0 becomes -1 "waiting", -500
						// becomes -2 "cancel", and any other code becomes -3.
						@Override
						public void callback(int code, OrderInfo order) {
							// 初始化失败，不能支付
							if (code == -10) {
								callback.onError(-5, "not init");
							} else if (code == 0) {
								callback.onError(-1, "waiting");
							} else if (code == -500) {
								callback.onError(-2, "cancel");
							} else {
								callback.onError(-3, "unknown");
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBeforeExit(final Platform.ExitCallback callback) {
		UCGameSDK.defaultSDK().exitSDK(activity,
				new UCCallbackListener<String>() {
					public void callback(int code, String msg) {
						// -703 is reported as cancel and -702 as success; any other code calls
						// neither method.
						if (code == -703) {
							callback.onCancel();
						} else if (code == -702) {
							callback.onSuccess();
						}
					}
				});
		// Returns true in every case, before the exit dialog has a result.
		return true;
	}

	@Override
	public void reportGameData(String serverId, String serverName,
			String gameUid, String gameNickname, int gameLevel) {
		JSONObject jsonExData = new JSONObject();
		try {
			jsonExData.put("roleId", gameUid);//角色ID
			jsonExData.put("roleName", gameNickname);//角色名称
			jsonExData.put("roleLevel", String.valueOf(gameLevel));//角色当前等级
			// A serverId that is not a decimal integer throws NumberFormatException; the
			// JSONException catch does not handle it, so submitExtendData is skipped.
			jsonExData.put("zoneId", Integer.parseInt(serverId));//所在游戏区ID,必须是Int类型
			jsonExData.put("zoneName", serverName);//所在游戏区服务器名称
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
	}

	@Override
	public void trackEvent(String eventName, Map eventParams) {
	}
}
