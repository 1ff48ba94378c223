package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsaren.app.activity.user.FriendActivity;
import com.welsaren.app.manager.DaoManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3 of the Mine tab: relatives, listed, bound by relation and mobile, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest extends AppScreens {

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
		waitUntil(() -> "该手机号尚未注册".equals(toast()));
		assertEquals(0, rows.getChildCount());

		bind(screen, "母亲", "13400000102");
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("", ((EditText) row(screen.findViewById(R.id.save_layout), 0, 3)).getText().toString());

		// opened again, the relative comes from the server's list
		FriendActivity again = Robolectric.buildActivity(FriendActivity.class).setup().get();
		ViewGroup listed = again.findViewById(R.id.content_layout);
		waitUntil(() -> listed.getChildCount() == 1);
		assertEquals("13400000102", ((EditText) row(listed, 0, 3)).getText().toString());
		assertEquals("母亲", ((EditText) row(listed, 0, 0)).getText().toString());

		((View) row(listed, 0, -1)).performClick();
		waitUntil(() -> listed.getChildCount() == 0);
		assertFalse(post("Api/Friend/lists", "userid", DaoManager.getInstance().userLoginInfo().getUserid(),
				"token", DaoManager.getInstance().userLoginToken()).contains("13400000102"));
	}
}
