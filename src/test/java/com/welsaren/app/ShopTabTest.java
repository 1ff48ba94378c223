/*
 * Drives the Shop tab, product detail, cart, favourites and pay-by-relative flows against the
 * server. Accounts and cart contents are set up through direct authenticated posts. Helpers find
 * the Shop fragment's product lists by their first row, build parameter lists carrying the user id
 * and token, and read back which products and quantities the order screen received. Each test
 * signs in, opens a screen and acts on rows. It then checks the list counts, the server's lists,
 * the money shown and the order passed on.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.shop.DetailActivity;
import com.welsaren.app.activity.shop.FavoriteActivity;
import com.welsaren.app.activity.shop.OrderActivity;
import com.welsaren.app.activity.shop.ShoppingCarActivity;
import com.welsaren.app.activity.user.FriendActivity;
import com.welsaren.app.activity.user.FriendBuyActivity;
import com.welsaren.app.adapter.ShopAdapter;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.FragmentManager;
import com.welsaren.app.options.MainFragmentType;
import com.welsaren.app.widget.NumView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 26-33: the Shop tab's categories, a product, and from it the cart, the favourites and buying. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest extends AppScreens {

	/** The Shop tab's list whose first row starts with the product. */
	static ListView category(String firstTitle) {
		// Collects every ListView under the Shop fragment's view, since the tab may hold several
		// lists.
		List<ListView> lists = new ArrayList<>();
		all(FragmentManager.getInstance().getMainFragmentMap().get(MainFragmentType.MAINFRAGMENT_TYPE_SHOP).getView(), lists);
		for (ListView list : lists) {
			// A list counts only once it uses ShopAdapter and has laid out a first row whose
			// visible text includes the title. Until then this returns null, so waitUntil keeps
			// waiting.
			if (list.getAdapter() instanceof ShopAdapter && list.getChildCount() > 0 && visibleTexts(list.getChildAt(0)).contains(firstTitle)) {
				return list;
			}
		}
		return null;
	}

	static void all(View view, List<ListView> into) {
		// Walks the view tree depth-first, adding a ListView before going into its own children.
		if (view instanceof ListView) {
			into.add((ListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), into);
		}
	}

	/** A new account, signed in, with the products (id, number) in its cart. */
	static void signInWithCart(String mobile, String... products) throws Exception {
		createAccount(mobile, "secret9");
		storeLogin(mobile, "secret9");
		// Products come as pairs of id and quantity; an odd count makes products[i + 1] run past
		// the end of the array.
		for (int i = 0; i < products.length; i += 2) {
			auth("Api/Cart/add", "proid", products[i], "number", products[i + 1]);
		}
	}

	/** A POST as the signed-in user. */
	static String auth(String path, String... params) throws Exception {
		// Four slots go ahead of the caller's pairs. For example, auth("Api/Cart/add", "proid",
		// "101", "number", "1") posts userid, the stored id, token, the stored token, proid, 101,
		// number and 1.
		String[] all = new String[params.length + 4];
		all[0] = "userid";
		// Reads the signed-in user, so a login must be stored before any call.
		all[1] = DaoManager.getInstance().userLoginInfo().getUserid();
		all[2] = "token";
		all[3] = DaoManager.getInstance().userLoginToken();
		System.arraycopy(params, 0, all, 4, params.length);
		return post(path, all);
	}

	/** The products and numbers that the order screen was opened with, as "id,number;..". */
	static String ordered(Activity order) {
		StringBuilder text = new StringBuilder();
		for (ShopOrderBean bean : order.getIntent().<ShopOrderBean>getParcelableArrayListExtra(order.getString(R.string.tag_arg_1))) {
			// The separator is skipped for the first bean, so two beans give for example
			// 101,2;302,1.
			text.append(text.length() == 0 ? "" : ";").append(bean.getId()).append(',').append(bean.getNumber());
		}
		return text.toString();
	}

	/** A product's detail, loaded. */
	static DetailActivity detail(String id) throws Exception {
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(
				RuntimeEnvironment.getApplication().getString(R.string.tag_arg_1), id)).setup().get();
		// The name field stays empty until the product's data has loaded.
		waitUntil(() -> !text(detail, R.id.name).isEmpty());
		return detail;
	}

	/** Opens the list screen, waits for its rows and sees that buying with none checked is refused. */
	static <T extends Activity> T listScreen(Class<T> type, int rows, int alert) throws Exception {
		T screen = Robolectric.buildActivity(type).setup().get();
		waitUntil(() -> ((ListView) screen.findViewById(R.id.listview)).getCount() == rows);
		// Nothing is checked yet, so buying must only show the given alert.
		screen.findViewById(R.id.buy).performClick();
		assertEquals(screen.getString(alert), toast());
		return screen;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void browsesTheCategoriesAndAProduct() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_shop).performClick();
		// The glucose-meter category must show exactly two products.
		waitUntil(() -> category("血糖仪") != null && category("血糖仪").getCount() == 2);
		main.findViewById(R.id.tool_food).performClick();
		waitUntil(() -> category("无糖燕麦") != null);
		main.findViewById(R.id.tool_supplies).performClick();
		// The supplies category loads five rows, and one pull for more brings it to six.
		waitUntil(() -> category("试纸25片") != null && category("试纸25片").getCount() == 5);
		ListView supplies = category("试纸25片");
		ExpertTabTest.pull(supplies, false);
		waitUntil(() -> supplies.getCount() == 6);
		// back from another tab, the pages loaded are kept, not fetched again
		main.findViewById(R.id.tool_food).performClick();
		main.findViewById(R.id.tool_supplies).performClick();
		// No progress spinner means the return to supplies fetched nothing again.
		assertTrue(!GB_ProgressUtils.getIntance().isShowing());

		// Scrolls to the top and lets the list lay out before its first row is tapped.
		supplies.setSelection(0);
		idleFor(100);
		supplies.getChildAt(0).findViewById(R.id.right_layout).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		waitUntil(() -> "试纸50片".equals(text(detail, R.id.name)));
		assertEquals("¥159.90", text(detail, R.id.price));
		assertEquals("1件装", text(detail, R.id.norms));
		assertEquals("试纸50片，正品保障", text(detail, R.id.introduction));
		assertEquals("试纸50片的使用说明：请按说明书使用。", text(detail, R.id.desc));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
		// Opening the detail leaves the loaded list at six rows.
		assertEquals(6, supplies.getCount());
	}

	@Test
	public void aPullWithNoAnswerEndsItsSpinner() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_shop).performClick();
		waitUntil(() -> category("血糖仪") != null);
		ExpertTabTest.pullsEndWithNoAnswer(category("血糖仪"));
	}

	@Test
	public void addsToTheCartAndFavouritesAndBuysFromTheDetail() throws Exception {
		signInWithCart("13400000901");
		DetailActivity detail = detail("102");
		NumView number = (NumView) ((ViewGroup) detail.findViewById(R.id.num_layout)).getChildAt(0);
		// Two taps on the number view's third child raise the quantity that the cart then shows as
		// 3.
		number.getChildAt(2).performClick();
		number.getChildAt(2).performClick();

		// The detail stays open across the cart and favourites screens, so each later tap starts
		// from it again.
		detail.findViewById(R.id.shoppingcar).performClick();
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ShoppingCarActivity cart = next(detail, ShoppingCarActivity.class);
		ListView carts = cart.findViewById(R.id.listview);
		waitUntil(() -> carts.getCount() == 1);
		assertEquals("3", ((NumView) carts.getChildAt(0).findViewById(R.id.number)).getValue() + "");

		detail.findViewById(R.id.favorite).performClick();
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		FavoriteActivity favorites = next(detail, FavoriteActivity.class);
		waitUntil(() -> ((ListView) favorites.findViewById(R.id.listview)).getCount() == 1);

		detail.findViewById(R.id.buy).performClick();
		// Buying from the detail passes this product with the chosen quantity.
		assertEquals("102,3", ordered(next(detail, OrderActivity.class)));
	}

	@Test
	public void checksChangesDeletesAndChecksOutTheCart() throws Exception {
		signInWithCart("13400000902", "101", "1", "301", "2", "302", "1");
		// The cart holds three items: 101 ×1, 301 ×2 and 302 ×1.
		ShoppingCarActivity cart = listScreen(ShoppingCarActivity.class, 3, R.string.alert_shop_shoppingcar_list_null);
		ListView rows = cart.findViewById(R.id.listview);

		// Checks 101 and raises it to 2, then deletes 301 in the second row.
		rows.getChildAt(0).findViewById(R.id.check).performClick();
		((NumView) rows.getChildAt(0).findViewById(R.id.number)).getChildAt(2).performClick();
		rows.getChildAt(1).findViewById(R.id.delete).performClick();
		waitUntil(() -> rows.getCount() == 2);
		// The deleted item is gone on the server too.
		assertTrue(!auth("Api/Cart/lists").contains("\"301\""));
		idleFor(100);
		// After the deletion, 302 has moved into the second row; checking it makes the total 2 ×
		// 219.90 + 59.90.
		rows.getChildAt(1).findViewById(R.id.check).performClick();
		assertEquals(cart.getString(R.string.text_shop_order_money, String.valueOf(219.90f * 2 + 59.90f)), text(cart, R.id.money));
		cart.findViewById(R.id.buy).performClick();
		// Only the checked items are ordered, with the changed quantity.
		assertEquals("101,2;302,1", ordered(next(cart, OrderActivity.class)));
	}

	@Test
	public void theRowThatTheNextItemMovesIntoShowsThatItemsCheck() throws Exception {
		signInWithCart("13422000001", "101", "1", "301", "1");
		auth("Api/Product/favorite_add", "proid", "201");
		auth("Api/Product/favorite_add", "proid", "202");
		// The same check runs on both list screens.
		for (Class<? extends Activity> type : List.of(ShoppingCarActivity.class, FavoriteActivity.class)) {
			ListView rows = Robolectric.buildActivity(type).setup().get().findViewById(R.id.listview);
			waitUntil(() -> rows.getCount() == 2);
			rows.getChildAt(0).findViewById(R.id.check).performClick();
			rows.getChildAt(0).findViewById(R.id.delete).performClick();
			waitUntil(() -> rows.getCount() == 1);
			idleFor(100);
			// Row 0 now shows the item that moved up from row 1, which was never checked, so it
			// must draw the unchecked image and not the deleted row's check.
			assertEquals(R.drawable.check_n, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.check)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void checksDeletesAndChecksOutTheFavourites() throws Exception {
		signInWithCart("13400000903");
		auth("Api/Product/favorite_add", "proid", "201");
		auth("Api/Product/favorite_add", "proid", "202");
		FavoriteActivity favorites = listScreen(FavoriteActivity.class, 2, R.string.alert_shop_favorite_list_null);
		ListView rows = favorites.findViewById(R.id.listview);

		// Checks favourite 201 and raises it to 2, then deletes 202.
		rows.getChildAt(0).findViewById(R.id.check).performClick();
		((NumView) rows.getChildAt(0).findViewById(R.id.number)).getChildAt(2).performClick();
		rows.getChildAt(1).findViewById(R.id.delete).performClick();
		waitUntil(() -> rows.getCount() == 1);
		assertTrue(!auth("Api/Product/favorite_lists").contains("\"202\""));
		idleFor(100);
		// the redrawn row keeps the quantity chosen for it
		assertEquals(2, ((NumView) rows.getChildAt(0).findViewById(R.id.number)).getValue());
		// Only 201 is left and checked: 2 × 119.90.
		assertEquals(favorites.getString(R.string.text_shop_order_money, String.valueOf(119.90f * 2)), text(favorites, R.id.money));
		favorites.findViewById(R.id.buy).performClick();
		assertEquals("201,2", ordered(next(favorites, OrderActivity.class)));
	}

	@Test
	public void asksARelativeToPayAndTheRelativeSeesItInTheirPayList() throws Exception {
		createAccount("13400000908", "secret9");
		signInWithCart("13400000907");
		// The asker binds the second account as a relative, so it is the one row in the friend
		// list.
		auth("Api/Friend/bind", "relation", "4", "mobile", "13400000908");
		DetailActivity detail = detail("103");
		detail.findViewById(R.id.pay_by_another).performClick();
		// The relative is chosen on a screen started for a result, and that result is handed back
		// by hand below.
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, started.intent).setup().get();
		waitUntil(() -> ((ViewGroup) friends.findViewById(R.id.content_layout)).getChildCount() == 1);
		FriendTest.<View>row(friends.findViewById(R.id.content_layout), 0, 3).performClick();
		assertTrue(friends.isFinishing());
		// Robolectric does not deliver results on its own, so the friend screen's result code and
		// data are passed to the detail here.
		shadowOf(detail).receiveResult(started.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		waitUntil(() -> "已发送代付请求".equals(toast()));

		// the relative, who bound the asker too, opens the asker's page from their relatives
		storeLogin("13400000908", "secret9");
		auth("Api/Friend/bind", "relation", "1", "mobile", "13400000907");
		FriendActivity relatives = Robolectric.buildActivity(FriendActivity.class).setup().get();
		waitUntil(() -> ((ViewGroup) relatives.findViewById(R.id.content_layout)).getChildCount() == 1);
		FriendTest.<View>row(relatives.findViewById(R.id.content_layout), 0, 3).performClick();
		FriendBuyActivity buy = next(relatives, FriendBuyActivity.class);
		ListView items = buy.findViewById(R.id.listview);
		// The asker's pay request is the single item in this list.
		waitUntil(() -> items.getCount() == 1);
		items.getChildAt(0).findViewById(R.id.check).performClick();
		buy.findViewById(R.id.buy).performClick();
		// The relative orders the one requested product with quantity 1.
		assertEquals("103,1", ordered(next(buy, OrderActivity.class)));
	}
}
