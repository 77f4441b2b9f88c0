/*
 * Runs one order-creation request off the UI thread. doInBackground checks for a current user,
 * POSTs the order fields to common/createOrder and stores either orderId or errorMessage in
 * fields. onPostExecute then reads those fields and calls exactly one of the callback's two
 * methods. The fields are the hand-off between the two phases, so nothing else should write them
 * while the task runs.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Asks the server to create an order for the logged-in user. The order id, or the reason of a
 * failure, reaches the callback on the UI thread.
 */
class CreateOrderTask extends AsyncTask<Void, Integer, Boolean> {
    int coins;
    String productId;
    String serverId;
    String gameUid;
    String gameNickname;
    String pluginName;
    CreateOrderIdCallback callback;
    /**
     * orderId is meaningful only when doInBackground returned true, and errorMessage only when it
     * returned false.
     */
    long orderId;
    String errorMessage;

    public interface CreateOrderIdCallback {
        public void onSuccess(long orderId);

        public void onError(String reason);
    }

    public CreateOrderTask(int coins, String productId, String serverId, String gameUid, String gameNickname,
                           String pluginName, CreateOrderIdCallback callback) {
        this.coins = coins;
        this.productId = productId;
        this.serverId = serverId;
        this.gameUid = gameUid;
        this.gameNickname = gameNickname;
        this.pluginName = pluginName;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without a logged-in user, no request is sent.
        UserInfo userInfo = Platform.getInstance().getCurrentUser();
        if (userInfo == null) {
            errorMessage = "not logged in";
            return false;
        }

        String uri = Platform.getServicePath("common", "createOrder");
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("openId", userInfo.openId);
            requestParams.put("coins", coins);
            requestParams.put("productId", productId);
            requestParams.put("serverId", serverId);
            requestParams.put("gameUid", gameUid);
            requestParams.put("gameNickname", gameNickname);
            // pluginName travels under the key "channel"; the tests see "uc" there.
            requestParams.put("channel", pluginName);
            JSONObject responseJson = RequestHelper.doPost(uri, requestParams);
            // getBoolean throws if "ok" is missing, and the catch below handles that, so a
            // malformed answer also counts as a failure.
            if (!responseJson.getBoolean("ok")) {
                errorMessage = responseJson.optString("message", "server error");
                return false;
            }
            orderId = responseJson.getLong("orderId");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // getMessage() can be null, and in that case onError receives null.
            errorMessage = ex.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // doInBackground only ever returns the literals true or false, so unboxing ok here cannot
        // throw.
        if (ok) {
            callback.onSuccess(orderId);
        } else {
            callback.onError(errorMessage);
        }
    }
}
