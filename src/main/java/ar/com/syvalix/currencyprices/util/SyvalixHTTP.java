package ar.com.syvalix.currencyprices.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SyvalixHTTP {

    /**
     * GETs the url on the calling thread and returns the body as UTF-8 text. An answer outside
     * 2xx throws IOException, like a network error does.
     */
    public static String getSynchronous(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // This call sends the request. The status is checked before the body is read, so
            // non-2xx answers, including 3xx not followed, end as IOException.
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on both return and throw, so the connection is released either way.
            connection.disconnect();
        }
    }
}
