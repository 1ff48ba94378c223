/*
 * Central navigator for the app. Each method builds an explicit Intent from the given activity to
 * one screen, attaches any argument, and starts it, some for a result. Most arguments go under the
 * key read from R.string.tag_arg_1; one uses a literal key. Login navigation also uses
 * ActivityManager's stack, either to return to an existing login screen or to finish the other
 * screens. startManagerRiskTest picks the next questionnaire screen from which ManagerRiskTestBean
 * fields are still null, and always sends the bean along.
 */
package com.welsaren.app.manager;

import android.app.Activity;
import android.content.Intent;

import com.welsaren.app.R;
import com.welsaren.app.activity.MainActivity;
import com.welsaren.app.activity.expert.DetailActivity;
import com.welsaren.app.activity.expert.NewsDetailActivity;
import com.welsaren.app.activity.manager.HealthActivity;
import com.welsaren.app.activity.manager.NewRiskReportActivity;
import com.welsaren.app.activity.manager.QushiActivity;
import com.welsaren.app.activity.manager.ReportActivity;
import com.welsaren.app.activity.manager.RiskActivity;
import com.welsaren.app.activity.manager.RiskReportActivity;
import com.welsaren.app.activity.manager.RiskTestBirthdayActivity;
import com.welsaren.app.activity.manager.RiskTestHeightActivity;
import com.welsaren.app.activity.manager.RiskTestJiazushiActivity;
import com.welsaren.app.activity.manager.RiskTestSexActivity;
import com.welsaren.app.activity.manager.RiskTestWaistlineActivity;
import com.welsaren.app.activity.manager.RiskTestWeightActivity;
import com.welsaren.app.activity.manager.RiskTestXueyaActivity;
import com.welsaren.app.activity.manager.SelectActivity;
import com.welsaren.app.activity.manager.TangliActivity;
import com.welsaren.app.activity.manager.TestEnterActivity;
import com.welsaren.app.activity.manager.TestMachineActivity;
import com.welsaren.app.activity.manager.TestResultActivity;
import com.welsaren.app.activity.manager.ZhibiaoActivity;
import com.welsaren.app.activity.shop.AddressActivity;
import com.welsaren.app.activity.shop.AddressEditActivity;
import com.welsaren.app.activity.shop.FavoriteActivity;
import com.welsaren.app.activity.shop.OrderActivity;
import com.welsaren.app.activity.shop.ShoppingCarActivity;
import com.welsaren.app.activity.user.FeedbackActivity;
import com.welsaren.app.activity.user.ForgetActivity;
import com.welsaren.app.activity.user.FriendActivity;
import com.welsaren.app.activity.user.FriendBuyActivity;
import com.welsaren.app.activity.user.InfoActivity;
import com.welsaren.app.activity.user.InfoUpdateActivity;
import com.welsaren.app.activity.user.IntegralActivity;
import com.welsaren.app.activity.user.LicenseActivity;
import com.welsaren.app.activity.user.LoginActivity;
import com.welsaren.app.activity.user.PasswordActivity;
import com.welsaren.app.activity.user.RegActivity;
import com.welsaren.app.activity.user.ShareDownloadActivity;
import com.welsaren.app.entity.ManagerRiskTestBean;
import com.welsaren.app.entity.ShopAddressBean;
import com.welsaren.app.entity.ShopOrderBean;
import com.welsaren.app.options.Config;
import com.welsaren.app.options.Key;

import java.util.ArrayList;

public class ControllerManagaer {
	private static ControllerManagaer	instance	= null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static ControllerManagaer getInstance() {
		if (instance == null) {
			if (instance == null) {
				instance = new ControllerManagaer();
			}
		}
		return instance;
	}

	/**
	 * If a LoginActivity is already tracked, this returns to it by finishing everything above it
	 * instead of launching a second one.
	 */
	public void startUserLogin(Activity activity) {
		if (ActivityManager.getInstance().hasActivity(LoginActivity.class)) {
			ActivityManager.getInstance().popToActivity(LoginActivity.class);
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			// startActivity returns before the new screen is created. saveActivity then finishes
			// every tracked entry except the topmost LoginActivity, and in this branch hasActivity
			// has just found none.
			ActivityManager.getInstance().saveActivity(LoginActivity.class);
		}
	}

	/**
	 * Finishes the tracked activities above the topmost LoginActivity. If none is tracked, it
	 * finishes them all.
	 */
	public void popUserLogin() {
		ActivityManager.getInstance().popToActivity(LoginActivity.class);
	}

	public void startUserReg(Activity activity) {
		Intent intent = new Intent(activity, RegActivity.class);
		activity.startActivity(intent);
	}

	public void startUserForget(Activity activity) {
		Intent intent = new Intent(activity, ForgetActivity.class);
		activity.startActivity(intent);
	}

	public void startMain(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	public void startUserInfo(Activity activity) {
		Intent intent = new Intent(activity, InfoActivity.class);
		activity.startActivity(intent);
	}

	public void startUserIntegral(Activity activity) {
		Intent intent = new Intent(activity, IntegralActivity.class);
		activity.startActivity(intent);
	}

	public void startShareDownload(Activity activity) {
		Intent intent = new Intent(activity, ShareDownloadActivity.class);
		activity.startActivity(intent);
	}

	public void startLicense(Activity activity) {
		Intent intent = new Intent(activity, LicenseActivity.class);
		activity.startActivity(intent);
	}

	public void startUserPassword(Activity activity) {
		Intent intent = new Intent(activity, PasswordActivity.class);
		activity.startActivity(intent);
	}

	public void startUserFriend(Activity activity) {
		Intent intent = new Intent(activity, FriendActivity.class);
		activity.startActivity(intent);
	}

	public void startUserFeedback(Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}

	public void startUserInfoUpdate(Activity activity) {
		Intent intent = new Intent(activity, InfoUpdateActivity.class);
		// The result arrives in the caller's onActivityResult with request code
		// Key.REQUEST_USER_INFO_UPDATE.
		activity.startActivityForResult(intent, Key.REQUEST_USER_INFO_UPDATE);
	}

	public void startExpertNewsDetail(String id, Activity activity) {
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		// The key is resolved at runtime from the string resource tag_arg_1, not from a constant,
		// so sender and receiver must use the same resource.
		intent.putExtra(activity.getString(R.string.tag_arg_1), id);
		activity.startActivity(intent);
	}

	public void startExpertDetail(String id, Activity activity) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra(activity.getString(R.string.tag_arg_1), id);
		activity.startActivity(intent);
	}

	public void startShopDetail(String id, Activity activity) {
		// Fully qualified because the expert package's DetailActivity is imported under the same
		// simple name.
		Intent intent = new Intent(activity, com.welsaren.app.activity.shop.DetailActivity.class);
		intent.putExtra(activity.getString(R.string.tag_arg_1), id);
		activity.startActivity(intent);
	}

	public void startFriendBuy(String mobile, Activity activity) {
		Intent intent = new Intent(activity, FriendBuyActivity.class);
		// Uses the literal key "mobile" instead of the tag_arg_1 resource key.
		intent.putExtra("mobile", mobile);
		activity.startActivity(intent);
	}

	public void startShopFavorite(Activity activity) {
		Intent intent = new Intent(activity, FavoriteActivity.class);
		activity.startActivity(intent);
	}

	public void startShopShopping(Activity activity) {
		Intent intent = new Intent(activity, ShoppingCarActivity.class);
		activity.startActivity(intent);
	}

	public void startShopOrder(ArrayList<ShopOrderBean> orderList, Activity activity) {
		Intent intent = new Intent(activity, OrderActivity.class);
		// putParcelableArrayListExtra only accepts a list of Parcelable items, so ShopOrderBean
		// must implement Parcelable.
		intent.putParcelableArrayListExtra(activity.getString(R.string.tag_arg_1), orderList);
		activity.startActivity(intent);
	}

	public void startShopAddress(Activity activity) {
		Intent intent = new Intent(activity, AddressActivity.class);
		// The caller's onActivityResult must match Config.REQUEST_CODE_ADDRESS.
		activity.startActivityForResult(intent, Config.REQUEST_CODE_ADDRESS);
	}

	public void startShopAddressEdit(ShopAddressBean bean, Activity activity) {
		Intent intent = new Intent(activity, AddressEditActivity.class);
		// A null bean adds no extra at all, so the editor is started without the tag_arg_1 entry.
		if (bean != null) {
			intent.putExtra(activity.getString(R.string.tag_arg_1), bean);
		}
		// REQUEST_CODE_ADDRESS_EDIT keeps this result apart from the address list's
		// REQUEST_CODE_ADDRESS in the caller's onActivityResult.
		activity.startActivityForResult(intent, Config.REQUEST_CODE_ADDRESS_EDIT);
	}

	public void startManagerHealth(Activity activity) {
		Intent intent = new Intent(activity, HealthActivity.class);
		// Uses the same request code as startUserInfoUpdate, Key.REQUEST_USER_INFO_UPDATE.
		activity.startActivityForResult(intent, Key.REQUEST_USER_INFO_UPDATE);
	}

	public void startManagerSelect(Activity activity) {
		Intent intent = new Intent(activity, SelectActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerTestEnter(Activity activity) {
		Intent intent = new Intent(activity, TestEnterActivity.class);
		activity.startActivity(intent);
	}

	public void startMachineTest(Activity activity) {
		Intent intent = new Intent(activity, TestMachineActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerQushi(Activity activity) {
		Intent intent = new Intent(activity, QushiActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerTestResult(Activity activity) {
		Intent intent = new Intent(activity, TestResultActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerRiskReport(Activity activity) {
		Intent intent = new Intent(activity, RiskReportActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerNewRiskReport(Activity activity) {
		Intent intent = new Intent(activity, NewRiskReportActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerZhibiao(Activity activity) {
		Intent intent = new Intent(activity, ZhibiaoActivity.class);
		activity.startActivity(intent);
	}

	public void startManagerReport(int type, Activity activity) {
		Intent intent = new Intent(activity, ReportActivity.class);
		// type goes in as an int extra, so it has to be read back with an int getter under the
		// same key.
		intent.putExtra(activity.getString(R.string.tag_arg_1), type);
		activity.startActivity(intent);
	}

	public void startXueya(ManagerRiskTestBean bean, Activity activity) {
		Intent intent = new Intent(activity, RiskTestXueyaActivity.class);
		intent.putExtra(activity.getString(R.string.tag_arg_1), bean);
		activity.startActivity(intent);
	}

	public void startJiazushi(ManagerRiskTestBean bean, Activity activity) {
		Intent intent = new Intent(activity, RiskTestJiazushiActivity.class);
		intent.putExtra(activity.getString(R.string.tag_arg_1), bean);
		activity.startActivity(intent);
	}

	/**
	 * Routes to the first missing answer in a fixed order: sex, height, weight, waistline,
	 * birthday. Once all five are set, it opens RiskActivity. Example: a bean with sex and height
	 * set but weight null opens RiskTestWeightActivity.
	 */
	public void startManagerRiskTest(ManagerRiskTestBean bean, Activity activity) {
		Intent intent;

		// A null argument is replaced by a new ManagerRiskTestBean, and that object, never null,
		// is what gets attached below.
		if (bean == null) {
			bean = new ManagerRiskTestBean();
		}
		
		if (bean.getSex() == null) {
			intent = new Intent(activity, RiskTestSexActivity.class);
		} else if (bean.getHeight() == null) {
			intent = new Intent(activity, RiskTestHeightActivity.class);
		} else if (bean.getWeight() == null) {
			intent = new Intent(activity, RiskTestWeightActivity.class);
		} else if (bean.getWaistline() == null) {
			intent = new Intent(activity, RiskTestWaistlineActivity.class);
		} else if (bean.getBirthday() == null) {
			intent = new Intent(activity, RiskTestBirthdayActivity.class);
		} else {
			intent = new Intent(activity, RiskActivity.class);
		}
		// The same bean is attached whichever screen was chosen, so answers already set travel on
		// to the next screen.
		intent.putExtra(activity.getString(R.string.tag_arg_1), bean);
		activity.startActivity(intent);
	}

	public void startManagerTangli(Activity activity) {
		Intent intent = new Intent(activity, TangliActivity.class);
		activity.startActivity(intent);
	}
}
