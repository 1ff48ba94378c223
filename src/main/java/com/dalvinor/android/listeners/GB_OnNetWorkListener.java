package com.dalvinor.android.listeners;

import com.dalvinor.android.generics.GB_Response;

/**
 * <b>功能描述:</b> 网络请求监听器<br>
 */
public interface GB_OnNetWorkListener {

  /**
   * 请求出错
   * 
   * @param requestCode
   *          请求码
   */
  void GB_requestDidFailed(int requestCode);

  /**
   * 请求成功
   * 
   * @param response
   *          请求结果
   * @param requestCode
   *          请求码
   */
  void GB_requestDidSuccess(GB_Response response, int requestCode);
}
