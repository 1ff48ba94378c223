package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsaren.app.activity.shop.AddressActivity;
import com.welsaren.app.activity.shop.AddressEditActivity;
import com.welsaren.app.activity.shop.DetailActivity;
import com.welsaren.app.activity.shop.OrderActivity;
import com.welsaren.app.manager.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 34-35: checking out (address, points, delivery, payment) and the addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppScreens {

	/** The order screen for two of the product, reached with buy from its detail. */
	static OrderActivity buyTwo(String productId) throws Exception {
		DetailActivity detail = ShopTabTest.detail(productId);
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.num_layout)).getChildAt(0)).getChildAt(2).performClick();
		detail.findViewById(R.id.buy).performClick();
		OrderActivity order = next(detail, OrderActivity.class);
		// The screen is usable only when both options of each list and the user's points have come
		// from the server.
		waitUntil(() -> ((ViewGroup) order.findViewById(R.id.pay_layout)).getChildCount() == 2
				&& ((ViewGroup) order.findViewById(R.id.ems_layout)).getChildCount() == 2 && !ShopTabTest.text(order, R.id.jifen_my).isEmpty());
		return order;
	}

	/** Picks the delivery or payment option (the layout's n-th). */
	static void choose(OrderActivity order, int layout, int n) {
		((ViewGroup) ((ViewGroup) order.findViewById(layout)).getChildAt(n)).getChildAt(0).performClick();
	}

	/** Whether the option's icon, which names it, has loaded beside its radio button. */
	static boolean iconShown(OrderActivity order, int layout, int n) {
		return ((ImageView) ((ViewGroup) ((ViewGroup) order.findViewById(layout)).getChildAt(n)).getChildAt(1)).getDrawable() != null;
	}

	static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
	}

	@Test
	public void placesTheOrderAndThePaymentEndsUnpaid() throws Exception {
		ShopTabTest.signInWithCart("13400000904");
		ShopTabTest.auth("Api/Address/add", "name", "王五", "mobile", "13400000904", "province", "广东", "city", "广州", "address", "天河路1号");
		OrderActivity order = buyTwo("101");
		assertEquals("广东广州天河路1号  王五收  13400000904", ShopTabTest.text(order, R.id.address));
		assertEquals("0", ShopTabTest.text(order, R.id.jifen_my));
		// The screen formats the float sum, so 219.90f * 2 shows as "439.8", while the server logs
		// 439.80.
		assertEquals(order.getString(R.string.text_shop_order_money, String.valueOf(219.90f * 2)), ShopTabTest.text(order, R.id.money));
		waitUntil(() -> iconShown(order, R.id.ems_layout, 0) && iconShown(order, R.id.ems_layout, 1)
				&& iconShown(order, R.id.pay_layout, 0) && iconShown(order, R.id.pay_layout, 1));

		// more points than the user has are refused by the server
		((EditText) order.findViewById(R.id.jifen_use)).setText("5");
		order.findViewById(R.id.buy).performClick();
		waitUntil(() -> "积分不足".equals(toast()));

		((EditText) order.findViewById(R.id.jifen_use)).setText("0");
		choose(order, R.id.ems_layout, 1);
		choose(order, R.id.pay_layout, 1);
		order.findViewById(R.id.buy).performClick();
		// The WeChat request is never sent, so the order stays unpaid and the screen stays open.
		waitUntil(() -> logged("request for wx0000000000000000 not sent, unpaid"));
		// The server must have recorded product 101 with quantity 2 and a total of 439.80.
		assertTrue(SERVER_LOG.toString().matches("(?s).*order \\d+ of user \\d+: \\{101=2}, total 439.80, unpaid.*"));
		assertTrue(!order.isFinishing());

		// Alipay: its SDK answers unpaid here before it tries the network (in the first seconds
		// after the phone's start it refuses a payment as a repeat); the screen then goes back
		// to the main screen, whatever the answer.
		choose(order, R.id.pay_layout, 0);
		order.findViewById(R.id.buy).performClick();
		waitUntil(() -> logged("resultStatus={5000}") && order.isFinishing());
	}

	@Test
	public void anOrderWithNoAddressTakesTheUserToTheAddresses() throws Exception {
		ShopTabTest.signInWithCart("13400000905");
		OrderActivity order = buyTwo("201");
		waitUntil(() -> order.findViewById(R.id.btn_add_address).getVisibility() == View.VISIBLE);
		order.findViewById(R.id.buy).performClick();
		next(order, AddressActivity.class);
		// Without an address, buying opens the addresses and places no order on the server.
		assertTrue(!SERVER_LOG.toString().contains("of user " + DaoManager.getInstance().userLoginInfo().getUserid() + ":"));
	}

	/** Adds or edits an address on the edit screen that the screen opened, and hands the result back. */
	static void save(Activity from, String city, String street) throws Exception {
		AddressEditActivity edit = next(from, AddressEditActivity.class);
		String[] fields = {"李雷", "13400000906", "广东", city, street};
		int[] ids = {R.id.receiver, R.id.mobile, R.id.province, R.id.city, R.id.address};
		for (int i = 0; i < ids.length; i++) {
			((EditText) edit.findViewById(ids[i])).setText(fields[i]);
		}
		edit.findViewById(R.id.save).performClick();
		waitUntil(edit::isFinishing);
		// The edit screen's result is handed back by hand, which makes the addresses screen
		// reload.
		shadowOf(from).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
	}

	static LinearLayout row(AddressActivity addresses, int index) {
		// Each address adds two children to the list, one address per two children, so address n
		// is at child 2n: one address gives 2 children, two give 4.
		return (LinearLayout) ((ViewGroup) addresses.findViewById(R.id.content)).getChildAt(index * 2);
	}

	@Test
	public void managesTheAddressesAndTheOrderGetsTheChosenOne() throws Exception {
		ShopTabTest.signInWithCart("13400000906");
		OrderActivity order = buyTwo("301");
		order.findViewById(R.id.add_address).performClick();
		AddressActivity addresses = next(order, AddressActivity.class);
		addresses.findViewById(R.id.add_address).performClick();
		save(addresses, "广州", "天河路1号");
		waitUntil(() -> ((ViewGroup) addresses.findViewById(R.id.content)).getChildCount() == 2);
		addresses.findViewById(R.id.add_address).performClick();
		save(addresses, "深圳", "深南大道2号");
		waitUntil(() -> ((ViewGroup) addresses.findViewById(R.id.content)).getChildCount() == 4);

		// edit the first (the default: it can't be deleted), then make the second the default
		row(addresses, 0).performClick();
		// Editing passes the chosen address in the extras. Adding passes none.
		assertTrue(!shadowOf(addresses).peekNextStartedActivity().getExtras().isEmpty());
		save(addresses, "广州", "天河路3号");
		waitUntil(() -> visibleTexts(row(addresses, 0)).contains(addresses.getString(R.string.text_shop_address_address, "广东广州天河路3号")));
		LinearLayout before = row(addresses, 0);
		row(addresses, 1).findViewById(R.id.temp_3).performClick();
		// This polls the server until the second address is the default.
		waitUntil(() -> ShopTabTest.auth("Api/Address/lists").matches(".*深南大道2号\",\"id\":\"\\d+\",\"isdefault\":\"1\".*"));
		// the list is fetched again and drawn anew
		waitUntil(() -> row(addresses, 0) != before);

		// the first, no longer the default, is deleted from its edit screen
		row(addresses, 0).performClick();
		AddressEditActivity edit = next(addresses, AddressEditActivity.class);
		edit.findViewById(R.id.btn_right_layout).performClick();
		waitUntil(edit::isFinishing);
		shadowOf(addresses).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		waitUntil(() -> ((ViewGroup) addresses.findViewById(R.id.content)).getChildCount() == 2);

		addresses.findViewById(R.id.btn_left_layout).performClick();
		// Leaving the addresses hands their result to the order, which shows the new default.
		shadowOf(order).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), null);
		waitUntil(() -> ShopTabTest.text(order, R.id.address).equals("广东深圳深南大道2号  李雷收  13400000906"));
	}
}
