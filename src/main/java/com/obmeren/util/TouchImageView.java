/*
 * Fits the drawable into the view with one matrix and keeps the user's zoom and pan in a second
 * matrix that applies after it, in view coordinates. A pinch scales the zoom matrix about the
 * gesture's focus, with the total held between 1 and MAX_ZOOM. A one-finger drag translates it,
 * but only while zoomed. Every change goes through update(), which composes fit then zoom and adds
 * a correcting translation to the zoom matrix. A new drawable or a new view size clears zoom and
 * pan through fit().
 */
package com.obmeren.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture and zooms it between one and four times with a pinch; a
 * zoomed picture is moved with one finger and kept covering the view.
 */
public class TouchImageView extends ImageView {
    /**
     * Upper bound of the zoom relative to the fitted size, so 4 shows the picture at four times
     * its fitted scale.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Maps intrinsic drawable pixels to the view, centred; this is the identity until both the
     * view and the drawable have a size.
     */
    private final Matrix fitMatrix = new Matrix();
    /**
     * Pinch scaling and pan translations in view space; zoom tracks the total scale held here, so
     * clamping needs no read-back from the matrix.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The ratio from the current zoom to the clamped target, so zoom lands exactly on
                // a bound: at zoom 3.5 with a gesture factor of 1.5 the target 5.25 is clamped to
                // 4, giving a factor of 4/3.5 ≈ 1.143; at zoom 1, pinching in gives factor 1.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling about the focus keeps the point under the fingers in place; update()
                // then corrects any gap this opens at an edge.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old zoom and fit belong to the previous picture's size, so both are rebuilt.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** The picture fitted and centred, unzoomed. */
    private void fit() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        zoomMatrix.reset();
        fitMatrix.reset();
        // Before layout the width is 0, and a drawable with no intrinsic size reports -1; in
        // either case fitMatrix stays the identity.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            fitMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress() below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch and with several fingers, so two-finger
                // movement only scales.
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    update();
                }
                // The last position is kept even when nothing pans, so the first pan after a pinch
                // starts from the current finger and doesn't jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // While zoomed in, the pager must not take the gesture as a swipe.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // Claiming every event keeps the later events of the gesture coming to this view.
        return true;
    }

    /** Applies fit then zoom, moving the zoomed picture back so that it covers the view. */
    private void update() {
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(shown);
            // Centres an axis where the picture fits; otherwise it closes a gap at one edge. For a
            // view 100 wide and a picture spanning 10..210, min(0, -10) = -10 and 100 - 210 =
            // -110, so dx = -10 and the left edge moves to 0.
            float dx = shown.width() <= getWidth() ? getWidth() / 2f - shown.centerX()
                    : Math.max(Math.min(0, -shown.left), getWidth() - shown.right);
            float dy = shown.height() <= getHeight() ? getHeight() / 2f - shown.centerY()
                    : Math.max(Math.min(0, -shown.top), getHeight() - shown.bottom);
            // The correction is also stored in zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
