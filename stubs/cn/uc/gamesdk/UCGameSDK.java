package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt). Its screens answer on
 * the main looper: init answers 0; login signs a player in with a new sid and answers 0; logout
 * ends the session and notifies the logout listener; pay keeps the payment and answers unpaid
 * (-500, the pay screen closed); the exit dialog answers -702 (confirmed). Only a test's own
 * setLoginAnswer / setPayAnswer / setExitAnswer changes the answers of the last three.
 */
public class UCGameSDK {
    private static final UCGameSDK sdk = new UCGameSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UCCallbackListener<String> logoutListener;
    private String sid;
    private int loginAnswer = 0;
    private int payAnswer = -500;
    private int exitAnswer = -702;

    /** What the SDK was handed, for the example and tests to read. */
    public int logins;
    public PaymentInfo lastPayment;
    public String extendDataType;
    public JSONObject extendData;
    public boolean floatButtonCreated;
    public int floatButtonShows;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    public void setLoginAnswer(int code) {
        loginAnswer = code;
    }

    public void setPayAnswer(int code) {
        payAnswer = code;
    }

    public void setExitAnswer(int code) {
        exitAnswer = code;
    }

    private static void requireListener(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("listener is null");
        }
    }

    private <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.callback(code, data);
            }
        });
    }

    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType faceType) {
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
                        UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        requireListener(listener);
        answer(listener, 0, "init");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        requireListener(listener);
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        floatButtonShows++;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        requireListener(listener);
        logoutListener = listener;
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        requireListener(listener);
        logins++;
        sid = UUID.randomUUID().toString();
        answer(listener, loginAnswer, "login");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        sid = null;
        if (logoutListener != null) {
            answer(logoutListener, 0, "logout");
        }
    }

    public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        lastPayment = paymentInfo;
        answer(listener, payAnswer, null);
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        answer(listener, exitAnswer, "exit");
    }

    public void submitExtendData(String type, JSONObject data) {
        extendDataType = type;
        extendData = data;
    }
}
