/*
 * Exchanges a login component's credentials for a platform session in the background.
 * doInBackground posts the given JSON to the component's exchangeSession path. When the reply has
 * ok true, it fills one UserInfo with identity, session signing data, bound third-party accounts,
 * recent server ids and a flat profile map. onPostExecute then hands that UserInfo to the login
 * callback, or reports FAIL_EXCHANGE_SESSION with the saved error text.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ExchangeSessionTask extends AsyncTask<Void, Integer, Boolean> {
    private Component component;
    private ILogin.Callback loginCallback = null;
    /**
     * This single UserInfo is filled in place during the background step. It is read only in
     * onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    private UserInfo userInfo = new UserInfo();
    private JSONObject params;
    private String errorMessage;

    public ExchangeSessionTask(Component component, ILogin.Callback callback, JSONObject params) {
        this.component = component;
        this.loginCallback = callback;
        this.params = params;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String uri = Platform.getServicePath(component.getName(), "exchangeSession");
            // Uses this.params, the JSON passed to the constructor, not the empty varargs
            // parameter of the same name.
            JSONObject responseJson = RequestHelper.doPost(uri, this.params);
            boolean ok = responseJson.getBoolean("ok");
            if (ok) {
                userInfo.openId = responseJson.getInt("openId");
                userInfo.session = responseJson.getString("session");
                userInfo.sign = responseJson.getString("sign");
                userInfo.timestamp = responseJson.getLong("timestamp");
                userInfo.loginType = responseJson.getString("loginType");
                userInfo.thirdAccount = responseJson.getString("thirdAccount");

                // Every key read with a get method is required. If bindAccounts, latestServers or
                // thirdProfile is missing, or a field inside an entry is missing, an exception is
                // thrown and the whole exchange fails, even though earlier fields were already
                // set.
                JSONArray bindAccounts = responseJson.getJSONArray("bindAccounts");
                for (int i = 0; i < bindAccounts.length(); ++i) {
                    JSONObject itemJson = bindAccounts.getJSONObject(i);
                    String loginType = itemJson.getString("type");
                    String accountId = itemJson.getString("accountId");
                    String nickname = itemJson.getString("nickname");
                    userInfo.bindAccounts.add(new UserInfo.ThirdAccount(accountId, nickname, loginType));
                }

                JSONArray latestServers = responseJson.getJSONArray("latestServers");
                for (int i = 0; i < latestServers.length(); ++i) {
                    userInfo.latestServers.add(latestServers.getString(i));
                }

                JSONObject thirdProfile = responseJson.getJSONObject("thirdProfile");
                Iterator<String> it = thirdProfile.keys();
                while (it.hasNext()) {
                    String itemKey = it.next();
                    String itemValue = thirdProfile.getString(itemKey);
                    userInfo.thirdProfile.put(itemKey, itemValue);
                }

                return true;
            } else {
                // A rejected exchange that carries no message falls back to the fixed text "server
                // error".
                errorMessage = responseJson.optString("message", "server error");
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ex.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        if (loginCallback != null) {
            if (ok) {
                loginCallback.onSuccess(userInfo);
            } else {
                loginCallback.onError(Error.FAIL_EXCHANGE_SESSION.getCode(),
                        Error.FAIL_EXCHANGE_SESSION.formatMessage(errorMessage));
            }
        }
    }

}
