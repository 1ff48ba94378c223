/*
 * Sends form POSTs asynchronously on OkHttp's dispatcher with one shared client (15 s connect, 30
 * s read timeout) and posts every outcome to the main thread. Fields from params go first, with a
 * null value sent as ""; userid and token from App.settings are added only when params lacks those
 * keys. A transport failure reaches onFailure, a 2xx answer reaches onResponse, and any other
 * status reaches Errordata, both with the body text.
 */
package cn.welsaren.health.OKHttpUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.welsaren.health.App;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the app's server. The signed-in user's userid and token go with every request
 * that does not name them itself; the outcome comes back on the main thread.
 */
public class OkhttpUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void okHttpPost(String url, Map<String, String> params, final CallBackUtil.CallBackString callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // FormBody.Builder does not accept a null value, so null is replaced by "".
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // containsKey lets a caller send its own userid or token, even a null one that goes out as
        // "".
        if (!params.containsKey("userid")) {
            body.add("userid", App.settings.getString("userid", ""));
        }
        if (!params.containsKey("token")) {
            body.add("token", App.settings.getString("token", ""));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(() -> callBack.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread, not the main thread. If reading throws, the
                // IOException leaves onResponse and no callback method runs.
                final String text = response.body() == null ? "" : response.body().string();
                final boolean ok = response.isSuccessful();
                handler.post(() -> {
                    if (ok) {
                        callBack.onResponse(text);
                    } else {
                        callBack.Errordata(text);
                    }
                });
            }
        });
    }
}
