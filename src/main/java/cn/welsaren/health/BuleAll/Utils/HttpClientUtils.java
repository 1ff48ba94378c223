/*
 * Sends one form POST per call on a new thread and posts the outcome back to the main thread
 * through the listener. userid and token from App.settings go first, then every entry of params as
 * String.valueOf text, so a null value is sent as "null". One client and one main-looper handler
 * are shared through the lazily created singleton.
 */
package cn.welsaren.health.BuleAll.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.welsaren.health.App;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs for the Bluetooth screens: the signed-in user's userid and token go with the given
 * fields; the answer comes back on the main thread (result false when nothing came back).
 */
public class HttpClientUtils {

    public interface OnHttpClientListener {
        void onData(boolean result, String res);
    }

    private static HttpClientUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClientUtils getInstance() {
        if (instance == null) {
            instance = new HttpClientUtils();
        }
        return instance;
    }

    public void httpPostForm(final Map<String, Object> params, Context context, final OnHttpClientListener listener, final String url) {
        FormBody.Builder body = new FormBody.Builder();
        // If params also holds "userid" or "token", both copies are sent, because FormBody keeps
        // repeated names.
        body.add("userid", App.settings.getString("userid", ""));
        body.add("token", App.settings.getString("token", ""));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        final Request request = new Request.Builder().url(url).post(body.build()).build();
        new Thread(() -> {
            boolean result;
            String res;
            // try-with-resources closes the response after its body is read; a non-2xx status
            // still reads the body but reports false.
            try (Response response = client.newCall(request).execute()) {
                result = response.isSuccessful();
                res = response.body() == null ? "" : response.body().string();
            } catch (Exception e) {
                result = false;
                // An exception without a message gives the text "null", since "" + null is "null".
                res = "" + e.getMessage();
            }
            final boolean ok = result;
            final String text = res;
            handler.post(() -> listener.onData(ok, text));
        }).start();
    }
}
