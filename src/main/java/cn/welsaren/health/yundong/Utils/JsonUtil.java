/*
 * Converts between JSON text and Java objects with Gson. Only parseJsonToBean uses the static Gson
 * with custom adapters for String, Integer, Long, Double, Boolean, lists and objects, plus a date
 * format. The other methods build a plain Gson on each call, so those adapters do not apply to
 * them. parseJsonToBean and parseJsonToMap return null on failure, while parseJsonToList and
 * beanToJson let exceptions reach the caller.
 */
package cn.welsaren.health.yundong.Utils;

import cn.welsaren.health.util.LogE;
import cn.welsaren.health.yundong.gson.BooleanTypeAdapter;
import cn.welsaren.health.yundong.gson.DoubleTypeAdapter;
import cn.welsaren.health.yundong.gson.IntegerTypeAdapter;
import cn.welsaren.health.yundong.gson.ListJsonDeserializer;
import cn.welsaren.health.yundong.gson.LongTypeAdapter;
import cn.welsaren.health.yundong.gson.ObjTypeAdapterFactory;
import cn.welsaren.health.yundong.gson.StringTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * Adapters registered here replace Gson's defaults for those boxed types, and the date pattern
     * governs Date fields read by this instance.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new ObjTypeAdapterFactory())
            .registerTypeAdapter(String.class, new StringTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeHierarchyAdapter(List.class, new ListJsonDeserializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm").create();


    public static String parseMapToJson(Map<?, ?> map) {
        try {
            Gson gson = new Gson();
            // Any exception is swallowed, and the method returns null.
            return gson.toJson(map);
        } catch (Exception e) {
        }
        return null;
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        // The whole input is logged before parsing.
        LogE.LogCs("parseJsonToBean: "  + json);
        T vo = null;
        try {
            vo = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }

    public static Map<String, Object> parseJsonToMap(String json) {
        Map<String, Object> map = null;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type; through plain Gson, JSON
        // numbers inside the map come back as Double.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            map = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static List<?> parseJsonToList(String json, Type type) {
        List<?> list = null;
        Gson gson = new Gson();
        // Unlike the two parse methods above, parse errors propagate to the caller.
        list = gson.fromJson(json, type);
        return list;
    }

    public static String beanToJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
