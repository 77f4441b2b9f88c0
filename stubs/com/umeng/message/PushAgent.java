package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push service's agent (a device service, not rebuilt): one agent that registers
 * the device once, hands its token (a random id) to the callback on the main looper, and keeps
 * whether push is enabled.
 */
public class PushAgent {
    private static PushAgent agent;
    private String registrationId;
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (agent == null) {
            agent = new PushAgent();
        }
        return agent;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void setMergeNotificaiton(boolean merge) {
    }

    public void enable(final IUmengRegisterCallback callback) {
        enable();
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registrationId);
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
