/*
 * Sends an event without telling the caller anything. The task builds a JSON body from the event
 * name, its params and, when a user is logged in, the openId. It then POSTs the body to
 * common/trackEvent and writes the outcome to Platform.debug.
 */
package com.rendatix.tsdk;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends an event and its params to the service, with the current user's openId when there is one.
 * The answer is only logged.
 */
class TrackEventTask extends AsyncTask<Void, Integer, Void> {
    String eventName;
    Map params;

    public TrackEventTask(String eventName, Map params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String uri = Platform.getServicePath("common", "trackEvent");
        JSONObject requestParams = new JSONObject();

        try {
            UserInfo userInfo = Platform.getInstance().getCurrentUser();
            if (userInfo != null) {
                // The user is read when the task runs, not when it is created, so a logout in
                // between sends the event without an openId.
                requestParams.put("openId", userInfo.openId);
            }
            requestParams.put("eventName", eventName);
            requestParams.put("params", new JSONObject(params));
            Platform.debug("trackEvent " + eventName + ": " + RequestHelper.doPost(uri, requestParams));
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure is logged and swallowed, and the event is not retried.
            Platform.debug("trackEvent " + eventName + " failed: " + ex.getMessage());
        }
        return null;
    }
}
