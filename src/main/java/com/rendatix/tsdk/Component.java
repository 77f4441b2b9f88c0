/*
 * Base class for pluggable platform modules. Each module has a fixed name used for lookup, empty
 * lifecycle hooks that subclasses override, and one required setup hook that receives the AppInfo.
 * exchangeSession lets a subclass start an ExchangeSessionTask, whose server path is built from
 * this component's name.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

public abstract class Component {
    protected Activity activity = null;
    private final String name;

    public String getName() {
        return name;
    }

    public Component(String name) {
        this.name = name;
    }

    public interface SetupCallback {
        public void onSuccess();

        public void onError(int rc, String message);
    }

    public void onCreate() {
    }

    public void onTSDKUserLoggedIn(UserInfo userInfo) {
    }

    public void onTSDKPayment(ProductInfo productInfo) {
    }

    public void onActivityResult(int rc, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The default false means this component does not take over the exit flow.
     */
    public boolean onBeforeExit(Platform.ExitCallback callback) {
        return false;
    }

    public abstract void onTSDKSetup(AppInfo appInfo, SetupCallback setupCallback);

    /**
     * The task posts parameter to host/name/exchangeSession and runs asynchronously, so the
     * callback fires later, after the background work finishes.
     */
    protected void exchangeSession(final ILogin.Callback callback, final JSONObject parameter) {
        ExchangeSessionTask task = new ExchangeSessionTask(this, callback, parameter);
        task.execute();
    }
}
