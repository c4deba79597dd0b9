package cropimages.main.cropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {
    public ImageCropView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void a(int width, int height) { }
    public Bitmap getCroppedImage() { return null; }
}
