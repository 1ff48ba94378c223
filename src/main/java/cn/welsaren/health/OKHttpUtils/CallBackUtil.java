package cn.welsaren.health.OKHttpUtils;

import okhttp3.Call;

/**
 * What OkhttpUtil hands a request's outcome to, on the main thread.
 */
public abstract class CallBackUtil<T> {

    /** The request could not be sent or its answer not read. */
    public abstract void onFailure(Call call, Exception e);

    /** The server answered with a success code. */
    public abstract void onResponse(T response);

    /** The server answered with an error code; msg is its answer. */
    public abstract void Errordata(String msg);

    /** A callback that takes the answer as text. */
    public static abstract class CallBackString extends CallBackUtil<String> {
    }
}
