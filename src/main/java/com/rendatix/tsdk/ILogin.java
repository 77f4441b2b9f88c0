/*
 * Lets a component log a user in and report the result, either a UserInfo or an error code and
 * message, through a callback.
 */
package com.rendatix.tsdk;

public interface ILogin {
    public interface Callback {
        public void onSuccess(UserInfo userInfo);

        public void onError(int rc, String message);
    }

    void login(ILogin.Callback callback);
}
