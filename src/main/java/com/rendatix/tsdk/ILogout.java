/*
 * Logout contract whose outcome arrives as success or as an error code with a message.
 */
package com.rendatix.tsdk;

public interface ILogout {
    public interface Callback {
        public void onSuccess();

        public void onError(int rc, String message);
    }

    void logout(ILogout.Callback callback);
}
