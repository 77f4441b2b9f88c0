/*
 * Cancels an order on the server in the background and reports the outcome on the UI thread
 * through a callback. doInBackground reads the current user from the Platform singleton and posts
 * openId, orderId and reason to the common/cancelOrder path; any failure text is left in
 * errorMessage. onPostExecute then turns a false result into FAIL_CANCEL_ORDER with that text
 * appended.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import org.json.JSONObject;

class CancelOrderTask extends AsyncTask<Void, Integer, Boolean> {
    long orderId;
    Callback callback;
    String errorMessage;
    String reason;

    public interface Callback {
        public void onSuccess();

        public void onError(int code, String message);
    }

    public CancelOrderTask(long orderId, String reason, Callback callback) {
        this.orderId = orderId;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ok = false;
        UserInfo userInfo = Platform.getInstance().getCurrentUser();
        // Without a logged-in user no request is sent, and the task ends false with a fixed
        // message.
        if (userInfo == null) {
            errorMessage = "not logged in";
            return false;
        }

        String uri = Platform.getServicePath("common", "cancelOrder");
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("openId", userInfo.openId);
            requestParams.put("orderId", orderId);
            requestParams.put("reason", reason);
            JSONObject responseJson = RequestHelper.doPost(uri, requestParams);
            ok = responseJson.getBoolean("ok");
            if (!ok) {
                errorMessage = responseJson.getString("message");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ok = false;
            errorMessage = ex.getMessage();
        }

        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                // If errorMessage is null, only the bare enum message is passed, because
                // formatMessage appends only non-null text.
                callback.onError(Error.FAIL_CANCEL_ORDER.getCode(),
                        Error.FAIL_CANCEL_ORDER.formatMessage(errorMessage));
            }
        }
    }

}
