/*
 * Collects per-column settings for one table in a single map, keyed by a prefix constant combined
 * with the column name: a validation rule, a value, and a column type that can grow into a
 * GB_ColumnPropertys holding constraints. Setters skip null input, so an unset key stays absent
 * and the getters throw for it. setTypeForColumn must run before addColumnProperty for the same
 * column, because constraints attach to the entry stored under the type key.
 */
package com.dalvinor.android.utils.entity;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.options.GB_ColumnProperty;
import com.dalvinor.android.options.GB_ColumnType;
import com.dalvinor.android.utils.GB_DatabaseUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 存放数据库一个表结构相关信息
 */
public class GB_DatabaseInfo {

    private Map<String, Object> info = new HashMap<String, Object>();

    /**
     * 指定列数据校验规则,支持正则表达式
     * 当需要校验时,必须在插入前设置
     */
    public void setRuleForColumn(String rule, String column) {
        // A null rule is skipped, so any rule already stored for the column is kept rather than
        // cleared.
        if (!GB_ToolUtils.isNull(rule))
            info.put(GB_StringUtils.appendString(GB_DatabaseUtils.kRule, column), rule);
    }

    /**
     * 为指定列设定的数据内容
     */
    public void setValueForColumn(Object value, String column) {
        if (!GB_ToolUtils.isNull(value))
            info.put(GB_StringUtils.appendString(GB_DatabaseUtils.kValue, column), value);
    }

    /**
     * 获取指定列设定的数据规则
     *
     * @param column 列名
     */
    public String getRuleForColumn(String column) {
        // A rule must have been set for the column: for a missing key get returns null and
        // toString throws NullPointerException.
        return info.get(GB_StringUtils.appendString(GB_DatabaseUtils.kRule, column)).toString();
    }

    /**
     * 获取指定列设定的数据内容
     *
     * @param column 列名
     */
    public String getValueForColumn(String column) {
        // Returns the stored object's toString, so a non-String value comes back as text; the
        // column must have a value set or this throws.
        return info.get(GB_StringUtils.appendString(GB_DatabaseUtils.kValue, column)).toString();
    }


    /**
     * 设置指定column数据类型
     *
     * @param type   Value
     * @param column 列名
     */
    public void setTypeForColumn(GB_ColumnType type, String column) {
        if (!GB_ToolUtils.isNull(type)) {
            // Stores only the type's string value; addColumnProperty later swaps it for a
            // GB_ColumnPropertys under the same key.
            info.put(GB_StringUtils.appendString(GB_DatabaseUtils.kType, column), type.getValue());
        }
    }

    /**
     * 为指定column添加约束<br>
     *
     * @param property 约束
     * @param column   列名
     * @see GB_ColumnPropertys
     */
    public void addColumnProperty(GB_ColumnProperty property, String column) {
        String key = GB_StringUtils.appendString(GB_DatabaseUtils.kType, column);
        // Without a prior setTypeForColumn the constraint is dropped and only a log call is made.
        if (info.containsKey(key)) {
            Object object = getObjectForKey(key);
            // The first constraint wraps the plain type string in a new list; later ones append to
            // it, e.g. a type plus two constraints gives a list of size 3 with the type first.
            if (object instanceof GB_ColumnPropertys) {
                GB_ColumnPropertys propertys = (GB_ColumnPropertys) object;
                propertys.addColumnProperty(property);
                info.put(key, propertys);
            } else if (object instanceof String) {
                GB_ColumnPropertys propertys = new GB_ColumnPropertys((String) object);
                propertys.addColumnProperty(property);
                info.put(key, propertys);
            }
        } else {
            GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDatabaseInfoNoColumn);
        }
    }

    /**
     * 获取指定key对应的数据
     */
    public Object getObjectForKey(String key) {
        return info.get(key);
    }

    /**
     * 获取里面有多少个列
     */
    public int size() {
        // Counts map entries, not columns: a column with a rule, a value and a type contributes
        // three.
        return info.size();
    }

    /**
     * 获取迭代器
     */
    public Iterator<Map.Entry<String, Object>> iterator() {
        return info.entrySet().iterator();
    }

    /**
     * 是否为空
     */
    public boolean isBlank() {
        // info is created with the field and never reassigned, so this comes down to size() == 0.
        return GB_ToolUtils.isNull(info) || size() == 0;
    }

    /**
     * 是否不为空
     */
    public boolean isNotBlank() {
        return size() > 0;
    }

}
