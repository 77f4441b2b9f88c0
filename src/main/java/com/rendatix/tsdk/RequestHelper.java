/*
 * Blocking JSON-over-HTTP client for the background tasks. One call opens a connection, writes the
 * body, checks the status and returns the parsed answer, and the connection is always released
 * afterwards.
 */
package com.rendatix.tsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestHelper {
    /**
     * POSTs the params as a UTF-8 JSON body and parses the answer. A failed connection or a status
     * that is not 2xx throws.
     */
    public static JSONObject doPost(String uri, JSONObject params) throws IOException, JSONException {
        // doPost blocks for the whole exchange, so it has to run off Android's main thread, as the
        // tasks calling it do.
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Both timeouts are 10000 ms, so a call fails after about 10 s without a connection,
            // or 10 s without data.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            // Closing the stream ends the body; getResponseCode then completes the request and
            // waits for the status.
            out.close();

            int status = connection.getResponseCode();
            // For example, 204 passes, while 301 and 500 throw with the status and uri in the
            // message, which the tasks pass on as errorMessage.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + uri);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // An empty body or a body that is not a JSON object makes this throw JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // This runs on every path, including the IOException thrown for a bad status.
            connection.disconnect();
        }
    }
}
