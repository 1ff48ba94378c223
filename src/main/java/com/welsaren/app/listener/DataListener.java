/*
 * Callback that hands a map of string pairs to its implementer.
 */
package com.welsaren.app.listener;

import java.util.Map;

public interface DataListener {
	public void onDataSuccess(Map<String,String> params);
}
