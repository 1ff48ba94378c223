/*
 * Shows three paged lists (dietitian, ask and news) on a ViewPager, with a row of three tabs and a
 * sliding marker under the selected one. Tapping a tab and swiping a page both end in onClick,
 * which moves the marker and loads a list the first time its page is shown. Each list is fetched
 * by POST with a request id: 1 to 3 for a first page and 4 to 6 for a next page. Both network
 * callbacks sort answers by that id. The lists keep every page loaded so far and are handed whole
 * to the adapter, which is told each time loading ends.
 */
package com.welsaren.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_JsonUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.welsaren.app.R;
import com.welsaren.app.adapter.ExpertViewPagerAdapter;
import com.welsaren.app.entity.ExpertAskBean;
import com.welsaren.app.entity.ExpertDietitianBean;
import com.welsaren.app.entity.ExpertNewsBean;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.Config;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;
import com.welsaren.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExpertFragment extends BaseFragment implements NavListener,
		GB_OnNetWorkListener, View.OnClickListener {

	private ViewPager pager;
	private TextView tool_ask, tool_dietitian, tool_news;
	private View tool_tag;

	private ExpertViewPagerAdapter pagerAdapter;

	/**
	 * Set only after a successful answer, so a list whose first load failed is requested again the
	 * next time its tab is selected.
	 */
	private boolean isLoadDietitian, isLoadAsk, isLoadNews;

	/**
	 * Holds every page loaded so far; its size decides whether a next page is requested and which
	 * one.
	 */
	private List<ExpertDietitianBean> dietitianDataSource = new ArrayList<ExpertDietitianBean>();

	private List<ExpertAskBean> askDataSource = new ArrayList<ExpertAskBean>();

	private List<ExpertNewsBean> newsDataSource = new ArrayList<ExpertNewsBean>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFrame();
		// Tab widths are zero until layout, so the first selection waits for the first layout pass
		// and removes its listener so it runs once. It then selects the dietitian tab, which on
		// page 0 loads that list.
		UIUtils.addOnGlobalLayoutListener(tool_dietitian,
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						UIUtils.removeOnGlobalLayoutListener(tool_dietitian,
								this);
						onClick(tool_dietitian);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in pView because initFrame looks up every view through it.
		pView = inflater.inflate(R.layout.fragment_expert, null);
		return pView;
	}

	private void initFrame() {
		NavUtils.setTitle(getString(R.string.title_expert), Color.WHITE,
				getResources().getColor(R.color.app_main_color), pView);

		pager = (ViewPager) pView.findViewById(R.id.pager);
		pagerAdapter = new ExpertViewPagerAdapter(getActivity(), this);
		pager.setAdapter(pagerAdapter);

		tool_ask = (TextView) pView.findViewById(R.id.tool_ask);
		tool_dietitian = (TextView) pView.findViewById(R.id.tool_dietitian);
		tool_news = (TextView) pView.findViewById(R.id.tool_news);
		tool_ask.setOnClickListener(this);
		tool_dietitian.setOnClickListener(this);
		tool_news.setOnClickListener(this);
		tool_tag = pView.findViewById(R.id.tool_tag);

		// The tab row spans the screen and the marker starts at a third of it; onClick later
		// resizes the marker to the chosen tab's measured width.
		pView.findViewById(R.id.tool).getLayoutParams().width = GB_DeviceUtils.getScreenWidth(getActivity());
		tool_tag.getLayoutParams().width = (int) (GB_DeviceUtils.getScreenWidth(getActivity()) / 3f);

		// Maps a swiped page to its tab. When a tap changes the page, this callback calls onClick
		// a second time, now with the page already current, and that second call does the loading.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					onClick(tool_dietitian);
				}

				if (position == 1) {
					onClick(tool_ask);
				}

				if (position == 2) {
					onClick(tool_news);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Asks for page 1; offline, it only tells the adapter that loading has ended, so the list
	 * stops waiting.
	 */
	private void refreshDietitianData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", 1 + ""));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.expertDietitian(), arr, 1, this);
		} else {
			pagerAdapter.dietitianOnComplete();
		}
	}

	private void refreshAskData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", 1 + ""));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.expertAsk(), arr, 2, this);
		} else {
			pagerAdapter.askOnComplete();
		}
	}

	private void refreshNewsData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", 1 + ""));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.expertNews(), arr, 3, this);
		} else {
			pagerAdapter.newsOnComplete();
		}
	}

	/**
	 * The page number comes from the held count by integer division: with PAGE_SIZE 10 and 20
	 * items held, it asks for page 20 / 10 + 1 = 3.
	 */
	private void nextDietitianData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page",
					(dietitianDataSource.size() / Config.PAGE_SIZE + 1) + ""));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.expertDietitian(), arr, 4, this);
		} else {
			pagerAdapter.dietitianOnComplete();
		}
	}

	private void nextAskData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page", (askDataSource.size() / Config.PAGE_SIZE
					+ 1)
					+ ""));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.expertAsk(), arr, 5, this);
		} else {
			pagerAdapter.askOnComplete();
		}
	}

	private void nextNewsData() {
		if (GB_NetWorkUtils.checkNetWork()) {
			GB_ProgressUtils.getIntance().showProgressDialog(null,
					getString(R.string.progress_loading), getActivity());
			List<NameValuePair> arr = UrlManager.getInstance().getArr();
			arr.add(new BasicNameValuePair("per", Config.PAGE_SIZE + ""));
			arr.add(new BasicNameValuePair("page",
					(newsDataSource.size() / Config.PAGE_SIZE + 1) + ""));

			GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance()
					.expertNews(), arr, 6, this);
		} else {
			pagerAdapter.newsOnComplete();
		}
	}

	@Override
	public void onClickLeft() {

	}

	@Override
	public void onClickRight() {

	}

	/**
	 * Reloads only the list on the current page, from its first page; the answer replaces that
	 * list.
	 */
	public void onRefresh() {
		if (pager.getCurrentItem() == 0) {
			refreshDietitianData();
		}
		if (pager.getCurrentItem() == 1) {
			refreshAskData();
		}
		if (pager.getCurrentItem() == 2) {
			refreshNewsData();
		}
	}

	/**
	 * A next page is requested only when the held count is a whole multiple of PAGE_SIZE, meaning
	 * the last page came back full. With PAGE_SIZE 10, 20 items gives 2.0 and loads more, while 25
	 * gives 2.5 and just ends loading. An empty list gives 0 and requests page 1.
	 */
	public void onNext() {
		if (pager.getCurrentItem() == 0) {
			float value = dietitianDataSource.size() * 1f / Config.PAGE_SIZE;
			if (value == Math.floor(value)) {
				nextDietitianData();
			} else {
				pagerAdapter.dietitianOnComplete();
			}
		}
		if (pager.getCurrentItem() == 1) {
			float value = askDataSource.size() * 1f / Config.PAGE_SIZE;
			if (value == Math.floor(value)) {
				nextAskData();
			} else {
				pagerAdapter.askOnComplete();
			}
		}
		if (pager.getCurrentItem() == 2) {
			float value = newsDataSource.size() * 1f / Config.PAGE_SIZE;
			if (value == Math.floor(value)) {
				nextNewsData();
			} else {
				pagerAdapter.newsOnComplete();
			}

		}
	}

	/**
	 * Whether a first page or a next page failed, the matching list only leaves its loading state;
	 * its data and loaded flag stay as they were.
	 */
	@Override
	public void GB_requestDidFailed(int requestID) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if (requestID == 1 || requestID == 4) {
			pagerAdapter.dietitianOnComplete();
		}
		if (requestID == 2 || requestID == 5) {
			pagerAdapter.askOnComplete();
		}
		if (requestID == 3 || requestID == 6) {
			pagerAdapter.newsOnComplete();
		}
	}

	@Override
	public void GB_requestDidSuccess(GB_Response response, int requestID) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if (ResponseUtils.checkStr(response.getResultStr(), getActivity())) {
			// Ids 1 and 4 both land here; only the refresh id 1 clears first, so a refresh
			// replaces the list and a next page appends to it.
			if (requestID == 1 || requestID == 4) {
				pagerAdapter.dietitianOnComplete();
				isLoadDietitian = true;
				if (requestID == 1) {
					dietitianDataSource.clear();
				}
				dietitianDataSource.addAll(GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ExpertDietitianBean.class));
				pagerAdapter.setDietitianData(dietitianDataSource);
			}
			// Same pattern for the ask list: id 2 replaces it and id 5 appends to it.
			if (requestID == 2 || requestID == 5) {
				pagerAdapter.askOnComplete();
				isLoadAsk = true;
				if (requestID == 2) {
					askDataSource.clear();
				}
				askDataSource.addAll(GB_JsonUtils.getBeanList(
						ResponseUtils.getData(response.getResultStr()),
						ExpertAskBean.class));
				pagerAdapter.setAskData(askDataSource);
			}
			// Same pattern for the news list: id 3 replaces it and id 6 appends to it.
			if (requestID == 3 || requestID == 6) {
				pagerAdapter.newsOnComplete();
				isLoadNews = true;
				if (requestID == 3) {
					newsDataSource.clear();
				}
				newsDataSource.addAll(GB_JsonUtils.getBeanList(ResponseUtils
						.getData(response.getResultStr()),
						ExpertNewsBean.class));
				pagerAdapter.setNewsData(newsDataSource);
			}
		} else {
			// A rejected answer ends the list's loading state as a failed request does.
			GB_requestDidFailed(requestID);
		}
	}

	@Override
	public void onFragmentAdded() {
		super.onFragmentAdded();

	}

	/**
	 * Places the marker under the tapped tab by margins: its left margin is the summed width of
	 * the tabs to its left, and its right margin that of the tabs to its right. The cast assumes
	 * the marker sits in a LinearLayout.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tool_dietitian) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_tag.getLayoutParams();
			lp.setMargins(0, 0, tool_ask.getWidth() + tool_news.getWidth(), 0);
			lp.width = tool_dietitian.getWidth();
			tool_tag.setLayoutParams(lp);
			// Switching pages triggers onPageSelected, which calls back here with the page now
			// current. Only then is the list loaded, and only if it has never loaded successfully.
			if (pager.getCurrentItem() != 0) {
				pager.setCurrentItem(0, true);
			} else {
				if (!isLoadDietitian) {
					refreshDietitianData();
				}
			}
		}

		if (v.getId() == R.id.tool_ask) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_tag.getLayoutParams();
			// For the middle tab, the left margin is the dietitian tab width and the right margin
			// is the news tab width.
			lp.setMargins(tool_dietitian.getWidth(), 0, tool_news.getWidth(), 0);
			lp.width = tool_ask.getWidth();
			tool_tag.setLayoutParams(lp);
			if (pager.getCurrentItem() != 1) {
				pager.setCurrentItem(1, true);
			} else {
				if (!isLoadAsk) {
					refreshAskData();
				}
			}
		}

		if (v.getId() == R.id.tool_news) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tool_tag.getLayoutParams();
			// The last tab has no tabs to its right, so only a left margin is set.
			lp.setMargins(tool_dietitian.getWidth() + tool_ask.getWidth(), 0,
					0, 0);
			lp.width = tool_news.getWidth();
			tool_tag.setLayoutParams(lp);
			if (pager.getCurrentItem() != 2) {
				pager.setCurrentItem(2, true);
			} else {
				if (!isLoadNews) {
					refreshNewsData();
				}
			}
		}
	}
}
