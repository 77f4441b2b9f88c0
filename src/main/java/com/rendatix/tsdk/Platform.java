/*
 * Central singleton that ties an Android activity, a set of components and the platform's HTTP
 * services together. setup must run first: it stores the activity, the debug flag and the service
 * host, registers components with the Delegate and starts SetupTask. SetupCallbackProxy turns that
 * task's result into initState and the real AppInfo, then hands off to the components and checks
 * for an upgrade. Login, logout, tracking, recharge and help calls then find components by name or
 * interface, and the proxies keep currentUser in step with results.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.rendatix.tsdk.ticket.TicketSystem;
import com.rendatix.tsdk.track.Event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Platform {

    /**
     * 请求码
     */
    public static final int REQUEST_CODE_UPGRADE = 52244;

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * The nested holder class is initialized on the first getInstance call, which creates
         * exactly one instance lazily.
         */
        public static final Platform instance = new Platform();
    }

    /**
     * 私有变量
     */
    private static String PLATFORM_SERVICE_HOST = "";

    private boolean isDebugMode = false;

    private Activity activity;

    private AppInfo appInfo;

    private OnRestartListener onRestartListener = null;

    private UserInfo currentUser = null;

    TicketSystem ticketSystem = new TicketSystem();

    private CharacterInfo currentCharacter = null;

    private boolean isStoreProductReady = false;

    /**
     * 0 before setup and after reset, 1 once setup succeeded, -1 once it failed; only 1 counts as
     * initialised.
     */
    private int initState = 0;

    /**
     * Holds the registered components and forwards events to them; reset swaps in a fresh
     * Delegate, which drops all components.
     */
    private Delegate delegate = new Delegate();

    /**
     * 安装参数
     */
    public static class SetupParams {
        private boolean debugMode = false;
        private int appId;
        private String appKey;
        private int channelId;
        /**
         * Stays null unless setServiceHost is called; setup copies it into the static host.
         */
        private String serviceHost;

        public SetupParams(int appId, String appKey, int channelId) {
            this.appId = appId;
            this.appKey = appKey;
            this.channelId = channelId;
        }

        public int getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getServiceHost() {
            return serviceHost;
        }

        public void setServiceHost(String serviceHost) {
            this.serviceHost = serviceHost;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }

    public interface SetupCallback {
        public void onSuccess(AppInfo appInfo);

        public void onError(int rc, String message);
    }

    /**
     * Setup Callback Proxy
     */
    class SetupCallbackProxy implements SetupCallback {
        private SetupCallback innerCallback;

        public SetupCallbackProxy(SetupCallback innerCallback) {
            this.innerCallback = innerCallback;
        }

        @Override
        public void onError(int rc, String message) {
            // Marks setup as failed before forwarding, so isInit stays false and recharge and help
            // calls are refused afterwards.
            Platform.this.initState = -1;
            innerCallback.onError(rc, message);
        }

        @Override
        public void onSuccess(AppInfo appInfo) {
            // State is updated before the components run their setup, so they see isInit true and
            // the server AppInfo. The caller's callback goes to the Delegate rather than being
            // called here, and the upgrade check follows.
            Platform.this.initState = 1;
            Platform.this.appInfo = appInfo;
            Platform.this.delegate.onTSDKSetup(appInfo, innerCallback);
            Platform.this.checkUpgrade();
        }
    }

    public interface ExitCallback {
        public void onCancel();

        public void onSuccess();
    }

    /**
     * Login Callback Proxy
     */
    class LoginProxy implements ILogin.Callback {
        ILogin.Callback originalCallback;

        public LoginProxy(ILogin.Callback originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public void onError(int rc, String message) {
            originalCallback.onError(rc, message);
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            // Stores the user and notifies components before the caller's callback runs, so code
            // in that callback already sees isLogged as true.
            currentUser = userInfo;
            delegate.onTSDKUserLoggedIn(currentUser);
            originalCallback.onSuccess(userInfo);
        }
    }

    /**
     * Logout Callback Proxy
     */
    class LogoutProxy implements ILogout.Callback {
        ILogout.Callback originalCallback;

        public LogoutProxy(ILogout.Callback originalCallback) {
            this.originalCallback = originalCallback;
        }

        @Override
        public void onError(int rc, String message) {
            originalCallback.onError(rc, message);
        }

        @Override
        public void onSuccess() {
            // The user is cleared only on success; a logout error leaves the current user in
            // place.
            currentUser = null;
            originalCallback.onSuccess();
        }
    }

    /**
     * The value string is sent as the lang extra of the help intent.
     */
    public enum LangType {
        zh_CN("zh_CN"), zh_TW("zh_TW"), en("en"), kr("kr"), de("de"), jp("jp"), vn("vn"), th("th");

        String value;

        private LangType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 全局实例
     *
     * @return the instance
     */
    public static Platform getInstance() {
        return SingletonHolder.instance;
    }

    public static String getServicePath(String path) {
        return getServicePath(path, null);
    }

    /**
     * Joins host, namespace and action with slashes and skips null or empty parts. For example,
     * host H with namespace "common" and action "cancelOrder" gives H/common/cancelOrder, and a
     * null action gives H/common.
     */
    public static String getServicePath(String namespace, String action) {
        StringBuilder sb = new StringBuilder();
        sb.append(PLATFORM_SERVICE_HOST);
        if (namespace != null && !namespace.isEmpty()) {
            sb.append("/").append(namespace);
        }
        if (action != null && !action.isEmpty()) {
            sb.append("/").append(action);
        }
        return sb.toString();
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public Activity getActivity() {
        return activity;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public OnRestartListener getOnRestartListener() {
        return onRestartListener;
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    public TicketSystem getTicketSystem() {
        return ticketSystem;
    }

    public CharacterInfo getCurrentCharacter() {
        return currentCharacter;
    }

    public void clearCurrentCharacter() {
        currentCharacter = null;
    }

    public boolean isInit() {
        return initState == 1;
    }

    public boolean isStoreProductReady() {
        return isStoreProductReady;
    }

    public int getInitState() {
        return initState;
    }

    public boolean isLogged() {
        return currentUser != null;
    }

    /**
     * Logs under the tag tsdk only when setup enabled debug mode; otherwise the message is
     * dropped.
     */
    public static void debug(String msg) {
        if (Platform.getInstance().isDebugMode()) {
            Log.d("tsdk", msg);
        }
    }

    /**
     * Any difference from the build version shows the dialog, not only an older build. The dialog
     * is built inside runOnUiThread so it is shown on the activity's UI thread.
     */
    public void checkUpgrade() {
        String currentVersion = Utils.getVersionBuild();
        String serverVersion = appInfo.getLatestVersion();
        if (!serverVersion.equals(currentVersion)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.tsdk_upgrade_title));

                    String msg = "";
                    if (appInfo.getForceUpgrade()) {
                        msg = activity.getString(R.string.tsdk_upgrade_message_force, appInfo.getLatestVersionName());
                    } else {
                        msg = activity.getString(R.string.tsdk_upgrade_message, appInfo.getLatestVersionName());
                    }
                    builder.setMessage(msg);

                    builder.setPositiveButton(activity.getString(R.string.tsdk_upgrade_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the store link with an ACTION_VIEW intent, then closes
                                    // the dialog.
                                    Uri uri = Uri.parse(appInfo.getStoreLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivityForResult(intent, REQUEST_CODE_UPGRADE);
                                    dialog.dismiss();
                                }
                            });

                    // A forced upgrade gets no cancel button, and setCancelable(false) stops the
                    // back key from dismissing the dialog, so the store button is the only way
                    // out.
                    if (!appInfo.getForceUpgrade()) {
                        builder.setNegativeButton(activity.getString(R.string.tsdk_upgrade_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    builder.setCancelable(false);
                    Dialog noticeDialog = builder.create();
                    noticeDialog.show();
                }
            });
        }
    }

    public Delegate getDelegate() {
        return delegate;
    }

    /**
     * Returns the singleton to its pre-setup state. appInfo, the debug flag, the service host, the
     * ticket system and the store-ready flag keep their values.
     */
    public void reset() {
        activity = null;
        delegate = new Delegate();
        initState = 0;
        onRestartListener = null;
        clearCurrentUser();
        clearCurrentCharacter();
    }

    public void setup(Activity activity, SetupParams params, Collection<Component> compArray, SetupCallback callback) {
        this.activity = activity;
        isDebugMode = params.isDebugMode();
        PLATFORM_SERVICE_HOST = params.getServiceHost();
        delegate.addComponents(compArray);
        delegate.onCreate(activity);

        // A placeholder with empty strings and null products and options stays in place until
        // SetupCallbackProxy.onSuccess swaps in the server's AppInfo, so getAppInfo is not null in
        // the meantime.
        this.appInfo = new AppInfo(params.appId, params.appKey, params.channelId, 0, null, "", "", false, "", "", null);

        // The caller's callback is wrapped so that initState and appInfo are updated before it is
        // used.
        SetupTask task = new SetupTask(params.appId, params.channelId, params.appKey, new SetupCallbackProxy(callback));
        task.execute();
    }

    public void setOnRestartListener(OnRestartListener onRestartListener) {
        this.onRestartListener = onRestartListener;
    }

    public void reportGameData(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel) {
        // Remembers the character, then forwards the same data to each component that implements
        // ITrack.
        this.currentCharacter = new CharacterInfo(serverId, serverName, gameUid, gameNickname, gameLevel);
        for (Component component : delegate.getComponents()) {
            if (ITrack.class.isInstance(component)) {
                ITrack track = (ITrack) component;
                track.reportGameData(serverId, serverName, gameUid, gameNickname, gameLevel);
            }
        }
    }

    public void trackEvent(String eventName, Map params) {
        // A null map becomes an empty HashMap, so both the server task and each ITrack component
        // get a non-null map. The server task is started first; the component calls run
        // synchronously here.
        if (params == null) {
            params = new HashMap();
        }
        TrackEventTask task = new TrackEventTask(eventName, params);
        task.execute();

        for (Component component : delegate.getComponents()) {
            if (ITrack.class.isInstance(component)) {
                ITrack track = (ITrack) component;
                track.trackEvent(eventName, params);
            }
        }
    }

    public void trackEvent(Event ev) {
        this.trackEvent(ev.getName(), ev.getParams());
    }

    /**
     * An unknown name or a component without ILogin is reported straight to the caller's callback;
     * otherwise the component gets a LoginProxy. Unlike recharge, no isInit check is made.
     */
    public void login(String pluginName, ILogin.Callback callback) {
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(Error.NOT_FOUND.getCode(), Error.NOT_FOUND.getMessage());
        } else if (!ILogin.class.isInstance(component)) {
            callback.onError(Error.NOT_SUPPORT.getCode(), Error.NOT_SUPPORT.getMessage());
        } else {
            LoginProxy proxy = new LoginProxy(callback);
            ILogin login = (ILogin) component;
            login.login(proxy);
        }
    }

    public void logout(String pluginName, ILogout.Callback callback) {
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(Error.NOT_FOUND.getCode(), Error.NOT_FOUND.getMessage());
        } else if (!ILogout.class.isInstance(component)) {
            callback.onError(Error.NOT_SUPPORT.getCode(), Error.NOT_SUPPORT.getMessage());
        } else {
            LogoutProxy proxy = new LogoutProxy(callback);
            ILogout logout = (ILogout) component;
            logout.logout(proxy);
        }
    }

    public void exit(ExitCallback callback) {
        // When onBeforeExit returns true the caller gets onCancel; otherwise onSuccess is called
        // at once.
        if (!delegate.onBeforeExit(callback)) {
            callback.onSuccess();
        } else {
            callback.onCancel();
        }
    }

    public void recharge(String pluginName, int coins, String serverId, String gameUid, String gameNickname,
                         IPayment.Callback callback) {
        // Refused with NOT_INIT until setup has succeeded.
        if (!this.isInit()) {
            callback.onError(Error.NOT_INIT.getCode(), Error.NOT_INIT.getMessage());
            return;
        }
        Component component = delegate.getComponentByName(pluginName);
        if (component == null) {
            callback.onError(Error.NOT_FOUND.getCode(), Error.NOT_FOUND.getMessage());
        } else if (!IPayment.class.isInstance(component)) {
            callback.onError(Error.NOT_SUPPORT.getCode(), Error.NOT_SUPPORT.getMessage());
        } else {
            final IPayment payment = (IPayment) component;
            // An order is created on the server first, and only on success is its id passed to the
            // payment component. The coins and the recharge rate are read from appInfo at that
            // moment; a creation failure becomes FAIL_CREATE_ORDER with the reason appended.
            CreateOrderTask task =
                    new CreateOrderTask(coins, "", serverId, gameUid, gameNickname, pluginName, new CreateOrderTask.CreateOrderIdCallback() {
                        @Override
                        public void onSuccess(long orderId) {
                            payment.recharge(orderId, coins, appInfo.getRechargeRate(), serverId, gameUid, gameNickname, callback);
                        }

                        @Override
                        public void onError(String reason) {
                            callback.onError(Error.FAIL_CREATE_ORDER.getCode(),
                                    Error.FAIL_CREATE_ORDER.formatMessage(reason));
                        }
                    });
            task.execute();
        }
    }

    public void openHelp(LangType lang) {
        openHelp(lang, 0, 0);
    }

    public void openHelpCategory(LangType lang, int categoryId) {
        openHelp(lang, categoryId, 0);
    }

    public void openHelpPage(LangType lang, int pageId) {
        openHelp(lang, 0, pageId);
    }

    /**
     * Does nothing before setup succeeds. Otherwise it starts an activity by the help action
     * string and passes zero for whichever of categoryId and pageId the public wrapper leaves
     * unset.
     */
    private void openHelp(LangType lang, int categoryId, int pageId) {
        if (!this.isInit()) {
            return;
        }
        Intent intent = new Intent("com.rendatix.tsdk.help.HelpActivity");
        intent.putExtra("lang", lang.getValue());
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("pageId", pageId);
        activity.startActivity(intent);
    }
}
