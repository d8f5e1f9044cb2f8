/*
 * Builds a form-encoded body from a map, POSTs it to a URL with HttpURLConnection, and reads the
 * whole reply as one UTF-8 string; any I/O failure logs a warning and yields null.
 */
package com.sdk.marsdk.plugin.visitorlogin;

import com.torlavio.sdk.log.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class VisitorHttp {
    /**
     * Posts the params form-encoded, a null value as empty, and returns the response body, or null
     * when the request fails.
     */
    public static String httpPostRemoveHead(String url, Map<String,String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String,String> entry : params.entrySet()) {
                // '&' goes before every pair except the first, so {a=1, b=null} becomes "a=1&b=",
                // in the map's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // The "\A" delimiter matches only at the start of input, so next() returns the
                // whole body as one token; an empty body has no token and gives "".
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            Log.w("MARSDK", "http post failed:" + e);
            return null;
        }
    }
}
