/*
 * Adapts AsyncTask to a callback object: each lifecycle hook forwards its arguments unchanged to
 * the AsyncTaskSteps given to the constructor, so callers supply behaviour without subclassing.
 * AsyncTask runs onPreExecute, onPostExecute and onProgressUpdate on the UI thread and
 * doInBackground on a worker thread, and passes the map returned by doInBackground to
 * onPostExecute.
 */
package com.dalvinor.android.widgets;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * GeekBean框架DemoLib异步线程<br>
 * 该线程使用静态内部类使用
 * 要不调用线程取消,会一直引用创建对象的Activity
 * 导致内存溢出
 */
public class GB_NetWorkAsyncTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

    /**
     * Must not be null: every hook calls it without a check.
     */
    private AsyncTaskSteps asyncTaskSteps;

    public GB_NetWorkAsyncTask(AsyncTaskSteps steps) {
        this.asyncTaskSteps = steps;
    }

    /**
     * 网络访问前调用<br>
     */
    @Override
    public void onPreExecute() {
        asyncTaskSteps.onPreExecute();
    }

    /**
     * 网络访问执行接口,在该接口封装了网络访问方法<br>
     * 子线程执行,不能更新UI<br>
     * 可调用{@code onProgressUpdate}更新主线程UI
     */
    @Override
    public HashMap<String, Object> doInBackground(String... params) {
        return asyncTaskSteps.doInBackground(params);
    }

    /**
     * 网络访问返回调用<br>
     */
    @Override
    public void onPostExecute(HashMap<String, Object> result) {
        asyncTaskSteps.onPostExecute(result);
    }

    /**
     * 线程被强制取消时调用<br>
     * 此时需清除未发送请求池<br>
     * 避免数据错乱产生
     */
    @Override
    public void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once cancel has been requested.
        asyncTaskSteps.onCancelled();
    }

    /**
     * 可调用{@code publishProgress}来执行此方法,以更新UI<br>
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        // Runs on the UI thread with the values given to publishProgress.
        asyncTaskSteps.onProgressUpdate(values);
    }

    public interface AsyncTaskSteps {
        void onPreExecute();

        HashMap<String, Object> doInBackground(String... params);

        void onPostExecute(HashMap<String, Object> result);

        void onCancelled();

        void onProgressUpdate(Integer... values);
    }

}
