/*
 * Stand-in for the rd page indicator library, which is not served here: a centred row of dots,
 * the selected one drawn in another colour at a place that follows the pager's offset.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float selection;

    /**
     * Ignores the XML attributes, unlike the library's view, which reads its piv_ settings such as
     * count, radius and colours from them.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /** Moves the selected dot from position towards the next one, wrapping past the last. */
    public void setProgress(int position, float offset) {
        selection = count == 0 ? 0 : (position + offset) % count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f, step = radius * 3;
        float left = (getWidth() - step * (count - 1)) / 2;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + step * i, getHeight() / 2f, radius, paint);
        }
        paint.setColor(Color.rgb(26, 58, 107));
        canvas.drawCircle(left + step * selection, getHeight() / 2f, radius, paint);
    }
}
