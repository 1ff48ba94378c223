/*
 * Maps each option-list key to a Task that knows its data preference key, its timestamp preference
 * key and its URL. cache serves the stored list when it was saved at most 20 minutes ago. net
 * starts at most one request per task at a time and queues the listeners; on a successful response
 * it stores the data field and the current time, then notifies every queued listener. Offline, net
 * hands stored data to the caller regardless of its age. Stored data is a JSON array of objects
 * with "key" and "value", delivered as an insertion-ordered map.
 */
package cn.welsaren.health.BuleAll.XueYA;

import cn.welsaren.health.BuleAll.UrlManager;
import com.welsaren.app.utils.ResponseUtils;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_HttpUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFactory {

    private static DataFactory instance;

    public static DataFactory getInstance() {
        if (null == instance) {
            instance = new DataFactory();
        }
        return instance;
    }

    // 缓存有效期，单位秒
    private final int DATA_TIMEOUT = 20 * 60;

    /**
     * Keyed by the data preference key; set replaces any existing task for that key.
     */
    private Map<String, Task> map;
    private Task task;

    public DataFactory() {
        super();
        this.map = new HashMap<String, Task>();
    }

    public void set(String key, String k_timeout, String url) {
        this.map.put(key, new Task(key, k_timeout, url));
    }

    public boolean cache(String key, DataListener dataListener) {
        // The key must have been registered through set, or the lookup yields null and this call
        // throws.
        return this.map.get(key).cache(dataListener);
    }

    public void netAll() {
        for (String key : this.map.keySet()) {
            this.map.get(key).net(null);
        }
    }

    public void net(String key, DataListener dataListener) {
        // The same precondition applies here: unregistered keys throw.
        this.map.get(key).net(dataListener);
    }

    /**
     * Shares one request among all callers of a key; the listeners queue until the request
     * succeeds.
     */
    class Task {
        private String key;
        /**
         * Preference key holding the System.currentTimeMillis of the last successful save, stored
         * as text.
         */
        private String timeout;
        private String url;

        private List<DataListener> listeners = new ArrayList<DataListener>();
        /**
         * True while a request is in flight; later calls only queue their listener and never start
         * a second request.
         */
        private boolean isExe = false;

        Task(String key, String timeout, String url) {
            this.key = key;
            this.timeout = timeout;
            this.url = url;
        }

        public void net(DataListener dataListener) {

            if (GB_HttpUtils.hasNetwork()) {

                synchronized (this) {
                    if (null != dataListener) {
                        this.listeners.add(dataListener);
                    }
                    if (!isExe) {
                        isExe = true;
                        // Every task posts the same parameter list from UrlManager; only the URL
                        // differs.
                        List<NameValuePair> arr = UrlManager.getInstance().getArr();

                        GB_NetWorkUtils.startSinglePostAsyncRequest(url, arr, 1, new GB_OnNetWorkListener() {

                            @Override
                            public void GB_requestDidSuccess(GB_Response response, int requestCode) {
                                synchronized (this) {
                                    isExe = false;

                                    // A response that is not a success still clears isExe, but
                                    // leaves the queued listeners waiting for a later request.
                                    if (ResponseUtils.isSuccessStr(response.getResultStr())) {

                                        GB_SharedPreferenceUtils.setString(key, ResponseUtils.getData(response.getResultStr()));
                                        // Data is written before the timestamp, and both before
                                        // any listener runs, so a listener calling cache sees the
                                        // new data as fresh.
                                        GB_SharedPreferenceUtils.setString(timeout, System.currentTimeMillis() + "");

                                        // The size is captured first and the head is removed each
                                        // time, so listeners are notified in the order they were
                                        // queued and the queue ends empty.
                                        int size = listeners.size();
                                        for (int i = 0; i < size; i++) {
                                            DataListener dataListener = listeners.remove(0);
                                            // Each listener gets its own map parsed from the
                                            // stored copy, not from the response object.
                                            dataListener.onDataSuccess(jsonArray2Map(GB_SharedPreferenceUtils.getStringForKey(key)));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void GB_requestDidFailed(int requestCode) {
                                // On failure the queued listeners stay queued and are notified on
                                // the next successful request.
                                isExe = false;
                            }
                        });
                    }
                }
            } else {
                // With no network, a stored list of any age is delivered, and nothing is delivered
                // without a listener.
                if (GB_SharedPreferenceUtils.hasString(this.key) && (null != dataListener)) {
                    dataListener.onDataSuccess(jsonArray2Map(GB_SharedPreferenceUtils.getStringForKey(this.key)));
                }
            }
        }

        public boolean cache(DataListener dataListener) {

            // Example: saved at 1,000,000 ms and checked at 2,200,000 ms gives a 1,200,000 ms
            // difference, which equals 1200 × 1000 and still counts as fresh.
            if (GB_SharedPreferenceUtils.hasString(this.timeout) && GB_SharedPreferenceUtils.hasString(this.key) && ((System.currentTimeMillis() - Long.parseLong(GB_SharedPreferenceUtils.getStringForKey(this.timeout)))) <= DATA_TIMEOUT * 1000L) {
                // Without a listener the method reports a miss even when the data is fresh.
                if (null != dataListener) {
                    dataListener.onDataSuccess(jsonArray2Map(GB_SharedPreferenceUtils.getStringForKey(this.key)));
                    return true;
                }
            }
            return false;
        }

        /**
         * Each top-level member's value is read as a string; on a parse error, entries read before
         * it are kept.
         */
        private LinkedHashMap<String, String> jsonObject2Map(String jsonStr) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
                    Object key = iterator.next();
                    map.put(key.toString(), json.getString(key.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }

        /**
         * Example: [{"key":"1","value":"A"}] becomes {1=A}. A repeated key keeps its first
         * position with the later value, and a malformed entry stops parsing with the earlier
         * entries kept.
         */
        private LinkedHashMap<String, String> jsonArray2Map(String jsonStr) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    map.put(jsonObject.getString("key"), jsonObject.getString("value"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }

    }
}
