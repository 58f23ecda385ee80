// Stand-in for LargeImageView (shizhefei): a small working replacement of the members this app calls.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

/**
 * Shows a picture from a file, fitted and centred in the view. The picture is decoded once,
 * downsampled so its longer side stays within twice the screen's longer side (at most 2048 px).
 * Pinch zooms between the min and max scales, a drag pans a zoomed picture, and a tap is a click.
 * Scale 1.0 means the whole picture fitted to the view.
 */
public class LargeImageView extends View {

    private static final int MAX_DECODE_SIDE = 2048;
    private static final float DEFAULT_MAX_SCALE = 3f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private FileBitmapDecoderFactory factory;
    private Bitmap bitmap;
    private boolean decodeFailed;
    private int imageWidth;
    private int imageHeight;
    private CriticalScaleValueHook criticalScaleValueHook;

    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isClickable()) {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetX -= distanceX;
                offsetY -= distanceY;
                clampOffset();
                invalidate();
                return true;
            }
        });
    }

    /** Sets the picture to show; it is decoded right away. */
    public void setImage(FileBitmapDecoderFactory factory) {
        this.factory = factory;
        bitmap = null;
        decodeFailed = false;
        imageWidth = 0;
        imageHeight = 0;
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
        ensureBitmap();
        invalidate();
    }

    /** Lets the caller replace the suggested min and max zoom scales. */
    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        this.criticalScaleValueHook = hook;
        setScale(scale);
    }

    private void ensureBitmap() {
        if (bitmap != null || factory == null || decodeFailed) {
            return;
        }
        int[] size = factory.getImageSize();
        imageWidth = size[0];
        imageHeight = size[1];
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int limit = Math.min(MAX_DECODE_SIDE, 2 * Math.max(metrics.widthPixels, metrics.heightPixels));
        bitmap = factory.decode(Math.max(1, limit));
        decodeFailed = bitmap == null;
    }

    /** Scale of the fitted picture, in view pixels per picture pixel. */
    private float fitScale() {
        if (imageWidth <= 0 || imageHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
    }

    private float minScale() {
        float suggested = 1f;
        return criticalScaleValueHook == null ? suggested
                : criticalScaleValueHook.getMinScale(this, imageWidth, imageHeight, suggested);
    }

    private float maxScale() {
        // At least DEFAULT_MAX_SCALE, and enough to show the picture at its own resolution.
        float suggested = Math.max(DEFAULT_MAX_SCALE, 1f / fitScale());
        return criticalScaleValueHook == null ? suggested
                : criticalScaleValueHook.getMaxScale(this, imageWidth, imageHeight, suggested);
    }

    private void setScale(float newScale) {
        float min = minScale();
        float max = Math.max(min, maxScale());
        scale = Math.max(min, Math.min(max, newScale));
        clampOffset();
        invalidate();
    }

    /** Keeps a zoomed picture covering the view; a picture smaller than the view stays centred. */
    private void clampOffset() {
        float shownWidth = imageWidth * fitScale() * scale;
        float shownHeight = imageHeight * fitScale() * scale;
        float limitX = Math.max(0, (shownWidth - getWidth()) / 2);
        float limitY = Math.max(0, (shownHeight - getHeight()) / 2);
        offsetX = Math.max(-limitX, Math.min(limitX, offsetX));
        offsetY = Math.max(-limitY, Math.min(limitY, offsetY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScale(scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureBitmap();
        if (bitmap == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The bitmap may be downsampled: map it onto the picture's full size first.
        float total = fitScale() * scale;
        float shownWidth = imageWidth * total;
        float shownHeight = imageHeight * total;
        matrix.reset();
        matrix.setScale(shownWidth / bitmap.getWidth(), shownHeight / bitmap.getHeight());
        matrix.postTranslate((getWidth() - shownWidth) / 2 + offsetX, (getHeight() - shownHeight) / 2 + offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return isClickable();
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        if (scale > 1f && getParent() != null) {
            // A zoomed picture keeps its drags instead of letting a pager swipe away.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Replaces the suggested zoom limits. Arguments: this view, the picture's width and height in
     * pixels, and the suggested scale (1.0 = picture fitted to the view).
     */
    public interface CriticalScaleValueHook {

        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);

        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);
    }
}
