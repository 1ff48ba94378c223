/*
 * Callback contract through which GIF parsing reports a status and frame index.
 */
package com.dalvinor.android.widgets;

/**
 * GIF播放接口类
 */
interface GifAction {
	
	public void parseOk(boolean parseStatus,int frameIndex);
	
	
}
