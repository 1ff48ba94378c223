/*
 * Shows a single-choice dialog built from a key-to-label map. The entries are sorted by numeric
 * key when every key is numeric, the default key is pre-selected, and a tap writes the label into
 * an EditText and passes the key to a SpinnerListener.
 */
package com.welsaren.app.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalvinor.android.utils.GB_StringUtils;
import com.welsaren.app.listener.SpinnerListener;

import java.util.Iterator;
import java.util.Map;

public class UIManager {

	private static UIManager instance;

	public static UIManager getInstance() {
		if (instance == null) {
			instance = new UIManager();
		}
		return instance;
	}

	/**
	 * 构造器创建单选对话框
	 * @param edit 输入框
	 * @param deft 默认选中的值
	 * @param strMap 可选的键与对应的显示字符串
	 * @param listener 选中后的回调
	 * @param activity 对话框所在页面
	 */
	public void startSingleChoice(final EditText edit, String deft, Map<String, String> strMap,
			final SpinnerListener listener, final Activity activity) {

		// keys and strs are parallel arrays filled in the map's iteration order, so index i in
		// each belongs to the same entry.
		final String[] strs = new String[strMap.size()];
		final String[] keys = new String[strMap.size()];

		Iterator<String> it = strMap.keySet().iterator();
		int temp = 0;
		boolean flag = true;
		while (it.hasNext()) {

			String key = it.next();
			keys[temp] = key;

			strs[temp++] = strMap.get(key);

			// flag stays true only while every key seen so far passes isNumeric; one non-numeric
			// key turns it off for good.
			if (GB_StringUtils.isNumeric(key) && flag) {
				flag = true;
			} else {
				flag = false;
			}

		}

		if (flag) {
			// Swap-based sort by integer value that moves keys and labels together, e.g. keys
			// "3","1","2" end as "1","2","3".
			for (int i = 0; i < keys.length - 1; i++) {
				for (int j = i + 1; j < keys.length; j++) {
					if (Integer.valueOf(keys[i]) > Integer.valueOf(keys[j])) {
						String tempKey = keys[j];
						String tempStr = strs[j];
						keys[j] = keys[i];
						strs[j] = strs[i];
						keys[i] = tempKey;
						strs[i] = tempStr;
					}
				}
			}
		}

		int defaultIndex = -1;
		// With no match or a null deft, defaultIndex stays -1 and the dialog opens with nothing
		// checked.
		for (int i = 0; i < keys.length; i++) {
			if (deft != null && deft.equals(keys[i])) {
				defaultIndex = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setSingleChoiceItems(strs, defaultIndex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which indexes the sorted arrays, so the label and the key come from the same
				// entry.
				edit.setText(strs[which]);
				listener.onItemSelected(keys[which]);

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
