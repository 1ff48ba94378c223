/*
 * Static bitmap helpers. computeSampleSize picks a BitmapFactory inSampleSize from the image
 * bounds already decoded into Options. The other methods derive new bitmaps or drawables by
 * rounding corners, scaling, or drawing a Drawable onto a bitmap. None of them keeps state between
 * calls.
 */
package com.dalvinor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * <b>功能描述:</b> 图片工具类<br>
 */
public class GB_BitmapUtils {

	/*
	 * 计算采样率，minSideLength或maxNumOfPixels为-1时不限制；尺寸未知时为1
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels: a
		// 4000x3000 image with a limit of 1,000,000 gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upperBound is the largest factor that still leaves the shorter side at least
		// minSideLength: 4000x3000 with 1000 gives min(4, 3) = 3.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		// When the two limits conflict, the pixel limit wins; with 4 and 3 from above the result
		// is 4.
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		// Without this clamp, an unreadable size or a minSideLength larger than the image would
		// give 0 or less; both end at 1.
		initialSize = Math.max(1, initialSize);
		int roundedSize = 1;
		// Factors up to 8 round up to a power of two, e.g. 3 becomes 4 and 5 becomes 8. Larger
		// factors round up to a multiple of 8, e.g. 13 becomes 16.
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/*
	 * 圆角图片，半径为宽的一半时为圆形
	 */
	public static Bitmap bitmap2Round(Bitmap bitmap, float radius) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps the source bitmap's
		// pixels only where that mask is opaque, so the corners outside it stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/*
	 * 缩放到指定宽高
	 */
	public static Bitmap bitmap2full(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/*
	 * Drawable转Bitmap，不返回null
	 */
	public static Bitmap bitmapFromDrawable(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned directly rather than copied, so later changes
		// to the result also show in the drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as plain colours, report -1; clamping to 1
		// keeps createBitmap from getting a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap getScaleBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The filtered matrix transform scales both axes by the same factor, e.g. 0.5 turns
		// 200x100 into 100x50.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
