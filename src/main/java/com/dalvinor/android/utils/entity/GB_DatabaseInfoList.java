/*
 * Keeps GB_DatabaseInfo objects in insertion order and hands them out through a ListIterator;
 * addInfo drops null arguments.
 */
package com.dalvinor.android.utils.entity;

import com.dalvinor.android.utils.GB_ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 多个{@link GB_DatabaseInfo}对象列表
 */
public class GB_DatabaseInfoList {

    /**
     * 内部对象实体
     */
    private List<GB_DatabaseInfo> infoList = new ArrayList<GB_DatabaseInfo>();

    /**
     * 添加一个实体
     *
     * @param info
     */
    public void addInfo(GB_DatabaseInfo info) {
        if (GB_ToolUtils.isNotNull(info))
            infoList.add(info);
    }

    /**
     * 获取迭代器
     */
    public ListIterator<GB_DatabaseInfo> listIterator() {
        // The iterator works on the internal list, so its remove, set or add change the stored
        // entries.
        return infoList.listIterator();
    }

}
