package com.dalvinor.android.listeners;

/**
 * <b>功能描述:</b> 下载监听器<br>
 */
public interface GB_OnDownLoadListener {
  
  /**
   * 文件大小改变
   * 
   * @param requestCode
   *          请求码
   * @param totalSize
   *          总大小
   * @param fileSize
   *          文件大小
   */
  void GB_fileSizeChanged(int requestCode, int totalSize, int fileSize);
  
  /**
   * 下载取消
   * 
   * @param requestCode
   *          请求码
   * @param runnableId
   *          线程ID
   */
  void GB_downLoadDidCanceled(int requestCode, Long runnableId);
  
  /**
   * 下载失败
   * 
   * @param requestCode
   *          请求码
   * @param runnableId
   *          线程ID
   */
  void GB_downLoadDidFailed(int requestCode, Long runnableId);
  
  /**
   * 下载完成
   * 
   * @param data
   *          文件内容
   * @param savePath
   *          文件保存目录
   * @param runnableId
   *          线程ID
   */
  void GB_downLoadDidFinished(byte[] data, String savePath, Long runnableId);
}
