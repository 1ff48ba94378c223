/*
 * Drives the relatives screens against the test server. One test binds relatives on
 * FriendActivity's entry row and deletes one from a freshly opened screen. The other has the
 * server hold one account's readings and checks the figures FriendBuyActivity shows for it. Both
 * bind and the assertions reach into rows by child index through row, so they depend on each row's
 * layout.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsaren.app.activity.user.FriendActivity;
import com.welsaren.app.activity.user.FriendBuyActivity;
import com.welsaren.app.manager.DaoManager;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 4 of the Mine tab: relatives, listed, bound by relation and mobile, and deleted; a relative's blood sugar. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AppScreens {

	/**
	 * A negative field gives child 0 of the row, the button. Any other field gives the field-th
	 * child of child 1, the row's fields. The cast to T is unchecked, so a wrong index or type
	 * fails only at the caller's cast.
	 */
	@SuppressWarnings("unchecked")
	/** The field of a row (0 the relation, 3 the mobile) or its button (-1). */
	static <T> T row(ViewGroup rows, int row, int field) {
		ViewGroup layout = (ViewGroup) rows.getChildAt(row);
		return (T) (field < 0 ? layout.getChildAt(0) : ((ViewGroup) layout.getChildAt(1)).getChildAt(field));
	}

	/** Binds a relative on the entry row: picks the relation, types the mobile and saves. */
	static void bind(FriendActivity screen, String relation, String mobile) throws Exception {
		ViewGroup entry = screen.findViewById(R.id.save_layout);
		Map<String, String> relations = new HashMap<>();
		// The relation picker needs the list loaded, so the call is repeated until its callback
		// has put at least one entry in the map.
		waitUntil(() -> {
			DaoManager.getInstance().friendData(relations::putAll, false);
			return !relations.isEmpty();
		});
		((EditText) row(entry, 0, 0)).performClick();
		chooseInDialog(relation);
		((EditText) row(entry, 0, 3)).setText(mobile);
		((View) row(entry, 0, -1)).performClick();
	}

	@Test
	public void bindsListsAndDeletesRelatives() throws Exception {
		createAccount("13400000102", "secret2");
		FriendActivity screen = openFromMine("13400000101", R.id.layout_friend, FriendActivity.class);
		ViewGroup rows = screen.findViewById(R.id.content_layout);
		bind(screen, "母亲", "13400000199");
		// A mobile with no account is refused with the server's toast and adds no row.
		waitUntil(() -> "该手机号尚未注册".equals(toast()));
		assertEquals(0, rows.getChildCount());

		bind(screen, "母亲", "13400000102");
		waitUntil(() -> rows.getChildCount() == 1);
		// After a successful bind, the mobile field of the entry row is empty again.
		assertEquals("", ((EditText) row(screen.findViewById(R.id.save_layout), 0, 3)).getText().toString());

		// opened again, the relative comes from the server's list
		FriendActivity again = Robolectric.buildActivity(FriendActivity.class).setup().get();
		ViewGroup listed = again.findViewById(R.id.content_layout);
		waitUntil(() -> listed.getChildCount() == 1);
		assertEquals("13400000102", ((EditText) row(listed, 0, 3)).getText().toString());
		assertEquals("母亲", ((EditText) row(listed, 0, 0)).getText().toString());

		((View) row(listed, 0, -1)).performClick();
		waitUntil(() -> listed.getChildCount() == 0);
		// The server's own list no longer holds the deleted mobile, so the delete reached the
		// server and not only the screen.
		assertFalse(post("Api/Friend/lists", "userid", DaoManager.getInstance().userLoginInfo().getUserid(),
				"token", DaoManager.getInstance().userLoginToken()).contains("13400000102"));
	}

	@Test
	public void aRelativesBloodSugarIsComputedFromTheirRecords() throws Exception {
		createAccount("13400000104", "secret1");
		storeLogin("13400000104", "secret1");
		long now = System.currentTimeMillis() / 1000;
		// Each pair is a value and how many days back it was measured, at 86400 seconds a day. The
		// expected figures fit this data: week 7.0 is the mean of all four (28/4), yesterday 8.0
		// is the single reading one day back, and today 5.5 is the mean of 6.0 and 5.0.
		for (String[] record : new String[][] { { "9.0", "3" }, { "8.0", "1" }, { "6.0", "0" }, { "5.0", "0" } }) {
			ShopTabTest.auth("Api/Bloodsugar/add", "value", record[0], "period", "1", "time",
					String.valueOf(now - Long.parseLong(record[1]) * 86400), "remark", "", "type", "2");
		}
		// The second account binds the first by mobile, so the screen opened with that mobile
		// shows the first account's readings.
		createAccount("13400000103", "secret1");
		storeLogin("13400000103", "secret1");
		ShopTabTest.auth("Api/Friend/bind", "relation", "2", "mobile", "13400000104");

		FriendBuyActivity screen = Robolectric.buildActivity(FriendBuyActivity.class,
				new Intent().putExtra("mobile", "13400000104")).setup().get();
		// The other fields are read only after the week value has arrived.
		waitUntil(() -> ShopTabTest.text(screen, R.id.week_value).equals("7.0"));
		assertEquals("[测试, 母亲, 更新于:" + LocalDate.now() + ", 8.0, 5.5]", String.format("[%s, %s, %s, %s, %s]",
				ShopTabTest.text(screen, R.id.name), ShopTabTest.text(screen, R.id.relationship), ShopTabTest.text(screen, R.id.lastupdate),
				ShopTabTest.text(screen, R.id.yesterday_value), ShopTabTest.text(screen, R.id.today_value)));
	}
}
