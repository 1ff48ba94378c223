/*
 * Callback that receives an option list as ordered key-to-label pairs.
 */
package cn.welsaren.health.BuleAll.XueYA;

import java.util.LinkedHashMap;

public interface DataListener {

    public void onDataSuccess(LinkedHashMap<String, String> dataMap);

}
