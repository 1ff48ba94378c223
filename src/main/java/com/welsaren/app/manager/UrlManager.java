/*
 * Builds the server endpoint addresses the app calls by joining a base host with a fixed relative
 * path, and resolves relative image paths against the same host. One lazily created instance
 * serves all callers. Each endpoint method calls baseUrl() afresh, so the host is read from the
 * system property on every call rather than cached. The class holds no other state, and getArr
 * only hands out an empty list for request parameters.
 */
package com.welsaren.app.manager;

import com.dalvinor.android.utils.GB_StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlManager {

	/**
	 * Created by the first getInstance call and returned by every later one; null until then.
	 */
	private static UrlManager instance;

	public static UrlManager getInstance() {
		// Creates the object only when none exists, so callers share one instance.
		if (instance == null) {
			if (instance == null) {
				instance = new UrlManager();
			}
		}
		return instance;
	}

	/**
	 * 后台系统地址
	 */
	public String baseUrl() {
		// Read on every call, so a host set through the stub.host property applies to URLs built
		// after it is set.
		return System.getProperty("stub.host", "https://glucose-api.example/");
	}

	/**
	 * 获取手机验证码
	 */
	public String memberSendsms() {
		// Paths are appended with no leading slash, so each URL is only well formed when the host
		// ends in a slash, as the default does; a host set through the property needs the same
		// trailing slash.
		return baseUrl() + "Api/Member/sendsms";
	}

	/**
	 * 用户注册
	 */
	public String memberRegister() {
		return baseUrl() + "Api/Member/register";
	}

	/**
	 * 用户登录
	 */
	public String memberLogin() {
		return baseUrl() + "Api/Member/login";
	}

	/**
	 * 获取用户地区列表
	 */
	public String memberArea() {
		return baseUrl() + "Api/Member/area";
	}

	/**
	 * 获取地区
	 */
	public String OtherArea() {
		return baseUrl() + "Api/other/area";
	}

	/**
	 * 获取用户类型列表
	 */
	public String memberType() {
		return baseUrl() + "Api/Member/type";
	}

	/**
	 * 获取用户信息
	 */
	public String memberInfo() {
		return baseUrl() + "Api/Member/info";
	}

	/**
	 * 获取用户性别列表
	 */
	public String memberSex() {
		return baseUrl() + "Api/Member/sex";
	}

	/**
	 * 获取并发症列表
	 */
	public String memberComplication() {
		return baseUrl() + "Api/Member/complication";
	}
	
	/**
	 * 获取职业列表
	 */
	public String memberProfession() {
		return baseUrl() + "Api/Member/profession";
	}

	/**
	 * 添加家属信息
	 */
	public String memberFriend() {
		return baseUrl() + "Api/Friend/relation";
	}
	
	/**
	 * Path ends in pay_lists, the list counterpart of the pay_add path in memberFriendPayAdd.
	 */
	public String memberFriendPayList() {
		return baseUrl() + "Api/Friend/pay_lists";
	}
	
	/**
	 * 获取绑定好友最新血糖测量
	 */ 
	public String memberFriendBloodSugar() {
		return baseUrl() + "Api/Friend/bloodsugar";
	}
	
	/**
	 * Served under Api/Bloodsugar rather than Api/Member.
	 */
	public String measurePeriod() {
		return baseUrl() + "Api/Bloodsugar/measure_period";
	}

	/**
	 * 获取绑定家属列表
	 */
	public String memberFriendList() {
		return baseUrl() + "Api/Friend/lists";
	}

	/**
	 * 绑定好友
	 */
	public String memberFriendBind() {
		return baseUrl() + "Api/Friend/bind";
	}

	/**
	 * 添加好友缴费记录
	 */
	public String memberFriendPayAdd() {
		return baseUrl() + "Api/Friend/pay_add";
	}

	/**
	 * 删除好友
	 */
	public String memberFriendDelete() {
		return baseUrl() + "Api/Friend/delete";
	}

	/**
	 * 重置密码
	 */
	public String memberFindpwd() {
		return baseUrl() + "Api/Member/findpwd";
	}

	/**
	 * 修改密码
	 */
	public String memberChpwd() {
		return baseUrl() + "Api/Member/chpwd";
	}

	/**
	 * 针对图片地址的操作
	 */
	public String memberHeadpic() {
		return baseUrl() + "Api/Member/headpic";
	}

	/**
	 * Both expert lists use one endpoint and differ only in the trailing type segment, 1 here and
	 * 2 in expertAsk.
	 */
	public String expertDietitian() {
		return baseUrl() + "Api/Expert/lists/type/1";
	}

	public String expertAsk() {
		return baseUrl() + "Api/Expert/lists/type/2";
	}

	/**
	 * Despite the expert prefix, this points at the News controller, as expertNewsShow does.
	 */
	public String expertNews() {
		return baseUrl() + "Api/News/lists";
	}

	public String shopList() {
		return baseUrl() + "Api/Product/lists";
	}

	public String shopShow() {
		return baseUrl() + "Api/Product/show";
	}
	
	/**
	 * 新闻展示
	 */
	public String expertNewsShow() {
		return baseUrl() + "Api/News/show";
	}

	/**
	 * 专家详情
	 */
	public String expertShow() {
		return baseUrl() + "Api/Expert/show";
	}

	/**
	 * 营养咨询详情列表
	 */
	public String expertConsultList() {
		return baseUrl() + "Api/Expert/consult_list";
	}
	
	/**
	 * 提问列表
	 */
	public String expertConsult() {
		return baseUrl() + "Api/Expert/consult";
	}
	
	/**
	 * 商品加入购物车
	 */
	public String shopShoppingCarAdd() {
		return baseUrl() + "Api/Cart/add";
	}

	/**
	 * 商品删除购物车
	 */
	public String shopShoppingCarDelete() {
		return baseUrl() + "Api/Cart/delete";
	}

	/**
	 * 购物车列表
	 */
	public String shopShoppingCarList() {
		return baseUrl() + "Api/Cart/lists";
	}


	/** 
	 * 收藏商品
	 */
	public String shopFavoriteAdd() {
		return baseUrl() + "Api/Product/favorite_add";
	}

	/**
	 * 商品收藏列表
	 */
	public String shopFavoriteList() {
		return baseUrl() + "Api/Product/favorite_lists";
	}

	/**
	 * 商品删除收藏接口
	 */
	public String shopFavoriteDelete() {
		return baseUrl() + "Api/Product/favorite_delete";
	}

	/**
	 * 会员收货地址列表
	 */
	public String shopAddressList() {
		return baseUrl() + "Api/Address/lists";
	}

	/**
	 * 商品订单结算地址
	 */
	public String shopOrderAdd() {
		return baseUrl() + "Api/Order/add";
	}

	/**
	 * 添加会员收货地址
	 */
	public String shopAddressAdd() {
		return baseUrl() + "Api/Address/add";
	}

	/**
	 * 删除收货地址
	 */
	public String shopAddressDelete() {
		return baseUrl() + "Api/Address/delete";
	}

	/**
	 * 	收货地址修改接口
	 */
	public String shopAddressEdit() {
		return baseUrl() + "Api/Address/edit";
	}

	/**
	 * 设置默认收货地址接口
	 */
	public String shopDefaultEdit() {
		return baseUrl() + "Api/Address/setdefault";
	}

	/**
	 * 获取风险评估项目列表
	 */
	public String managerRiskItem() {
		return baseUrl() + "Api/Evaluate/item";
	}
	
	/**
	 *提交一套风险评估
	 */
	public String managerRiskSubmit() {
		return baseUrl() + "Api/Evaluate/submit";
	}
	
	/**
	 *风险评估报告
	 */
	public String managerRiskReport() {
		// Points at the Bloodsugar warning path, not at Evaluate; the Evaluate result path is
		// managerNewRiskReport.
		return baseUrl() + "Api/Bloodsugar/warning";
	}
	
	/**
	 *风险评估结果
	 */
	public String managerNewRiskReport() {
		return baseUrl() + "Api/Evaluate/result";
	}

	/**
	 * 添加血糖测量数据
	 */
	public String managerBloodsugarAdd() {
		return baseUrl() + "Api/Bloodsugar/add";
	}

	/**
	 * 血糖测量数据趋势
	 */
	public String managerBloodsugarTrend() {
		return baseUrl() + "Api/Bloodsugar/trend";
	}

	/**
	 * 添加血糖测量提醒
	 */
	public String managerBloodsugarReminder() {
		return baseUrl() + "Api/Bloodsugar/reminder";
	}

	/**
	 * 血糖测量指标达成率
	 */
	public String managerBloodsugarIndicator() {
		return baseUrl() + "Api/Bloodsugar/indicator";
	}

	/**
	 * 添加查看血糖测量周、月报告
	 */
	public String managerBloodsugarReport() {
		return baseUrl() + "Api/Bloodsugar/report";
	}

	/**
	 * 血糖测量日历记录 
	 */
	public String managerBloodsugarCalendar() {
		return baseUrl() + "Api/Bloodsugar/calendar";
	}
	
	/**
	 * 最新血糖测量记录
	 */
	public String managerBloodsugarNewest() {
		return baseUrl() + "Api/Bloodsugar/newest";
	}
	
	
	/**
	 * 提交点评信息 
	 */
	public String otherComment() {
		return baseUrl() + "Api/other/comment";
	}
	
	/**
	 * 用户中心积分信息
	 */
	public String memberPoint() {
		return baseUrl() + "Api/Member/point";
	}
	
	/**
	 * 配送方式
	 */
	public String shopDelivery() {
		return baseUrl() + "Api/Order/delivery_method";
	}
	
	/**
	 * 支付方式
	 */
	public String shopPayment() {
		return baseUrl() + "Api/Order/payment_method";
	}
	
	
	/**
	 * 支付结果通知地址
	 */
	public String alipayNotifyUrl() {
		return baseUrl() + "Api/Order/notify_url";
	}

	
	
	/**
	 * 处理图片地址.
	 */
	public String imageUrl(String url) {
		// Blank input is returned unchanged rather than becoming a bare host address.
		if (GB_StringUtils.isBlank(url)) {
			return url;
		} else if (url.contains("http")) {
			return url;
		} else {
			// Ensures a leading slash before joining, so upload/a.jpg becomes /upload/a.jpg, which
			// baseUrl() is then put in front of.
			if (!url.startsWith("/")) {
				url = "/" + url;
			}
			return baseUrl() + url;
		}
	}

	/**
	 * Returns a new empty mutable list on each call, so requests never share parameters.
	 */
	public List<NameValuePair> getArr(){
		List<NameValuePair> params = new ArrayList<>();//封装参数数据
		return params;
	}
	
}
