/*
 * Passes the host activity's lifecycle and the platform's events to an ordered list of components.
 * Most events go to every component in list order. Setup is chained, so each component starts only
 * after the previous one reports success. Exit stops at the first component that claims it.
 * onCreate is the only place in this class that sets each component's activity field.
 */
package com.rendatix.tsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the components in the order given and hands each of them the activity's lifecycle and the
 * platform's setup, login and exit.
 */
public class Delegate {
    /**
     * Insertion order is the order of every dispatch below; duplicates are kept and would receive
     * each event twice.
     */
    private List<Component> components = new ArrayList<Component>();

    public void addComponents(Collection<Component> compArray) {
        components.addAll(compArray);
    }

    public List<Component> getComponents() {
        // Returns the live list rather than a copy, so a caller that adds to it changes what later
        // dispatches reach.
        return components;
    }

    public Component getComponentByName(String name) {
        for (Component component : components) {
            // name is the argument to equals, so a null name matches nothing and the method
            // returns null.
            if (component.getName().equals(name)) {
                return component;
            }
        }
        return null;
    }

    public void onCreate(Activity activity) {
        for (Component component : components) {
            // The activity is assigned before onCreate so that each component can already use it
            // inside its own onCreate.
            component.activity = activity;
            component.onCreate();
        }
    }

    /**
     * The components are set up one after another; the callback hears of the first failure, or of
     * success once all have succeeded.
     */
    public void onTSDKSetup(AppInfo appInfo, Platform.SetupCallback callback) {
        setupFrom(0, appInfo, callback);
    }

    /**
     * The recursion runs through the callback, and index advances only when the component at index
     * reports success. With three components, setupFrom(0) leads through setupFrom(1) and
     * setupFrom(2) to setupFrom(3), which equals the size and calls onSuccess. An empty list
     * succeeds at once.
     */
    private void setupFrom(final int index, final AppInfo appInfo, final Platform.SetupCallback callback) {
        if (index == components.size()) {
            callback.onSuccess(appInfo);
            return;
        }
        components.get(index).onTSDKSetup(appInfo, new Component.SetupCallback() {
            @Override
            public void onSuccess() {
                setupFrom(index + 1, appInfo, callback);
            }

            @Override
            public void onError(int rc, String message) {
                // An error ends the chain: later components are never set up and onSuccess is
                // never called.
                callback.onError(rc, message);
            }
        });
    }

    public void onTSDKUserLoggedIn(UserInfo userInfo) {
        for (Component component : components) {
            component.onTSDKUserLoggedIn(userInfo);
        }
    }

    /**
     * True once a component takes the exit over; the later ones are not asked.
     */
    public boolean onBeforeExit(Platform.ExitCallback callback) {
        for (Component component : components) {
            if (component.onBeforeExit(callback)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(int rc, int resultCode, Intent data) {
        for (Component component : components) {
            component.onActivityResult(rc, resultCode, data);
        }
    }

    public void onRestart() {
        for (Component component : components) {
            component.onRestart();
        }
        // The platform's listener runs only after every component has seen onRestart.
        OnRestartListener listener = Platform.getInstance().getOnRestartListener();
        if (listener != null) {
            listener.onRestart();
        }
    }

    public void onResume() {
        for (Component component : components) {
            component.onResume();
        }
    }

    public void onPause() {
        for (Component component : components) {
            component.onPause();
        }
    }

    public void onStop() {
        for (Component component : components) {
            component.onStop();
        }
    }

    public void onDestroy() {
        for (Component component : components) {
            component.onDestroy();
        }
    }

    public void onBackPressed() {
        for (Component component : components) {
            component.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Component component : components) {
            component.onConfigurationChanged(newConfig);
        }
    }
}
