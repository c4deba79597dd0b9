/*
 * Edits a mutable copy of the picture while an immutable scaled copy stays the source for repair.
 * Touches are routed by mode: eraser and repair draw strokes, auto clears a flood-filled colour
 * region, and zoom changes the matrix that maps picture to view, with brushPoint mapping screen
 * points back through its inverse. Every stroke or tap first pushes a full copy onto the undo
 * stack, and stepDone tells the hosting EraseActivity to refresh its undo and redo buttons.
 */
package dm.doc.kajalraghwani.selfi.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import dm.doc.kajalraghwani.selfi.activity.EraseActivity;

import java.util.ArrayDeque;

/**
 * The erase screen's canvas: an editable copy of the picture, centred in the view. Mode 0 is the
 * eraser; the others are auto erase, repair and zoom. Each stroke or tap is one step for undo.
 */
public class EditorView extends View {

    public static final int MODE_AUTO = 1, MODE_REPAIR = 2, MODE_ZOOM = 3;

    private final EraseActivity activity;
    private final Bitmap original;
    private Bitmap picture;
    /** Maps the picture onto the view; zoom changes it. */
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Paint erasePaint = new Paint(), repairPaint = new Paint(), circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayDeque<Bitmap> undoSteps = new ArrayDeque<>(), redoSteps = new ArrayDeque<>();
    private int mode, eraseSize, circleSpace, threshold;
    /** The picture before the last auto erase, and the tapped point, for applyMagicThreshold. */
    private Bitmap beforeAuto;
    private int autoX, autoY;
    private float lastX, lastY, fingerX, fingerY, pinchDistance;
    private boolean touching;

    public EditorView(Context context, Bitmap picture, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
        // The context must be an EraseActivity; this cast fails otherwise.
        activity = (EraseActivity) context;
        // original is never changed, so repair can always paint back the picture as first scaled.
        original = Bitmap.createScaledBitmap(picture, imageWidth, imageHeight, true).copy(Bitmap.Config.ARGB_8888, false);
        this.picture = original.copy(Bitmap.Config.ARGB_8888, true);
        // Centres the image: a 400-wide view and a 320-wide image give an x offset of 40.
        matrix.setTranslate((viewWidth - imageWidth) / 2f, (viewHeight - imageHeight) / 2f);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // SRC with a shader over original copies original's pixels at the same picture
        // coordinates, so a repair stroke restores exactly what lay under it.
        repairPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        for (Paint paint : new Paint[]{erasePaint, repairPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Hard edges, so that repair puts back exactly what the eraser took.
            paint.setAntiAlias(false);
        }
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeWidth(2);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Switching mode drops the remembered auto tap, so applyMagicThreshold then does nothing.
        beforeAuto = null;
    }

    public int getMode() {
        return mode;
    }

    /** The brush's diameter on screen. */
    public void setEraseOffset(int size) {
        eraseSize = size;
    }

    /** How far above the finger the brush works. */
    public void setCircleSpace(int space) {
        circleSpace = space;
    }

    public void setMagicThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Redoes the last auto erase, from the picture as it was before it, with the current threshold. */
    public void applyMagicThreshold() {
        if (beforeAuto != null) {
            // Restarts from the saved pre-tap copy rather than the current picture, so a lower
            // threshold brings pixels back; no undo step is added, so one undo still returns to
            // before the tap.
            picture = beforeAuto.copy(Bitmap.Config.ARGB_8888, true);
            clearArea(autoX, autoY);
        }
    }

    public void refresh() {
        invalidate();
    }

    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            redoSteps.push(picture);
            picture = undoSteps.pop();
            stepDone();
        }
    }

    public void redo() {
        if (canRedo()) {
            undoSteps.push(picture);
            picture = redoSteps.pop();
            stepDone();
        }
    }

    public Bitmap getResultBitmap() {
        return picture;
    }

    private void startStep() {
        // Called before a change, so the stack holds the state to return to; any new step ends the
        // redo history.
        undoSteps.push(picture.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
    }

    private void stepDone() {
        // Clearing beforeAuto here means a caller that keeps it must set it after calling this.
        beforeAuto = null;
        invalidate();
        activity.updateUndoButton();
        activity.updateRedoButton();
    }

    /** Makes transparent the connected area whose colours lie within threshold of the pixel at x, y. */
    private void clearArea(int x, int y) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // x and y must lie inside the picture; onTouchEvent checks this before calling.
        int target = pixels[y * w + x];
        boolean[] seen = new boolean[w * h];
        // Breadth-first fill over four neighbours. A pixel is cleared only after being queued, and
        // neighbours are tested before queueing, so every comparison sees original colours against
        // the tapped colour.
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(y * w + x);
        seen[y * w + x] = true;
        while (!queue.isEmpty()) {
            int p = queue.poll();
            pixels[p] = Color.TRANSPARENT;
            int px = p % w, py = p / w;
            // -1 marks a neighbour beyond an edge, so rows do not wrap: the pixel left of x 0 is
            // skipped, not taken from the row above.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, py > 0 ? p - w : -1, py < h - 1 ? p + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && near(pixels[n], target)) {
                    seen[n] = true;
                    queue.add(n);
                }
            }
        }
        picture.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int colour, int target) {
        // Every channel, alpha included, must be within threshold. Example: with threshold 20,
        // (200,50,50) and (212,62,62) differ by 12 per channel and match; with threshold 10 they
        // do not.
        return Math.abs(Color.alpha(colour) - Color.alpha(target)) <= threshold
                && Math.abs(Color.red(colour) - Color.red(target)) <= threshold
                && Math.abs(Color.green(colour) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(colour) - Color.blue(target)) <= threshold;
    }

    /** The point on the picture under the brush, which works circleSpace above the finger. */
    private float[] brushPoint(MotionEvent event) {
        // Auto works right under the finger; the brushes work circleSpace above it. With no zoom
        // and circleSpace 30, a finger at view (left+40, top+110) maps to picture (40, 80). This
        // also refreshes inverse, which brush reads for the stroke width.
        float[] point = {event.getX(), event.getY() - (mode == MODE_AUTO ? 0 : circleSpace)};
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        fingerX = event.getX();
        fingerY = event.getY();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (mode == MODE_ZOOM) {
            zoom(event, action);
        } else if (mode == MODE_AUTO) {
            float[] p = brushPoint(event);
            // Taps outside the picture are ignored and add no step.
            if (action == MotionEvent.ACTION_DOWN && p[0] >= 0 && p[1] >= 0 && p[0] < picture.getWidth() && p[1] < picture.getHeight()) {
                startStep();
                // stepDone clears beforeAuto, so the pre-tap copy just pushed is stored after it.
                stepDone();
                beforeAuto = undoSteps.peek();
                autoX = (int) p[0];
                autoY = (int) p[1];
                clearArea(autoX, autoY);
            }
        } else {
            brush(event, action);
        }
        invalidate();
        return true;
    }

    private void brush(MotionEvent event, int action) {
        float[] p = brushPoint(event);
        Paint paint = mode == MODE_REPAIR ? repairPaint : erasePaint;
        // Converts the on-screen diameter into picture pixels: at 2x zoom a size of 40 gives a
        // 20-pixel stroke; the floor of 1 keeps a tiny size drawing.
        paint.setStrokeWidth(Math.max(1, inverse.mapRadius(eraseSize)));
        Canvas canvas = new Canvas(picture);
        // Only ACTION_DOWN starts a step and only ACTION_UP ends one, so a whole drag undoes as
        // one.
        if (action == MotionEvent.ACTION_DOWN) {
            startStep();
            canvas.drawPoint(p[0], p[1], paint);
        } else if (action == MotionEvent.ACTION_MOVE) {
            canvas.drawLine(lastX, lastY, p[0], p[1], paint);
        } else if (action == MotionEvent.ACTION_UP) {
            stepDone();
        }
        // Each move draws from the previous point, so the stroke has no gaps however fast the
        // finger goes.
        lastX = p[0];
        lastY = p[1];
    }

    /** One finger moves the picture, two scale it about their middle. */
    private void zoom(MotionEvent event, int action) {
        if (event.getPointerCount() > 1) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
            // The first two-finger event only records the distance; later moves scale by the
            // ratio, so 100 px growing to 150 px scales by 1.5 about the midpoint.
            if (action == MotionEvent.ACTION_MOVE && pinchDistance > 0) {
                matrix.postScale(distance / pinchDistance, distance / pinchDistance, midX, midY);
            }
            pinchDistance = distance;
        } else {
            // A nonzero pinchDistance means the previous event was a pinch, so the first
            // single-finger move after it only resets the reference point instead of jumping.
            if (action == MotionEvent.ACTION_MOVE && pinchDistance == 0) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            }
            pinchDistance = 0;
        }
        lastX = event.getX();
        lastY = event.getY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(picture, matrix, null);
        // Mode 0 is the eraser; the circle marks the brush size and position above the finger, and
        // auto and zoom show none.
        if (touching && (mode == 0 || mode == MODE_REPAIR)) {
            canvas.drawCircle(fingerX, fingerY - circleSpace, eraseSize / 2f, circlePaint);
        }
    }
}
