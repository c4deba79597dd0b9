package dm.doc.kajalraghwani.selfi.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class EditorView extends View {
    public static final int MODE_AUTO = 1, MODE_REPAIR = 2, MODE_ZOOM = 3;
    int mode;

    public EditorView(Context context, Bitmap picture, int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        super(context);
    }

    public void setMode(int mode) { this.mode = mode; }
    public int getMode() { return mode; }
    public void setEraseOffset(int size) { }
    public void setCircleSpace(int space) { }
    public void setMagicThreshold(int threshold) { }
    public void applyMagicThreshold() { }
    public void refresh() { }
    public void undo() { }
    public void redo() { }
    public boolean canUndo() { return false; }
    public boolean canRedo() { return false; }
    public Bitmap getResultBitmap() { return null; }
}
