package e.a.a.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the image zoom attacher of a library that no registry serves: the picture is
 * fitted into the ImageView, and pinching zooms it through the view's matrix, kept between the
 * minimum and maximum scale.
 */
public class d_2 implements View.OnTouchListener, View.OnLayoutChangeListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private ImageView imageView;
    private final ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    private float minScale = 1.0F;
    private float maxScale = 3.0F;
    private float scale = 1.0F;

    public d_2(ImageView imageView) {
        this.imageView = imageView;
        detector = new ScaleGestureDetector(imageView.getContext(), this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
    }

    /** Maximum scale. */
    public void E(float max) {
        maxScale = max;
    }

    /** Minimum scale. */
    public void F(float min) {
        minScale = min;
    }

    /** Fits the picture into the view again, at the minimum scale. */
    public void I() {
        if (imageView == null) return;
        matrix.reset();
        Drawable d = imageView.getDrawable();
        if (d != null && imageView.getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()),
                    Matrix.ScaleToFit.CENTER);
        }
        scale = minScale;
        matrix.postScale(scale, scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        imageView.setImageMatrix(matrix);
    }

    /** Detaches from the view. */
    public void m() {
        if (imageView == null) return;
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
        imageView = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        if (r - l != or - ol || b - t != ob - ot) I();
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        float next = Math.max(minScale, Math.min(maxScale, scale * d.getScaleFactor()));
        matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
        scale = next;
        imageView.setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }
}
