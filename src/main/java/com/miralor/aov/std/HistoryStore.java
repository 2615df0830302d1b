package com.miralor.aov.std;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's network request: an HTTP request off the UI thread whose outcome is delivered on the
 * UI thread. A GET sends the params as its query, any other method as a JSON body.
 */
public class HistoryStore {

    public interface FetchCallback {
        void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

        void onErrorResponse(String tag, String message);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Activity activity;
    private HashMap<String, Object> params = new HashMap<>();

    public HistoryStore(Activity activity) {
        this.activity = activity;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void JSONAPI(final String method, final String url, final String tag, final FetchCallback callback) {
        final HashMap<String, Object> sent = new HashMap<>(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HashMap<String, Object> headers = new HashMap<>();
                    final String body = request(method, url, sent, headers);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(tag, body, headers);
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onErrorResponse(tag, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static String request(String method, String url, HashMap<String, Object> params,
            HashMap<String, Object> headers) throws Exception {
        boolean get = "GET".equals(method);
        if (get && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            url = builder.build().toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
