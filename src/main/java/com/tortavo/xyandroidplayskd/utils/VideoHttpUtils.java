/*
 * Runs one asynchronous GET through a single shared OkHttpClient and reports the result to an
 * OnVideoHttpListener from OkHttp's callback thread, so a listener that touches views must post to
 * the main thread. A network error, a non-2xx status or a failed body read each go to failed; a
 * readable body is parsed by JsonUtils.jsonToList and handed to success.
 */
package com.tortavo.xyandroidplayskd.utils;

import com.tortavo.xyandroidplayskd.utils.listener.OnVideoHttpListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a replay's media JSON ({"data":[{cdn_url, duration}]}) and hands its videos to the
 * listener, on OkHttp's thread.
 */
public class VideoHttpUtils {
    private static VideoHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so concurrent first calls still create one instance and one client.
     */
    public static synchronized VideoHttpUtils getInstance() {
        if (instance == null) instance = new VideoHttpUtils();
        return instance;
    }

    /** A '|' (tokens have them) is sent escaped, as a URI must have it. */
    public void getDataAsyn(String url, final OnVideoHttpListener listener) {
        client.newCall(new Request.Builder().url(url.replace("|", "%7C")).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        listener.failed(new IOException("HTTP " + response.code()));
                        return;
                    }
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        listener.failed(e);
                        return;
                    }
                    listener.success(JsonUtils.jsonToList(body));
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
            }
        });
    }
}
