/*
 * Queues each send as a task on one daemon worker thread, so the POSTs run one after another in
 * call order and never block the caller. Each task opens an HttpURLConnection, writes the JSON
 * text as UTF-8, and reads the response code only to log it. Any failure is logged, not thrown,
 * and nothing is retried, so a log that fails to send is dropped.
 */
package com.adkit.lib.core.ads.report;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * POSTs JSON logs to the backend, one at a time in the order given, off the caller's thread.
 */
public class GameMessageSender {

    private static GameMessageSender instance = null;

    /**
     * One worker thread gives the in-order, one-at-a-time delivery. Because the thread is a daemon
     * it does not keep the process alive, so logs still queued when the process ends are not sent.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GameMessageSender");
            thread.setDaemon(true);
            return thread;
        }
    });

    private GameMessageSender() {
    }

    /**
     * synchronized, so two threads calling at once cannot make two instances with separate queues;
     * the Context is not used.
     */
    public static synchronized GameMessageSender getInstance(Context context) {
        if (instance == null) {
            instance = new GameMessageSender();
        }
        return instance;
    }

    public void send(final String url, final JSONObject data) {
        // Turned into text on the caller's thread, so later changes to the JSONObject do not
        // change what is sent; String.valueOf turns a null data into the text "null".
        final String body = String.valueOf(data);
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // getResponseCode waits for the server's answer, so the request completes
                    // before disconnect.
                    Log.i("GameMessageSender", url + " -> " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w("GameMessageSender", "not sent to " + url + ": " + e);
                }
            }
        });
    }
}
