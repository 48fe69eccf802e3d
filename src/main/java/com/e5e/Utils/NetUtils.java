/*
 * Lazily created singleton around one OkHttpClient that sends form-encoded POSTs asynchronously.
 * The outcome is only logged, and the caller never learns whether a post succeeded.
 */
package com.e5e.Utils;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetUtils {
    private static final String TAG = "NetUtils";
    private static NetUtils instance;
    /**
     * One client serves all posts, so its connection pool and threads are reused.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    /**
     * 异步表单POST
     */
    public void okHttpPost(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's iteration order. A null map throws
        // here before any request is made.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // enqueue returns at once. The callbacks run on OkHttp's background threads, not on the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "post failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i(TAG, "post " + response.code());
                // The body is never read. Closing the response releases the connection for reuse.
                response.close();
            }
        });
    }
}
