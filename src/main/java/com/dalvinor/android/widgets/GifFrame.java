/*
 * One GIF frame's bitmap and delay, linked to the next frame.
 */
package com.dalvinor.android.widgets;

import android.graphics.Bitmap;

class GifFrame {
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

	public Bitmap image;
	public int delay;
	public GifFrame nextFrame = null;
}
