/*
 * Starts a payment through the SDK's PayTask and reports the parsed result to a PayListener. pay
 * stores the listener in a static field, builds a quoted key=value order string from the static
 * account fields and its own arguments, and signs it. It then runs PayTask.pay on a new thread,
 * and the result string comes back as a message to a static Handler, which wraps it in a PayResult
 * for the listener. The listener is a single static field, so each result goes to whichever
 * listener the most recent pay call stored.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 *
 * <p>支付宝支付实现</p>
 */
public class PayUtils {
	
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";
	
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	
	private static PayListener mListener;

	public static void pay(String title, String body, String money, String order, String notifyUrl, PayListener listener, final Activity activity) {
		mListener = listener;
		String orderInfo;
		try {
			orderInfo = getOrderInfo(title, body, money, order, notifyUrl);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			// On this exception pay returns without starting the payment or calling the listener.
			return;
		}
		String sign = sign(orderInfo);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The signature covers only orderInfo. The URL-encoded sign pair and the fixed sign_type
		// pair are appended after signing, each value quoted like the order fields.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * This Handler is created with no Looper argument, so it binds to the Looper of the thread
	 * that first loads PayUtils. That thread must have a Looper, and onResult runs on it.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// A null listener passed to pay makes this call throw on the handler's thread.
				mListener.onResult(payResult);
				break;
			}
			case SDK_CHECK_FLAG: {
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public static String getOrderInfo(String subject, String body, String price, String order, String notifyUrl) throws UnsupportedEncodingException {

		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		orderInfo += "&out_trade_no=" + "\"" + order + "\"";

		orderInfo += "&subject=" + "\"" + subject + "\"";

		orderInfo += "&body=" + "\"" + body + "\"";

		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付完成后跳转的页面路径，留空
		orderInfo += "&return_url=\"\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
