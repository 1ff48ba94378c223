/*
 * Covers the Expert tab: its dietitian, question and news pages with pull-to-refresh and paging, a
 * pull that gets no answer, asking an expert a question, and opening a news article. expertTab()
 * logs in, opens the tab and waits for its first ten dietitians. list() and find() locate a page's
 * ListView by its adapter class in the tab fragment's view tree. pull() drives a refresh or a
 * next-page load with raw touch events on the list's parent. pullsEndWithNoAnswer() first removes
 * the network, then points the stub.host property at a dead port, and restores both afterwards.
 */
package com.welsaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.expert.DetailActivity;
import com.welsaren.app.activity.expert.NewsDetailActivity;
import com.welsaren.app.adapter.ExpertAskAdapter;
import com.welsaren.app.adapter.ExpertDietitianAdapter;
import com.welsaren.app.adapter.ExpertNewsAdapter;
import com.welsaren.app.manager.FragmentManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.MainFragmentType;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 21-25: the Expert tab's three pages, an expert's profile and questions, a news article. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTabTest extends AppScreens {

	/** The tab's list that the adapter of the type fills. */
	static ListView list(MainFragmentType tab, Class<?> adapterType) {
		// Searches the view of the fragment registered for the tab and returns null when no list
		// in it holds an adapter of that class.
		return find(FragmentManager.getInstance().getMainFragmentMap().get(tab).getView(), ListView.class, adapterType);
	}

	/**
	 * A depth-first search that returns the first match in child order. With an adapter class
	 * given, the adapter's class must equal it exactly, and the view is cast to ListView, so that
	 * class is only meant with type ListView.
	 */
	static <T extends View> T find(View view, Class<T> type, Class<?> adapterType) {
		if (type.isInstance(view) && (adapterType == null || adapterType == ((ListView) view).getAdapter().getClass())) {
			return type.cast(view);
		}
		// The loop condition also stops at views that are not groups, since they have no children
		// to walk.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, adapterType);
			if (found != null) {
				return found;
			}
		}
		// Returns null when neither this view nor any descendant matches.
		return null;
	}

	/** Pulls the list's page down (refresh) from its top or up (next page) from its bottom, as a finger does. */
	static void pull(ListView list, boolean down) {
		// Puts the first row (for a refresh) or the last one (for the next page) at the start of
		// the list before the gesture.
		list.setSelection(down ? 0 : list.getCount() - 1);
		idleFor(100);
		// The touches go to the list's parent, the layout that also holds the refresh header.
		View layout = (View) list.getParent();
		// A pull down drags from y 50 to 450 and a pull up from 450 to 10; a 20 px move comes
		// first, then the jump to the end point.
		int from = down ? 50 : 450, to = down ? 450 : 10;
		// All events share one down time and follow 10 ms apart.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, from + (down ? 20 : -20), 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Pulls the list down with no network, then with the server out of reach: each time its spinner ends. */
	static void pullsEndWithNoAnswer(ListView list) throws Exception {
		// The header is the first child of the list's parent, and its text shows the refresh
		// state.
		TextView header = (TextView) ((ViewGroup) list.getParent()).getChildAt(0);
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be put back after the offline pull.
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		pull(list, true);
		// With no active network the pull ends at once with a toast, and the header is back at its
		// idle text.
		assertEquals("网络异常", toast());
		assertEquals("下拉刷新", header.getText().toString());
		shadowOf(network).setActiveNetworkInfo(connected);
		// Requests go to the host in this property, so port 1 on the loopback makes them fail
		// instead of being answered.
		String host = System.getProperty("stub.host");
		// nothing answers on this port
		System.setProperty("stub.host", "http://127.0.0.1:1/");
		try {
			pull(list, true);
			// This time the pull is accepted, and the header shows the refreshing text until the
			// failed request returns; the wait also covers the progress dialog closing.
			assertEquals("正在刷新...", header.getText().toString());
			waitUntil(() -> "下拉刷新".equals(header.getText().toString()) && !GB_ProgressUtils.getIntance().isShowing());
		} finally {
			// Restored in finally, so later tests reach the server even if an assertion failed.
			System.setProperty("stub.host", host);
		}
	}

	static MainActivity expertTab() throws Exception {
		storeLogin("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_expert).performClick();
		// The first page holds ten dietitians; the tab loads asynchronously, hence the wait.
		waitUntil(() -> list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertDietitianAdapter.class).getCount() == 10);
		return main;
	}

	@Test
	public void listsTheThreePagesWithRefreshAndTheNextPage() throws Exception {
		MainActivity main = expertTab();
		ListView dietitians = list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertDietitianAdapter.class);
		// Pulling up from the bottom fetches the next page, which adds two rows: 10 + 2 = 12.
		pull(dietitians, false);
		waitUntil(() -> dietitians.getCount() == 12);
		// a short page ends the list: pulling up again asks for nothing more
		pull(dietitians, false);
		// Half a second gives any request time to arrive; the count must stay 12.
		idleFor(500);
		assertEquals(12, dietitians.getCount());
		// A refresh replaces the rows with the first page rather than adding to them, so the count
		// goes back to 10.
		pull(dietitians, true);
		waitUntil(() -> dietitians.getCount() == 10);

		// The toolbar switches the same tab to the questions page, whose list has its own adapter.
		main.findViewById(R.id.tool_ask).performClick();
		waitUntil(() -> list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertAskAdapter.class).getCount() == 6);
		// The asker's title is expected among the texts the question list shows.
		assertTrue(visibleTexts(list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertAskAdapter.class)).contains("内分泌科医生"));
		main.findViewById(R.id.tool_news).performClick();
		waitUntil(() -> list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertNewsAdapter.class).getCount() == 5);
	}

	@Test
	public void aPullWithNoAnswerEndsItsSpinner() throws Exception {
		expertTab();
		pullsEndWithNoAnswer(list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertDietitianAdapter.class));
	}

	@Test
	public void asksAnExpertAndSeesTheQuestionAppended() throws Exception {
		MainActivity main = expertTab();
		// The second visible row opens that expert's detail screen.
		list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertDietitianAdapter.class).getChildAt(1).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		// The profile loads from the server, and the name field shows when it has arrived.
		waitUntil(() -> "专家2".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
		assertEquals("主任医师", ((TextView) detail.findViewById(R.id.position)).getText().toString());
		assertEquals("营养师", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// the expert's own picture (as the server serves it, not the default icon's 80 dp), not the user's
		int width;
		// The expected width comes from decoding the server's own image for this expert, so the
		// check holds whatever size that image has.
		try (InputStream in = new URL(UrlManager.getInstance().baseUrl() + "images/expert_302.png").openStream()) {
			width = BitmapFactory.decodeStream(in).getWidth();
		}
		ImageView avatar = detail.findViewById(R.id.avatar);
		// A bitmap of that width shows the expert's picture has loaded in place of the default
		// icon.
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == width);
		LinearLayout questions = detail.findViewById(R.id.content_layout);
		// Counts the question rows on screen before asking, for comparison afterwards.
		int before = questions.getChildCount();

		detail.findViewById(R.id.btn_submit).performClick();
		// An empty question is refused with the screen's message.
		assertEquals(detail.getString(R.string.alert_expert_ask_null), toast());
		((EditText) detail.findViewById(R.id.edit_content)).setText("空腹血糖7.2正常吗？");
		detail.findViewById(R.id.btn_submit).performClick();
		// A sent question adds two child views to the question layout.
		waitUntil(() -> questions.getChildCount() == before + 2);
		assertTrue(visibleTexts(questions).contains(detail.getString(R.string.text_expert_detail_content, "空腹血糖7.2正常吗？")));

		// opened again, the profile counts the asker and the question is among the past ones
		DetailActivity again = Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
		waitUntil(() -> visibleTexts(again.findViewById(R.id.content_layout)).contains(
				detail.getString(R.string.text_expert_detail_content, "空腹血糖7.2正常吗？")));
		// The number of askers is now one.
		assertEquals(detail.getString(R.string.text_expert_detail_number, "1"), ((TextView) again.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void opensANewsArticle() throws Exception {
		MainActivity main = expertTab();
		main.findViewById(R.id.tool_news).performClick();
		waitUntil(() -> list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertNewsAdapter.class).getCount() == 5);
		// Opens the article in the second visible row.
		list(MainFragmentType.MAINFRAGMENT_TYPE_EXPERT, ExpertNewsAdapter.class).getChildAt(1).performClick();
		NewsDetailActivity news = next(main, NewsDetailActivity.class);
		WebView page = news.findViewById(R.id.webView);
		// The article goes into the WebView as data with a base URL, which the shadow records, so
		// its presence marks the load as done.
		waitUntil(() -> ((ShadowWebView) shadowOf(page)).getLastLoadDataWithBaseURL() != null);
		assertEquals("餐后血糖高怎么办", ((TextView) news.findViewById(R.id.nav_title)).getText().toString());
		String html = ((ShadowWebView) shadowOf(page)).getLastLoadDataWithBaseURL().data;
		// The HTML must contain the title, the date and a line of the body.
		assertTrue(html, html.contains("餐后血糖高怎么办") && html.contains("2023-11-1") && html.contains("控制主食的量"));
	}
}
