package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.shop.DetailActivity;
import com.welsaren.app.activity.shop.FavoriteActivity;
import com.welsaren.app.activity.shop.OrderActivity;
import com.welsaren.app.activity.shop.ShoppingCarActivity;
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

/** Jobs 26-33: the Shop tab's categories, a product, and from it the cart, the favourites and buying. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest extends AppScreens {

	/** The Shop tab's list whose first row starts with the product. */
	static ListView category(String firstTitle) {
		List<ListView> lists = new ArrayList<>();
		all(FragmentManager.getInstance().getMainFragmentMap().get(MainFragmentType.MAINFRAGMENT_TYPE_SHOP).getView(), lists);
		for (ListView list : lists) {
			if (list.getAdapter() instanceof ShopAdapter && list.getChildCount() > 0 && visibleTexts(list.getChildAt(0)).contains(firstTitle)) {
				return list;
			}
		}
		return null;
	}

	static void all(View view, List<ListView> into) {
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
		for (int i = 0; i < products.length; i += 2) {
			auth("Api/Cart/add", "proid", products[i], "number", products[i + 1]);
		}
	}

	/** A POST as the signed-in user. */
	static String auth(String path, String... params) throws Exception {
		String[] all = new String[params.length + 4];
		all[0] = "userid";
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
			text.append(text.length() == 0 ? "" : ";").append(bean.getId()).append(',').append(bean.getNumber());
		}
		return text.toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void browsesTheCategoriesAndAProduct() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_shop).performClick();
		waitUntil(() -> category("血糖仪") != null && category("血糖仪").getCount() == 2);
		main.findViewById(R.id.tool_food).performClick();
		waitUntil(() -> category("无糖燕麦") != null);
		main.findViewById(R.id.tool_supplies).performClick();
		waitUntil(() -> category("试纸25片") != null && category("试纸25片").getCount() == 5);
		ListView supplies = category("试纸25片");
		ExpertTabTest.pull(supplies, false);
		waitUntil(() -> supplies.getCount() == 6);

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
	}

	@Test
	public void addsToTheCartAndFavouritesAndBuysFromTheDetail() throws Exception {
		signInWithCart("13400000901");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra(
				RuntimeEnvironment.getApplication().getString(R.string.tag_arg_1), "102")).setup().get();
		waitUntil(() -> "血压计".equals(text(detail, R.id.name)));
		NumView number = (NumView) ((ViewGroup) detail.findViewById(R.id.num_layout)).getChildAt(0);
		number.getChildAt(2).performClick();
		number.getChildAt(2).performClick();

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
		assertEquals("102,3", ordered(next(detail, OrderActivity.class)));
	}

	@Test
	public void checksChangesDeletesAndChecksOutTheCart() throws Exception {
		signInWithCart("13400000902", "101", "1", "301", "2", "302", "1");
		ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		ListView rows = cart.findViewById(R.id.listview);
		waitUntil(() -> rows.getCount() == 3);
		cart.findViewById(R.id.buy).performClick();
		assertEquals(cart.getString(R.string.alert_shop_shoppingcar_list_null), toast());

		rows.getChildAt(0).findViewById(R.id.check).performClick();
		((NumView) rows.getChildAt(0).findViewById(R.id.number)).getChildAt(2).performClick();
		rows.getChildAt(1).findViewById(R.id.delete).performClick();
		waitUntil(() -> rows.getCount() == 2);
		assertTrue(!auth("Api/Cart/lists").contains("\"301\""));
		idleFor(100);
		rows.getChildAt(1).findViewById(R.id.check).performClick();
		assertEquals(cart.getString(R.string.text_shop_order_money, String.valueOf(219.90f * 2 + 59.90f)), text(cart, R.id.money));
		cart.findViewById(R.id.buy).performClick();
		assertEquals("101,2;302,1", ordered(next(cart, OrderActivity.class)));
	}

	@Test
	public void checksDeletesAndChecksOutTheFavourites() throws Exception {
		signInWithCart("13400000903");
		auth("Api/Product/favorite_add", "proid", "201");
		auth("Api/Product/favorite_add", "proid", "202");
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView rows = favorites.findViewById(R.id.listview);
		waitUntil(() -> rows.getCount() == 2);
		favorites.findViewById(R.id.buy).performClick();
		assertEquals(favorites.getString(R.string.alert_shop_favorite_list_null), toast());

		rows.getChildAt(1).findViewById(R.id.delete).performClick();
		waitUntil(() -> rows.getCount() == 1);
		assertTrue(!auth("Api/Product/favorite_lists").contains("\"202\""));
		rows.getChildAt(0).findViewById(R.id.check).performClick();
		assertEquals(favorites.getString(R.string.text_shop_order_money, "119.9"), text(favorites, R.id.money));
		favorites.findViewById(R.id.buy).performClick();
		assertEquals("201,1", ordered(next(favorites, OrderActivity.class)));
	}
}
