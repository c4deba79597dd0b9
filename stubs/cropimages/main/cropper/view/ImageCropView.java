/*
 * Stand-in for the cropimages crop view library, which is not served here: shows a picture fitted
 * into the view with a crop frame of a set ratio over a dimmed outside; a finger drags the frame
 * within the picture, and getCroppedImage cuts that part out of the original bitmap.
 */
package cropimages.main.cropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ImageCropView extends View {

    private final Paint dimPaint = new Paint(), framePaint = new Paint();
    private final RectF imageRect = new RectF(), frame = new RectF();
    private Bitmap bitmap;
    private int ratioWidth = 1, ratioHeight = 1;
    private float lastX, lastY;
    private boolean dragging;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutFrame();
    }

    /** Sets the frame to the largest one of ratio width:height inside the picture, centred. */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        layoutFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float fit = Math.min(w / ratioWidth, h / ratioHeight);
        frame.set(0, 0, ratioWidth * fit, ratioHeight * fit);
        frame.offset(imageRect.centerX() - frame.centerX(), imageRect.centerY() - frame.centerY());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = frame.contains(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, event.getX() - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, event.getY() - lastY));
                    frame.offset(dx, dy);
                    invalidate();
                }
                break;
            default:
                dragging = false;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the original bitmap under the frame, at the bitmap's own resolution. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            return bitmap;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.round((frame.left - imageRect.left) * scale), y = Math.round((frame.top - imageRect.top) * scale);
        int w = Math.min(Math.round(frame.width() * scale), bitmap.getWidth() - x);
        int h = Math.min(Math.round(frame.height() * scale), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
