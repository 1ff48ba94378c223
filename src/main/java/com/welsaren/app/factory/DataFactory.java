/*
 * Keeps named download tasks, each POSTing to one URL and storing the answer in shared preferences
 * along with the time it was stored. Callers register a task with set, ask cache for data under
 * twenty minutes old, and use net to fetch it again. While a request runs, further net calls only
 * queue their listeners. One successful answer then hands the stored data, parsed into a key/value
 * map, to every queued listener.
 */
package com.welsaren.app.factory;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_HttpUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_SharedPreferenceUtils;
import com.welsaren.app.listener.DataListener;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFactory {

	private static DataFactory instance;

	/**
	 * In seconds: 20 * 60 = 1200, which cache multiplies by 1000 to compare against a millisecond
	 * age of 1,200,000.
	 */
	private final int DATA_TIMEOUT = 20 * 60;

	private Map<String, Task> map;

	private Task task;

	public DataFactory() {
		map = new HashMap<String, Task>();
	}

	public static DataFactory getInstance() {
		if (DataFactory.instance == null) {
			DataFactory.instance = new DataFactory();
		}
		return DataFactory.instance;
	}

	/**
	 * A later set with the same key replaces the earlier task. The timeout argument names the
	 * preference that holds the fetch time; it is not a duration.
	 */
	public void set(String key, String timeout, String url) {

		map.put(key, new Task(key, timeout, url));
	}

	// Returns true if fresh cached data was delivered to the listener
	public boolean cache(String key, DataListener listener) {
		// The key must have been registered with set first; otherwise map.get returns null and
		// this call throws.
		return map.get(key).cache(listener);
	}

	public void netAll() {
		Iterator<String> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			// Passing no listener means that, online, this only refreshes stored data, and offline
			// it does nothing.
			map.get(iter.next()).net(null);
		}
	}

	public void net(String key, DataListener listener) {
		map.get(key).net(listener);
	}

	class Task {

		private String key;

		private String timeout;

		private String url;

		/**
		 * Emptied only by a successful answer, so after a failed or rejected request the listeners
		 * stay queued until a later success.
		 */
		private List<DataListener> listeners = new ArrayList<DataListener>();

		/**
		 * True while a request is in flight, so overlapping net calls on this task start only one
		 * request.
		 */
		private boolean isExe = false;

		Task(String key, String timeout, String url) {
			this.key = key;
			this.timeout = timeout;
			this.url = url;
		}

		public void net(final DataListener listener) {
			if (GB_HttpUtils.hasNetwork()) {
				synchronized (this) {
					if (listener != null) {
						listeners.add(listener);
					}
					if (!isExe) {
						isExe = true;
						List<NameValuePair> arr = UrlManager.getInstance()
								.getArr();

						GB_NetWorkUtils.startSinglePostAsyncRequest(url, arr,
								1, new GB_OnNetWorkListener() {

									@Override
									public void GB_requestDidSuccess(
											GB_Response response, int requestID) {
										synchronized (this) {
											isExe = false;
											if (ResponseUtils.isSuccessStr(response
													.getResultStr())) {

												GB_SharedPreferenceUtils
														.setString(
																key,
																ResponseUtils
																		.getData(response
																				.getResultStr()));

												GB_SharedPreferenceUtils.setString(timeout,System.currentTimeMillis()+"");

												// The size is read once because each step removes
												// the head; every listener queued at this point gets
												// one call, each with its own freshly parsed map.
												int size = listeners.size();
												for (int i = 0; i < size; i++) {
													listeners.remove(0)
															.onDataSuccess(
																	jsonArray2Map(GB_SharedPreferenceUtils
																			.getStringForKey(key)));
												}
											}
										}
									}

									@Override
									public void GB_requestDidFailed(
											int requestID) {
										isExe = false;
									}
								});
					}
				}
			} else {
				// Offline, stored data is delivered at once whatever its age and nothing is
				// queued; with no stored data the listener is never called.
				if (GB_SharedPreferenceUtils.hasString(key)) {
					if (listener != null) {
						listener.onDataSuccess(jsonArray2Map(GB_SharedPreferenceUtils
								.getStringForKey(key)));
					}
				}
			}

		}

		public boolean cache(DataListener listener) {

			if (GB_SharedPreferenceUtils.hasString(timeout)
					&& GB_SharedPreferenceUtils.hasString(key)) {
				// Example: data stored 1,000,000 ms ago passes, while data stored 1,300,000 ms ago
				// fails and the method returns false.
				if (System.currentTimeMillis()
						- Long.parseLong(GB_SharedPreferenceUtils
								.getStringForKey(timeout)) <= DATA_TIMEOUT
						* 1000) {
					// A null listener makes the method return false even when the data is fresh.
					if (listener != null) {
						listener.onDataSuccess(jsonArray2Map(GB_SharedPreferenceUtils
								.getStringForKey(key)));
						return true;
					}
				}
			}

			return false;
		}

		private Map<String, String> jsonObject2Map(String json) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				JSONObject obj = new JSONObject(json);
				Iterator<String> iter = obj.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					map.put(key, obj.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return map;
		}

		private Map<String, String> jsonArray2Map(String json) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				JSONArray arr = new JSONArray(json);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// Each element must hold key and value fields: [{"key":"a","value":"1"}] gives
					// {a=1}. A repeated key keeps its last value, and a bad element ends the loop,
					// returning only the entries read before it.
					map.put(obj.getString("key"), obj.getString("value"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return map;
		}

	}

}
