/*
 * Runs the app setup request off the UI thread. doInBackground POSTs appId, channelId and appKey
 * to common/setup and turns the answer into an AppInfo with its product list and string client
 * options. It keeps either that AppInfo or an error message in fields for onPostExecute to report.
 * Every answer field read below is required, so a single missing one fails the whole setup.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches the app settings from the service's common/setup. The AppInfo, or the reason of a
 * failure, reaches the callback on the UI thread.
 */
class SetupTask extends AsyncTask<Void, Integer, Boolean> {
    int appId;
    int channelId;
    String appKey;
    Platform.SetupCallback callback;
    AppInfo appInfo;
    String errorMessage;

    public SetupTask(int appId, int channelId, String appKey, Platform.SetupCallback callback) {
        this.appId = appId;
        this.channelId = channelId;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String uri = Platform.getServicePath("common", "setup");
        JSONObject requestParams = new JSONObject();

        try {
            requestParams.put("appId", appId);
            requestParams.put("channelId", channelId);
            requestParams.put("appKey", appKey);
            JSONObject responseJson = RequestHelper.doPost(uri, requestParams);
            // A refused request carries the server's own message, which onPostExecute passes to
            // Error.NOT_INIT.formatMessage; the tests show "wrong appId or appKey" arriving this
            // way.
            if (!responseJson.getBoolean("ok")) {
                errorMessage = responseJson.optString("message", "server error");
                return false;
            }

            List<ProductInfo> products = new ArrayList<ProductInfo>();
            // getJSONArray throws when "products" is absent, and the exception's text, "No value
            // for products", becomes errorMessage.
            JSONArray productsJson = responseJson.getJSONArray("products");
            for (int i = 0; i < productsJson.length(); ++i) {
                // Only productId is read from each product object; any other fields are ignored.
                products.add(new ProductInfo(productsJson.getJSONObject(i).getString("productId")));
            }

            Map<String, String> clientOptions = new HashMap<String, String>();
            JSONObject optionsJson = responseJson.getJSONObject("clientOptions");
            Iterator<String> it = optionsJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString turns non-string values into text, so a numeric option is stored in
                // its string form.
                clientOptions.put(key, optionsJson.getString(key));
            }

            // Mind the argument order: appKey comes before channelId here, unlike in the request.
            appInfo = new AppInfo(appId, appKey, channelId, responseJson.getInt("chargeRate"), products,
                    responseJson.getString("latestVersion"), responseJson.getString("latestVersionName"),
                    responseJson.getBoolean("forceUpgrade"), responseJson.getString("storeLink"),
                    responseJson.getString("action"), clientOptions);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ex.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            callback.onSuccess(appInfo);
        } else {
            // Every failure, whether network, refusal or parse, gets the same NOT_INIT code; only
            // the message tells them apart.
            callback.onError(Error.NOT_INIT.getCode(), Error.NOT_INIT.formatMessage(errorMessage));
        }
    }
}
