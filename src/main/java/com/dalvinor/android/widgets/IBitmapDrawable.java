/*
 * Contract for objects that expose a Bitmap through getBitmap.
 */
package com.dalvinor.android.widgets;

import android.graphics.Bitmap;

interface IBitmapDrawable {
	public Bitmap getBitmap();
}
