/*
 * Sends one blocking form POST with HttpURLConnection and returns the reply as a single string.
 * The map is URL-encoded into pairs joined by ampersands and written as a UTF-8 body, and the
 * response lines are then read back and joined.
 */
package com.belnefen.user.momrecipes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpParse {

    /**
     * Keeps the last body read. A failed call therefore returns the previous reply, or empty text
     * on a fresh instance.
     */
    String FinalHttpData = "";

    // Posts the map form-encoded in UTF-8 and returns the response body.
    public String postRequest(HashMap<String, String> Data, String HttpUrlHolder) {
        StringBuilder form = new StringBuilder();
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : Data.entrySet()) {
                // A separator goes before every pair except the first, so {a=1, b=2} gives
                // a=1&b=2, in HashMap iteration order.
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text null, so that key is still sent.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpUrlHolder).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // readLine strips line breaks, so a reply that spans several lines comes back as one
            // joined line.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            FinalHttpData = body.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return FinalHttpData;
    }
}
