/*
 * Downloads a whole response body as UTF-8 text through HttpURLConnection, retrying after any
 * IOException up to a count the caller gives, and falls back to an empty string. getApiUrl hands
 * out the fixed address.
 */
package com.melvalia.face.lock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the promoted app list. The address is the stand-in server on this machine (see
 * README): stubs/app-list/ served by python3 -m http.server 8765.
 */
class ApiClient {
    private static final String API_URL = "http://localhost:8765/app_list.json";

    static String getApiUrl() {
        return API_URL;
    }

    /**
     * Makes an HTTP GET, trying up to the given number of times. Returns the body, or an empty
     * string when every try fails, which the caller treats as an unparsable answer.
     */
    String request(String url, int tries) {
        // With tries of zero or less the loop never runs, and the empty string comes back without
        // any connection being made.
        for (int i = 0; i < tries; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // getInputStream also throws an IOException for HTTP error statuses such as 404 or
                // 500, so those count as failed tries.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
                // Returning from inside try still runs the finally block, so every try
                // disconnects, the successful one included.
                return body.toString("UTF-8");
            } catch (IOException e) {
                // A failure is only printed, and the next try starts at once with no delay.
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return "";
    }
}
