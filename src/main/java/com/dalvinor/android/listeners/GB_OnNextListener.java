package com.dalvinor.android.listeners;

/**
 * <b>功能描述:</b> Dialog 点击监听器<br>
 */
public interface GB_OnNextListener {
  
  /** 点击回调 */
  void onNext();
}
