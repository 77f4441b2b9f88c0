/*
 * Each createTicket call starts a fresh background task. The task builds the ticket body, adds the
 * openId when a user is logged in, POSTs the body to ticket/create and only logs the answer. The
 * caller gets no result or error back.
 */
package com.rendatix.tsdk.ticket;

import android.os.AsyncTask;

import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.RequestHelper;
import com.rendatix.tsdk.UserInfo;

import org.json.JSONObject;

/**
 * Sends the player's tickets to the service's ticket/create, in the background.
 */
public class TicketSystem {

    public void createTicket(final Type type, final String title, final String content) {
        // The anonymous AsyncTask captures the final parameters, and execute() is called at once
        // on the calling thread.
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONObject requestParams = new JSONObject();
                    UserInfo userInfo = Platform.getInstance().getCurrentUser();
                    if (userInfo != null) {
                        requestParams.put("openId", userInfo.openId);
                    }
                    // name() sends the enum constant's name, so BUG is sent as "BUG".
                    requestParams.put("type", type.name());
                    requestParams.put("title", title);
                    requestParams.put("content", content);
                    String uri = Platform.getServicePath("ticket", "create");
                    Platform.debug("createTicket: " + RequestHelper.doPost(uri, requestParams));
                } catch (Exception ex) {
                    // A null type throws inside the try block and, like a network error, is only
                    // logged.
                    ex.printStackTrace();
                    Platform.debug("createTicket failed: " + ex.getMessage());
                }
                return null;
            }
        }.execute();
    }
}
