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
   * @param container
   *          请求存放图片的视图
   * @param id
   *          请求时传入的标签
   */
  void GB_loadImageDidFinish(Bitmap bitmap, Object container, int id);
  
  /**
   * 提供加载图片为空的处理结果
   * 
   * @param container
   *          请求存放图片的视图 <br>
   * @param id
   *          请求时传入的标签
   */
  void GB_loadImageDidNull(Object container, int id);
}
