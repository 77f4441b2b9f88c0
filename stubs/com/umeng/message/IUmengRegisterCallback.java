package com.umeng.message;

/**
 * Stand-in for the push service's registration callback.
 */
public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
