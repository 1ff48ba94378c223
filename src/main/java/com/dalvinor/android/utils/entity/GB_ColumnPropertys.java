/*
 * Holds a column's type string followed by the values of its constraint properties, so one column
 * can carry several constraints. The package-private constructor puts the type first, and each
 * addColumnProperty appends after it in call order.
 */
package com.dalvinor.android.utils.entity;

import com.dalvinor.android.options.GB_ColumnProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * @see GB_ColumnProperty
 * 因为一个property有可能对应多个constraint property
 * 所以必须使用此类表示
 */
public class GB_ColumnPropertys {

    private List<String> propertys = new ArrayList<String>();

    GB_ColumnPropertys(String columnType) {
        propertys.add(columnType);
    }

    public int size() {
        return propertys.size();
    }

    public void addColumnProperty(GB_ColumnProperty property) {
        propertys.add(property.getValue());
    }

    public ListIterator<String> listIterator() {
        return propertys.listIterator();
    }

}
