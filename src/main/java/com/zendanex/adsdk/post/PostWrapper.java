/*
 * Sends the SDK's HTTP GET and form POST calls and turns exceptions into log text. get and post
 * both end in read. read sets 10-second connect and read timeouts and throws IOException for any
 * status but 200, with the status and URL in the message. It collects the body into bytes and
 * disconnects in every case. Bodies are encoded and decoded as UTF-8.
 */
package com.zendanex.adsdk.post;

import com.common.log.AdsLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP calls to its server, and error text for reports.
 */
public final class PostWrapper {

    public static String stackTraceToString(Exception e) {
        StringWriter writer = new StringWriter();
        // Writes the full trace, causes included, into the buffer.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void logError(String msg, Exception e) {
        // Builds the trace text only when logging is on.
        if (AdsLogger.isEnabled()) {
            AdsLogger.log(msg + ", " + stackTraceToString(e));
        }
    }

    /** GETs a URL; the body on 200, else an IOException. */
    public static String get(String url) throws IOException {
        return new String(getBytes(url), StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** POSTs a form-encoded body; the answer's body on 200. */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and the stream closed before read asks for the status.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(conn), StandardCharsets.UTF_8);
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                // Stops at end of stream, where read returns -1.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            return bytes.toByteArray();
        } finally {
            // Runs on success and on the non-200 throw alike.
            conn.disconnect();
        }
    }
}
