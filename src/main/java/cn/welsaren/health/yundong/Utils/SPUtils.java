/*
 * Typed key-value storage in the private SharedPreferences file FILE_NAME. put picks the typed
 * setter from the value's runtime class and stores any other type as its toString text. get picks
 * the getter from the default's runtime class, so the default must match how the key was written.
 * Overloads without a Context use App.getIntance(). Every write goes through
 * SharedPreferencesCompat, which uses apply when reflection finds it and commit otherwise.
 */
package cn.welsaren.health.yundong.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welsaren.health.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
    public static final String FILE_NAME = "SCM_SHARE_DATA";//要保存的文件名
    public static final String TOKEN = "token";
    public static final String TOKEN_EXPIRES = "tokenExpires";
    public static final String MEMBER_ID = "memberId";
    public static final String PHONE = "phone";
    public static final String NAME = "name";
    public static final String ROLE_TYPE = "RoleType";


    /**
     * 构造方法
     */
    public SPUtils() {
        // Throwing here keeps the class usable only through its static methods.
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static void put(String key, Object object) {
        // A null value is ignored, so any stored value stays; the Context overload below has no
        // such check and would call toString on null.
        if (object == null) {
            return;
        }

        put(App.getIntance(), key, object);

    }

    public static void putModelObject(String key, Object object) {
        if (object == null) {
            return;
        }
        // The value is stored as plain Gson JSON text and must be read back with a String default
        // and parsed.
        put(App.getIntance(), key, JsonUtil.beanToJson(object));
    }

    /**
     * 存储数据
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A Double or any other type is stored as text, so 1.5 becomes "1.5" and needs a
            // String default to read back.
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(String key, Object defaultObject) {
        return get(App.getIntance(), key, defaultObject);
    }

    /**
     * 获取保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // A key written with another type makes the typed getter throw ClassCastException; an int
        // key read with a String default, for example.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A default of any other type, including null, returns null without reading the file.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        // With apply, the in-memory values change at once and the disk write happens in the
        // background.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        return sp.getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // A null method means the editor has no apply; that case and any reflection
                // failure fall through to commit.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // commit blocks until the write is on disk.
            editor.commit();
        }
    }

}
