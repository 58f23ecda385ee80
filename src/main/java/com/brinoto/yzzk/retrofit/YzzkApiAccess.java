/*
 * Performs a blocking HTTP GET on a link and returns the response body as a string, decoding it as
 * gzip when the server reports that encoding.
 */
package com.brinoto.yzzk.retrofit;

import com.brinoto.yzzk.utils.StreamUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class YzzkApiAccess {

    public static String tryDownloadConnect(final String link) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(link);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            // The timeouts are in milliseconds, so connecting may take 20 seconds and reading may
            // wait 1000 seconds, blocking the calling thread.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(1000 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            String contentType = urlConnection.getContentType();
            // A content type containing "download" returns the marker string "download" instead of
            // the body, so callers must check for it.
            if (contentType != null) {
                if (contentType.contains("download")) return "download";
            }
            urlConnection.connect();
            // A non-200 response still returns text, read from the error stream, so a non-null
            // result does not mean success; any exception returns null instead.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return StreamUtils.inputStream2String("gzip".equalsIgnoreCase(urlConnection.getContentEncoding()), urlConnection.getInputStream());
            } else {
                return StreamUtils.inputStream2String("gzip".equalsIgnoreCase(urlConnection.getContentEncoding()), urlConnection.getErrorStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (urlConnection != null) urlConnection.disconnect();
        }
    }
}
