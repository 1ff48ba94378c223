/*
 * Holder for a response body already decoded to text, as built by GB_HttpUtils.toResponse.
 */
package com.dalvinor.android.generics;

/**
 * <b>功能描述:</b> 网络请求结果<br>
 */
public class GB_Response {

	/** 返回的内容 */
	private String resultStr;

	public GB_Response(String resultStr) {
		this.resultStr = resultStr;
	}

	public String getResultStr() {
		return resultStr;
	}
}
