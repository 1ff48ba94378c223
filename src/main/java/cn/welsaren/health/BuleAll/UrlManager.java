/*
 * Builds the full HTTP addresses a client uses to reach its backend, with one getter per server
 * action. Each endpoint getter calls baseUrl() and appends a fixed relative path. baseUrl() reads
 * the system property stub.host on every call and falls back to a fixed host, so changing that
 * property redirects later calls without any getter changing. Callers normally reach the methods
 * through getInstance(), which keeps one shared object in a static field. The two public URL
 * fields differ: they are computed once, when an instance is constructed. imageUrl turns a
 * relative image path into an absolute one on the same host, and getArr hands out an empty
 * name/value list for request parameters.
 */
package cn.welsaren.health.BuleAll;

import com.dalvinor.android.utils.GB_StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlManager {
	//用户协议
	public String ysUrl =System.getProperty("stub.host", "https://app.healthdemo.example/")+"api/news/protocol";
	//隐私保护
	public String yhysUrl = System.getProperty("stub.host", "https://app.healthdemo.example/")+"api/news/privacy";

	/**
	 * Stays null until the first getInstance() call and is never reassigned after that. Because of
	 * this, the ysUrl and yhysUrl fields of the shared object keep whatever host stub.host named
	 * at that moment, even though the getters keep re-reading it.
	 */
	private static UrlManager instance;

	/**
	 * Creates the object on the first call and returns that same object on every later call. The
	 * class declares no constructor, so the implicit public one still exists: new UrlManager()
	 * gives a separate object whose URL fields are computed at its own construction time.
	 */
	public static UrlManager getInstance() {
		if (instance == null) {
			instance = new UrlManager();
		}
		return instance;
	}


	public String memberSendsms(){
		return baseUrl()+"Api/Member/sendsms";
	}

	public String message_status(){
		return baseUrl()+"Api/Message/status";
	}

	public String user_lists(){
		return baseUrl() + "Api/Expert/user_lists";
	}

	/**
	 * Member_medicine_lists and medicine_lists further down return the identical path, so both
	 * names reach the same endpoint, and editing one leaves the other unchanged.
	 */
	public String Member_medicine_lists() {
		return baseUrl() + "Api/Member/medicine_lists";
	}



	public String message_read(){
		return baseUrl()+"Api/Message/read";
	}
	public String message_lists(){
		return baseUrl()+"Api/Message/lists";
	}

	/**
	 * Path segments keep the server's own spelling, casing and underscores. The literal is
	 * appended exactly as written, so renaming a segment here changes the request the server
	 * receives.
	 */
	public String message_multi_delete(){
		return baseUrl()+"Api/Message/multi_delete";
	}


	/**
	 * Returns the same path as expertConsultList; callers using either name hit one route.
	 */
	public String consult_list(){
		return baseUrl()+"Api/Expert/consult_list";
	}

	/**
	 * Builds the same address as expertShow further down.
	 */
	public String expert_show(){
		return baseUrl()+"Api/Expert/show";
	}

	public String memberRegister() {
		return baseUrl() + "Api/Member/register";
	}

	public String memberLogin() {
		return baseUrl() + "Api/Member/login";
	}

	public String expert_order_add(){
		return baseUrl()+"Api/Expert/order_add";
	}

	/**
	 * Despite the method name, the path is Api/other/point, and the path alone decides which
	 * endpoint is called.
	 */
	public String pointLogin() {
		return baseUrl() + "Api/other/point";
	}

	public String memberArea() {
		return baseUrl() + "Api/Member/area";
	}

	public String memberType() {
		return baseUrl() + "Api/Member/type";
	}

	public String memberInfo() {
		return baseUrl() + "Api/Member/info";
	}

	public String memberSex() {
		return baseUrl() + "Api/Member/sex";
	}

	public String memberComplication() {
		return baseUrl() + "Api/Member/complication";
	}

	public String other_area() {
		return baseUrl() + "Api/other/area";
	}

	public String medicine_submit() {
		return baseUrl() + "Api/Member/medicine_submit";
	}

	public String medicine_lists() {
		return baseUrl() + "Api/Member/medicine_lists";
	}

	/**
	 * Uses a lowercase api/ prefix where most getters use Api/. The string is sent as written, so
	 * whether it matches the same routes depends on how the server treats case.
	 */
	public String other_coupon2(){
		return baseUrl()+"api/other/coupon2";
	}

	/**
	 * fiend_auth_list below returns this identical path.
	 */
	public String auth_list(){
		return baseUrl()+"Api/Friend/auth_list";
	}

	/**
	 * memberFriendDelete returns this identical path.
	 */
	public String friend_delete(){
		return baseUrl()+"Api/Friend/delete";
	}

	public String other_agreement(){
		return baseUrl()+"Api/other/agreement";
	}

	/**
	 * memberPoint returns this identical path.
	 */
	public String member_point(){
		return baseUrl()+"Api/Member/point";
	}

	public String memberProfession() {
		return baseUrl() + "Api/Member/profession";
	}

	/**
	 * memberFriendList returns this identical path. memberFriendListNew instead goes to the Circle
	 * controller.
	 */
	public String friend_lists() {
		return baseUrl() + "Api/Friend/lists";
	}

	public String order_return() {
		return baseUrl() + "Api/Order/order_return";
	}

	/**
	 * The method name says friend and the path targets Friend/relation.
	 */
	public String memberFriend() {
		return baseUrl() + "Api/Friend/relation";
	}

	public String memberFriendPayList() {
		return baseUrl() + "Api/Friend/pay_lists";
	}

	public String memberFriendBloodSugar() {
		return baseUrl() + "Api/Friend/bloodsugar";
	}

	public String order_pay(){
		return baseUrl()+"Api/Order/pay";
	}

	public String order_delete(){
		return baseUrl()+"Api/Order/delete";
	}

	public String order_cancel(){
		return baseUrl()+"Api/Order/cancel";
	}

	public String Api_Order_confirm(){
		return baseUrl()+"Api/Order/confirm";
	}

	public String Api_Order_comment(){
		return baseUrl()+"Api/Order/comment";
	}
	public String order_lists(){
		return baseUrl()+"Api/Order/lists";
	}

	//申请退货完成 订单列表
	public String order_return_lists(){
		return baseUrl() + "Api/Order/order_return_lists";
	}

	public String order_lists_help(){
		return baseUrl() + "Api/Order/help_lists";
	}
	public String measurePeriod() {
		return baseUrl() + "Api/Bloodsugar/measure_period";
	}

	public String fiend_auth_list() {
		return baseUrl() + "Api/Friend/auth_list";
	}

	public String memberFriendList() {
		return baseUrl() + "Api/Friend/lists";
	}
	/**
	 * Unlike memberFriendList, this variant uses the Circle controller, so the two return lists
	 * from different server routes.
	 */
	public String memberFriendListNew() {
		return baseUrl() + "Api/Circle/friend_lists";
	}
	public String memberFriendBind() {
		return baseUrl() + "Api/Friend/bind";
	}

	public String memberFriendPayAdd() {
		return baseUrl() + "Api/Friend/pay_add";
	}

	public String memberFriendDelete() {
		return baseUrl() + "Api/Friend/delete";
	}

	public String memberFindpwd() {
		return baseUrl() + "Api/Member/findpwd";
	}

	public String memberChpwd() {
		return baseUrl() + "Api/Member/chpwd";
	}

	public String memberHeadpic() {
		return baseUrl() + "Api/Member/headpic";
	}


	/**
	 * expertDietitian and expertAsk build the same Expert/lists address. Any difference between
	 * the two lists can only come from what the caller sends with the request.
	 */
	public String expertDietitian() {
		return baseUrl() + "Api/Expert/lists";
	}

	public String expertAsk() {
		return baseUrl() + "Api/Expert/lists";
	}

	public String expertNews(){
		return baseUrl()+"Api/News/lists";
	}

	public String shopList(){
		return baseUrl()+"Api/Product/lists";
	}

	public String shopShow(){
		return baseUrl()+"Api/Product/show";
	}

	public String shopShowdetail(){
		return baseUrl()+"Api/Product/detail";
	}

	public String expertNewsShow(){
		return baseUrl()+"Api/News/show";
	}

	public String expertShow(){
		return baseUrl()+"Api/Expert/show";
	}

	public String expertConsultList(){
		return baseUrl()+"Api/Expert/consult_list";
	}

	/**
	 * expert_consult further down returns this identical path.
	 */
	public String expertConsult(){
		return baseUrl()+"Api/Expert/consult";
	}

	public String expertConsult_Add(){
		return baseUrl()+"Api/Expert/consult_add";
	}

	public String shopShoppingCarAdd(){
		return baseUrl()+"Api/Cart/add";
	}

	public String shopShoppingCarDelete(){
		return baseUrl()+"Api/Cart/delete";
	}

	public String shopShoppingCarList(){
		return baseUrl()+"Api/Cart/lists";
	}

	public String pay_delete(){
		return baseUrl()+"Api/Friend/pay_delete";
	}

	public String shopFavoriteAdd(){
		return baseUrl()+"Api/Product/favorite_add";
	}

	public String shopFavoriteList(){
		return baseUrl()+"Api/Product/favorite_lists";
	}

	public String shopFavoriteDelete(){
		return baseUrl()+"Api/Product/favorite_delete";
	}

	public String shopAddressList(){
		return baseUrl()+"Api/Address/lists";
	}

	public String shopOrderAdd(){
		return baseUrl()+"Api/Order/add";
	}

	public String shopAddressAdd(){
		return baseUrl()+"Api/Address/add";
	}
	public String shopAddressDelete(){
		return baseUrl()+"Api/Address/delete";
	}
	public String shopAddressEdit(){
		return baseUrl()+"Api/Address/edit";
	}

	public String shopDefaultEdit(){
		return baseUrl()+"Api/Address/setdefault";
	}

	public String expert_consult(){
		return baseUrl()+"Api/Expert/consult";
	}

	public String managerRiskItem(){
		return baseUrl()+"Api/Evaluate/item";
	}

	public String managerRiskSubmit(){
		return baseUrl()+"Api/Evaluate/submit";
	}

	/**
	 * Maps to Bloodsugar/warning, while managerNewRiskReport below uses Evaluate/result, so the
	 * two report getters hit different controllers.
	 */
	public String managerRiskReport(){
		return baseUrl()+"Api/Bloodsugar/warning";
	}

	public String managerNewRiskReport(){
		return baseUrl()+"Api/Evaluate/result";
	}

	public String managerBaogaoWebView() {
		return baseUrl() + "Api/Bloodsugar/alert_report";
	}

	public String Intervene_scheme() {
		return baseUrl() + "Api/Intervene/scheme";
	}

	public String managerBloodsugarAdd(){
		return baseUrl()+"Api/Bloodsugar/add";
	}

	public String managerBloods_messure(){
		return baseUrl()+"Api/Bloodsugar/messure";
	}


	public String managerBloodsugarTrend(){
		return baseUrl()+"Api/Bloodsugar/trend";
	}

	public String managerBloodsugarReminder(){
		return baseUrl()+"Api/Bloodsugar/reminder";
	}

	public String managerBloodsugarIndicator(){
		return baseUrl()+"Api/Bloodsugar/indicator";
	}

	public String managerBloodsugarReport(){
		return baseUrl()+"Api/Bloodsugar/report";
	}

	public String managerBloodsugarCalendar() {
		return baseUrl()+"Api/Bloodsugar/calendar";
	}
	/**
	 * The friend segment is lowercase and the blood-sugar action is capitalised
	 * Bloodsugar_calendar. Mixed casing like this is passed through unchanged, as in every getter.
	 */
	public String friendBloodsugarCalendar() {
		return baseUrl()+"Api/friend/Bloodsugar_calendar";
	}
	public String friendPressurerCalendar() {
		return baseUrl()+"Api/friend/pressure_calendar";
	}
	public String managerBloodsugarNewest() {
		return baseUrl()+"Api/Bloodsugar/newest";
	}

	public String managerPressureNewest() {
		return baseUrl()+"Api/Pressure/newest";
	}




	public String otherComment() {
		return baseUrl()+"Api/other/comment";
	}

	public String memberPoint() {
		return baseUrl()+"Api/Member/point";
	}

	public String memberPoint_list() {
		return baseUrl()+"Api/Member/point_list";
	}

	public String shopDelivery(){
		return baseUrl()+"Api/Order/delivery_method";
	}

	public String shopPayment(){
		return baseUrl()+"Api/Order/payment_method";
	}
	//积分明细
	public String member_coin_list(){
		return baseUrl()+"Api/Member/coin_list";
	}

	public String member_userinfo() {
		return baseUrl() + "Api/Member/userinfo";
	}

	public String invite_code() {
		return baseUrl() + "Api/Member/invite_code";
	}

	/**
	 * Uses a lowercase order segment, unlike the other Api/Order getters.
	 */
	public String order_before_add() {
		return baseUrl() + "Api/order/before_add";
	}

	public String shopYouHui() {
		return baseUrl() + "Api/Order/coupon";
	}

	/**
	 * Like every getter, this returns an absolute address built from the current stub.host value,
	 * not a relative path.
	 */
	public String alipayNotifyUrl() {
		return baseUrl() + "Api/Order/notify_url";
	}


	public String message_delete() {
		return baseUrl() + "Api/Message/delete";
	}

	// 订单详情
	public String order_show() {
		return baseUrl() + "Api/Order/show";
	}



	/**
	 * memberFriendPayAdd returns this identical path.
	 */
	public String pay_add() {
		return baseUrl() + "Api/Friend/pay_add";
	}


	public String pay_user_lists() {
		return baseUrl() + "Api/Friend/pay_user_lists";
	}

	public String friend_auth(){
		return baseUrl()+"Api/Friend/auth";
	}
	/**
	 * memberFriendBind returns this identical path.
	 */
	public String friend_bind(){
		return baseUrl()+"Api/Friend/bind";
	}


	public String friend_pay_user_delete(){
		return baseUrl()+"Api/Friend/pay_user_delete";
	}

	public String info_show() {
		return baseUrl() + "Api/member/info_show";
	}

	public String  medicine_remind_add(){
		return baseUrl()+"Api/Member/medicine_remind_add";
	}

	public String store_lists(){
		return baseUrl() + "api/store/lists";
	}

	public String store_show(){
		return baseUrl() + "api/store/show";
	}

	public String pressure_add(){
		return baseUrl() + "api/pressure/add";
	}
	/**
	 * Uses a lowercase api/ prefix, while pressure_reminder and pressure_trend below use Api/.
	 */
	public String pressure_calendar(){
		return baseUrl() + "api/pressure/calendar";
	}
	public String pressure_reminder(){
		return baseUrl() + "Api/pressure/reminder";
	}

	public String pressure_trend(){
		return baseUrl() + "Api/pressure/trend";
	}

	public String pressure_alert_report(){
		return baseUrl() + "Api/Pressure/alert_report";
	}

	public String heartrate_trend(){
		return baseUrl() + "Api/Heartrate/trend";
	}
	public String heartrate_alert_report(){
		return baseUrl() + "Api/Heartrate/alert_report";
	}
	public String heartrate_calendar(){
		return baseUrl() + "Api/Heartrate/calendar";
	}

	public String member_alert_like_num() {
		return baseUrl() + "Api/member/alert_like_num";
	}

	public String member_alert_like() {
		return baseUrl() + "Api/member/alert_like";
	}

	public String broadcast_show() {
		return baseUrl() +  "Api/broadcast/show";
	}

	public String broadcast_category() {
		return baseUrl() +  "Api/broadcast/category";
	}
	public String broadcast_index() {
		return baseUrl() +  "Api/broadcast/index";
	}
	public String member_login_sms() {
		return baseUrl() +  "Api/Member/login_huiyt";
	}

	public String alarm_typebloodsugar_category() {
		return baseUrl() +  "Api/alarm/bloodsugar_category";
	}

	public String alarm_typepressure_category() {
		return baseUrl() +  "Api/alarm/pressure_category";
	}


	public String healthlink_info() {
		return baseUrl() +  "Api/Healthlink/info";
	}

	public String healthlink_call() {
		return baseUrl() +  "Api/Healthlink/call";
	}

	public String Api_Healthlink_status() {
		return baseUrl() +  "Api/Healthlink/status";
	}
	public String healthlink_ubao_service() {
		return baseUrl() +  "Api/Healthlink/ubao_service";
	}
	public String healthlink_buy() {
		return baseUrl() +  "Api/Healthlink/buy";
	}
	public String healthlink_submit_info() {
		return baseUrl() +  "Api/Healthlink/submit_info";
	}
	/**
	 * The _new variant goes to Member/info_submit rather than the Healthlink controller, so the
	 * old and new submit getters hit different routes.
	 */
	public String healthlink_submit_info_new() {
		return baseUrl() +  "Api/Member/info_submit";
	}

	public String checkIdCard() {
		return baseUrl()+"Api/Member/check_idcard";
	}
	public String chunyu_login() {
		return baseUrl() +  "Api/chunyu/login";
	}

	public String nine_info() {
		return baseUrl() +  "Api/Nine/info";
	}
	public String send_alarm_info() {
		return baseUrl() +  "Api/Nine/send_alarm_info";
	}

	public String nine_submit_info() {
		return baseUrl() +  "Api/Nine/submit_info";
	}

	public String video_category() {
		return baseUrl() + "Api/video/category";
	}

	public String news_category() {
		return baseUrl() + "Api/News/category";
	}


	public String video_index() {
		return baseUrl() + "Api/video/index";
	}

	public String video_show() {
		return baseUrl() + "Api/video/show";
	}

	public String hardware_web() {
		return baseUrl() + "Api/Hardware/gas_welcome";
	}

public String alarm_add() {
	return baseUrl() + "Api/Alarm/add";
}

	//闹钟批量添加设置

	public String alarm_multi_add() {
		return baseUrl() + "Api/Alarm/multi_add";
	}

	public String alarm_lists() {
		return baseUrl() + "Api/Alarm/lists";
	}

	public String alarm_delete() {
		return baseUrl() + "Api/Alarm/delete";
	}
//  商城
	public String shop_lists() {
		return baseUrl() + "Api/Shop/lists";
	}
	public String shop_show() {
		return baseUrl() + "Api/Shop/show";
	}

	public String coordinate_show() {
		return baseUrl() + "Api/Coordinate/show";
	}
	public String coordinate_request() {
		return baseUrl() + "Api/Coordinate/request";
	}
	public String coordinate_auth_list() {
		return baseUrl() + "Api/Coordinate/auth_list";
	}
	public String coordinate_auth() {
		return baseUrl() + "Api/Coordinate/auth";
	}
	public String coordinate_cancel() {
		return baseUrl() + "Api/Coordinate/cancel";
	}

	/**
	 * Maps to add_new, not add, on the Coordinate controller.
	 */
	public String coordinate_add() {
		return baseUrl() + "Api/Coordinate/add_new";
	}

	public String member_iszte() {
		return baseUrl() + "Api/Member/is_zte";
	}

	public String purchase_add() {
		return baseUrl() + "Api/Purchase/add";
	}

	public String order_return_show() {
		return baseUrl() + "Api/Order/order_return_show";
	}

	/**
	 * Despite the name, this targets set_pressure_category, while alarm_set_category_xuetang below
	 * targets plain set_category.
	 */
	public String alarm_set_category() {
		return baseUrl() + "Api/Alarm/set_pressure_category";
	}

	public String alarm_set_category_xuetang() {
		return baseUrl() + "Api/Alarm/set_category";
	}

	public String alarm_bloodsugar_default() {
		return baseUrl() + "Api/Alarm/bloodsugar_default";
	}
	//闹钟弹窗接口
	public String alarm_alert() {
		return baseUrl() + "Api/Alarm/alert";
	}

	public String alarm_alert_confirm() {
		return baseUrl() + "Api/Alarm/alert_confirm";
	}

	public String alarm_alert_cancel() {
		return baseUrl() + "Api/Alarm/alert_cancel";
	}

	public String alarm_pressure_default() {
		return baseUrl() + "Api/Alarm/pressure_default";
	}

	public String submti_version() {
		return baseUrl() + "Api/other/submit_version";
	}

	public String circleList() {
		return baseUrl() + "Api/Circle/lists";
	}

	public String getMsgList() {
		return baseUrl() + "Api/Circle/message_lists";
	}

	/**
	 * send_message further down returns this identical path.
	 */
	public String sendMsg() {
		return baseUrl() + "Api/Circle/send_message";
	}

	public String uploadFile() {
		return baseUrl() + "Api/other/upload_file";
	}

	public String circle_add() {
		return baseUrl() + "Api/Circle/add";
	}

	public String ApiCirclequit() {
		return baseUrl() + "Api/Circle/quit";
	}

	public String ApiCircleremove_user() {
		return baseUrl() + "Api/Circle/remove_user";
	}

	public String ApiCircledelete() {
		return baseUrl() + "Api/Circle/delete";
	}

//	群组内的用户信息
	public String circle_user_lists() {
		return baseUrl() + "Api/Circle/user_lists";
	}

	public String circle_message_delete() {
		return baseUrl() + "Api/Circle/message_delete";
	}

//把好友添加到社交圈


	public String circle_user_add() {
		return baseUrl() + "Api/Circle/user_add";
	}

//	群组重命名
	public String ApiCirclerename() {
		return baseUrl() + "Api/Circle/rename";
	}

//	群组备注信息
	public String circle_remark_submit() {
		return baseUrl() + "Api/Circle/remark_submit";
	}

	public String push_first_aid_service_message() {
		return baseUrl() + "Api/Healthlink/push_first_aid_service_message";
	}
//	是否有好友申请提示
	public String circle_has_user_audit() {
		return baseUrl() + "Api/Circle/has_user_audit";
	}
//	群组审批
	public String circle_user_audit() {
		return baseUrl() + "Api/Circle/user_audit";

	}

//	监护人认证
	public String guard_auth() {
		return baseUrl() + "Api/Guard/auth";
	}

//	查询监护人认证状态
	public String guard_auth_status() {
		return baseUrl() + "Api/Guard/auth_status";
	}

	public String healthlink_open() {
		return baseUrl() + "Api/Healthlink/open";
	}

	public String send_message() {
		return baseUrl() + "Api/Circle/send_message";
	}
	/**
	 * Targets Widge/widget_data; the neighbouring widge_* getters use shorter action names under
	 * the same controller.
	 */
	public String All_widge_data() {
		return baseUrl() + "Api/Widge/widget_data";
	}


	public String widge_data() {
		return baseUrl() + "Api/Widge/data";
	}

	public String widge_product() {
		return baseUrl() + "Api/Widge/product";
	}

	public String widge_news() {
		return baseUrl() + "Api/Widge/news";
	}

	public String widge_data_show() {
		return baseUrl() + "Api/Widge/data_show";
	}

	/**
	 * Maps to add_new, not add, on the Steps controller.
	 */
	public String steps_add() {
		return baseUrl() + "Api/Steps/add_new";
	}

	public String intervene_remind() {
		return baseUrl() + "Api/Intervene/remind";
	}

	public String intervene_remind_score() {
		return baseUrl() + "Api/Intervene/remind_score";
	}

	public String healthlink_agreement() {
		return baseUrl() + "Api/healthlink/agreement";
	}

	public String healthlink_agreement2() {
		return baseUrl() + "Api/healthlink/agreement2";
	}


	public String circle_user_add_info() {
		return baseUrl() + "Api/circle/user_add_info";
	}

	public String broadcast_point() {
		return baseUrl() + "Api/Broadcast/point";
	}

	public String video_point() {
		return baseUrl() + "Api/Video/point";
	}

	public String sendsms_zte(){
		return baseUrl() + "Api/Member/sendsms_huiyt";
	}

	public String circle_user_info(){
		return baseUrl() + "Api/Circle/user_info";
	}
	public String ApiHpyecglogin(){
		return baseUrl()+"Api/Hpyecg/login";
	}

	public String ApiHpyecgreport_add(){
		return baseUrl()+"Api/Hpyecg/report_add";
	}
	/**
	 * Goes to lowercase api/ecg/report_add, a different controller from ApiHpyecgreport_add above.
	 */
	public String hearReport_add(){
		return baseUrl()+"api/ecg/report_add";
	}

	public String getHotSearch(){
		return baseUrl()+"Api/Search/hot_search";
	}
	public String toSearch(){
		return baseUrl()+"Api/Search/search";
	}
	public String Api_Member_info_option(){
		return baseUrl()+"Api/Member/info_option";
	}
	public String Api_Product_category(){
		return baseUrl()+"Api/Product/category";
	}public String Api_Product_point_category(){
		return baseUrl()+"Api/Product/point_category";
	}
	/**
	 * Maps to index_v2, not index, on the Product controller.
	 */
	public String Api_Product_index(){
		return baseUrl()+"Api/Product/index_v2";
	}

	/**
	 * Returns blank input and anything containing http unchanged. Any other value has at most one
	 * leading slash removed and is prefixed with baseUrl(). The result depends on stub.host at
	 * call time, not on when the instance was made.
	 */
	public String imageUrl(String imgUrl) {
		if (GB_StringUtils.isBlank(imgUrl)) {
			return imgUrl;
		}
		// This is a substring test, not a prefix test. A relative value such as
		// uploads/http_cache/a.png is therefore returned as it is and never joined to the host.
		if (imgUrl.contains("http")) {
			return imgUrl;
		} else {
			// baseUrl() already ends in "/", so a leading slash of the path is dropped.
			if (imgUrl.startsWith("/")) {
				imgUrl = imgUrl.substring(1);
			}
			return baseUrl() + imgUrl;
		}
	}
	
	/**
	 * Returns a new, empty, mutable ArrayList on each call. Each caller owns its list, and entries
	 * added to one never appear in another.
	 */
	public List<NameValuePair> getArr(){
		return new ArrayList<>();
	}
	/**
	 * 获得服务电话
	 * @return
	 */
	public String getServicePhone(){
		// Returns the address of the Service/call endpoint, not a phone number; the number itself
		// has to come from that endpoint's response.
		return baseUrl()+"Api/Service/call";
	}

	/**
	 * 获取该主页面接口
	 * @return
	 */
	public String getNewIndex(){
		// This and the next three getters all target the Media controller, one per index page:
		// main, news, video and broadcast.
		return baseUrl()+ "Api/Media/index";
	}
	public String getTTIndex(){
		return baseUrl()+"Api/Media/news_index";
	}
	public String getVideoIndex(){
		return baseUrl()+"Api/Media/video_index";
	}
	public String getBroadIndex(){
		return baseUrl()+"Api/Media/broadcast_index";
	}
	/**
	 * Together with addcollect and deletecollect, this uses the Favorite controller, which is
	 * separate from the Product favorite_add, favorite_lists and favorite_delete getters above.
	 */
	public String getcollect(){
		return baseUrl()+"Api/Favorite/index";
	}
	public String addcollect(){
		return baseUrl()+"Api/Favorite/add";
	}
	public String deletecollect(){
		return baseUrl()+"Api/Favorite/delete";
	}

	/**
	 * This and the following getters up to getClassComment all share the Course controller. Each
	 * maps one course action: list, content, read, show, comment and comment_lists.
	 */
	public String getClassList(){
		return baseUrl()+"Api/Course/lists";
	}
	public String getClassDetail(){
		return baseUrl()+"Api/Course/content";
	}

	public String setIs_read(){
		return baseUrl()+"Api/Course/read";
	}

	public String getClassDetailNews(){
			return baseUrl()+"Api/Course/show";
	}

	public String sendClassComment(){
		return baseUrl()+"Api/Course/comment";
	}

	public String getClassComment(){
		return baseUrl()+"Api/Course/comment_lists";
	}

	/**
	 * Targets lowercase api/other/check_update, a different route from the submit_version path
	 * built by submti_version.
	 */
	public String sendVersion(){
		return baseUrl()+"api/other/check_update";
	}

	/**
	 * Despite its name, this builds the healthlink/purchase path with a lowercase api/ prefix.
	 */
	public String pay200(){
		return baseUrl()+"api/healthlink/purchase";
	}

	public String shareApp(){
		return baseUrl()+"api/other/share";
	}

	/**
	 * Uses the lowercase path api/member/delete; the string reaches the server exactly as written.
	 */
	public String userDelete(){
		return baseUrl()+"api/member/delete";
	}

	public String distributeIndex(){
		return baseUrl()+"Api/distribute/index";
	}

	public String distributeUserList(){
		return baseUrl()+"Api/distribute/user_lists";
	}

	public String baseUrl(){
		return System.getProperty("stub.host", "https://app.healthdemo.example/");
	}

	/**
	 * Returns a constant string literal with no network call and no use of baseUrl(), unlike
	 * getServicePhone, which only yields an endpoint address.
	 */
	public String getOfflineServicePhone() {
		return "4000000000";
	}

}
