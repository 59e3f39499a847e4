/*
 * Small blocking HTTP helpers built on HttpURLConnection. open makes the request and accepts only
 * status 200. get reads the whole body as UTF-8 text, and download streams it into a file through
 * a temporary name. Every path disconnects the connection, on success and on failure.
 */
package com.vellano.ad.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GETs for the config, the fip check, reports and op images. Callers run them off the UI
 * thread.
 */
public class HttpUtils {

    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(conn.getInputStream(), out);
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The file appears only once it is whole, so its existence means the download is done.
     */
    public static void download(String url, File file) throws IOException {
        HttpURLConnection conn = open(url);
        // A failed copy leaves the .part file behind. The next download opens it with
        // FileOutputStream, which truncates it, so stale bytes never mix in.
        File part = new File(file.getPath() + ".part");
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                copy(conn.getInputStream(), out);
            } finally {
                out.close();
            }
        } finally {
            conn.disconnect();
        }
        // renameTo returns false instead of throwing, so a failed rename is turned into an
        // IOException here.
        if (!part.renameTo(file)) {
            throw new IOException("cannot save " + file);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // getResponseCode sends the request. Any status other than 200, including other 2xx codes,
        // is an error. The 15 s timeouts apply to the connect and to each read.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Only the input is closed here; the caller owns the output.
            in.close();
        }
    }
}
