/*
 * Enumerates the main screen's four tabs in declaration order: manager, expert, shop, mine.
 */
package com.welsaren.app.options;

/**
 * 主界面的四个标签页
 */
public enum MainFragmentType {
	MAINFRAGMENT_TYPE_MANAGER, MAINFRAGMENT_TYPE_EXPERT, MAINFRAGMENT_TYPE_SHOP, MAINFRAGMENT_TYPE_MINE
}
