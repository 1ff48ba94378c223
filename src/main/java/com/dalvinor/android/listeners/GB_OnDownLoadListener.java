package com.dalvinor.android.listeners;

/**
 * <b>功能描述:</b> 下载监听器<br>
 */
public interface GB_OnDownLoadListener {
  
  /**
   * 文件大小改变
   * 
   * @param fileSize
   *          已下载大小
   * @param totalFileSize
   *          总大小
   * @param percent
   *          下载百分比
   */
  void GB_fileSizeChanged(int fileSize, int totalFileSize, int percent);
  
  /**
   * 下载取消
   * 
   * @param fileSize
   *          已下载大小
   * @param time
   *          用时(毫秒)
   */
  void GB_downLoadDidCanceled(int fileSize, Long time);
  
  /**
   * 下载失败
   * 
   * @param fileSize
   *          已下载大小
   * @param time
   *          用时(毫秒)
   */
  void GB_downLoadDidFailed(int fileSize, Long time);
  
  /**
   * 下载完成
   * 
   * @param data
   *          文件内容
   * @param savePath
   *          文件保存目录
   * @param time
   *          用时(毫秒)
   */
  void GB_downLoadDidFinished(byte[] data, String savePath, Long time);
}
