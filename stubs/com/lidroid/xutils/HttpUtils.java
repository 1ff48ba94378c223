/*
 * Stand-in for xUtils 2's HttpUtils (not served here): sends the request with OkHttp (served)
 * on its own thread and hands the answer to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Answers are not cached here, whatever the size. */
    public HttpUtils configHttpCacheSize(int size) {
        return this;
    }

    /**
     * Returns nothing in this stub, unlike xUtils 2, whose send returns a handler through which
     * the request can be cancelled.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request.Builder builder = new Request.Builder();
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(query.build());
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            builder.url(url).post(body.build());
        }
        final Request request = builder.build();
        new Thread(() -> {
            try (Response response = client.newCall(request).execute()) {
                final String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    final ResponseInfo<T> info = new ResponseInfo<>((T) text, response.code());
                    handler.post(() -> callBack.onSuccess(info));
                } else {
                    final HttpException error = new HttpException(response.code(), text);
                    handler.post(() -> callBack.onFailure(error, text));
                }
            } catch (Exception e) {
                final HttpException error = new HttpException(0, String.valueOf(e.getMessage()));
                handler.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }
}
