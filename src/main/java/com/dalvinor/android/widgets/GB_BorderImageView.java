package com.dalvinor.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 通常图形显示控件<br>
 * 添加了边框设置
 */
public class GB_BorderImageView extends ImageView {

    private Rect rec = new Rect();
    private int color;
    private Paint paint = new Paint();

    public GB_BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // get color
        String colorString = attrs.getAttributeValue("http://www.dalvinor.com", "BorderColor");   //命名空间
        // Without BorderColor in this namespace the border stays transparent; a value that is not
        // a parsable color string throws.
        if (colorString != null)
            color = Color.parseColor(colorString);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas.getClipBounds(rec)) {
            // Rect right and bottom are exclusive, so shrinking by one keeps the right and bottom
            // stroke inside the clip.
            rec.bottom--;
            rec.right--;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rec, paint);
        }
    }

}
