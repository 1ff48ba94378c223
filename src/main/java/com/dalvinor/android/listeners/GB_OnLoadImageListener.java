package com.dalvinor.android.listeners;

import android.graphics.Bitmap;

/**
 * <b>功能描述:</b> ImageLoader 加载图片监听器<br>
 */
public interface GB_OnLoadImageListener {
  
  /**
   * 提供加载图片结果监听
   * 
   * @param bitmap
   *          位图
   * @param id
   *          请求存放图片视图的标签
   * @param requestType
   *          请求方式
   */
  void GB_loadImageDidFinish(Bitmap bitmap, Object id, int requestType);
  
  /**
   * 提供加载图片为空的处理结果
   * 
   * @param id
   *          请求存放图片视图的标签 <br>
   * @param requestCode
   *          请求码
   */
  void GB_loadImageDidNull(Object id, int requestCode);
}
