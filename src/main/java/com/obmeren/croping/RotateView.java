package com.obmeren.croping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The crop view: the picture fitted inside the view with a padding, turned, mirrored and flipped
 * about its centre, and a frame over it that the user drags by its corners and edges or moves
 * whole. The frame stays inside the picture and, when a ratio is set, at that ratio.
 */
public class RotateView extends ImageView {

    public interface OperatedListener {
        void onOperated();
    }

    public interface CropListener {
        void onCropStart();

        void onCropEnd();
    }

    /**
     * Bit flags: a corner is two edges together. MOVE never joins an edge, because grabbed returns
     * it only when no edge is near.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    /** Quarter turns, mirror and flip, applied in the order the user chose them. */
    private final Matrix orientation = new Matrix();
    /**
     * Bitmap pixels to view pixels: the bitmap is centred on the origin, oriented, turned by the
     * fine angle, fitted, then moved to the view centre.
     */
    private final Matrix displayMatrix = new Matrix();
    private final RectF photoBounds = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the grab distance around an edge, and also the smallest side a dragged frame keeps.
     */
    private final float touchRadius;
    private int bitmapWidth;
    private int bitmapHeight;
    private float rectPadding;
    private float fineDegrees;
    /**
     * View pixels per bitmap pixel; getCroppedBitmap divides by it to get back to the picture's
     * resolution.
     */
    private float fitScale = 1f;
    private float aspectRatio;
    /**
     * In view pixels; null until frameLimit can give a limit.
     */
    private RectF cropRect;
    private int dragMode;
    private float lastX;
    private float lastY;
    private OperatedListener operatedListener;
    private CropListener cropListener;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public void setRectPadding(float padding) {
        rectPadding = padding;
    }

    /** The part of the bitmap, in its own pixels, that the frame may cover. */
    public void setPhotoBounds(RectF bounds) {
        photoBounds.set(bounds);
    }

    public void setOperatedListener(OperatedListener listener) {
        operatedListener = listener;
    }

    public void setCropListener(CropListener listener) {
        cropListener = listener;
    }

    /** Turns the picture to the given angle and writes the resulting image matrix into matrix. */
    public void rotateImage(float degrees, Matrix matrix) {
        // Replaces the fine angle rather than adding to it; updateRotation then brings the frame
        // back inside.
        fineDegrees = degrees;
        applyMatrix();
        matrix.set(displayMatrix);
    }

    /** Keeps the frame inside the turned picture. */
    public void updateRotation() {
        if (cropRect != null) keepInside(cropRect);
        invalidate();
    }

    public void endRotation() {
        notifyOperated();
    }

    /** A quarter turn clockwise; the frame then covers the turned picture. */
    public void rotate90(Matrix matrix) {
        orientation.postRotate(90);
        applyMatrix();
        matrix.set(displayMatrix);
        // The frame was shaped for the picture before the turn, so a new one covers the turned
        // picture.
        resetCropRect();
        notifyOperated();
    }

    /** Left and right swapped. */
    public void mirror() {
        orientation.postScale(-1, 1);
        // The mirror applies before the fine angle and about the centre, so the outline on screen
        // stays the same and the frame can stay too.
        refresh();
        notifyOperated();
    }

    /** Top and bottom swapped. */
    public void flip() {
        orientation.postScale(1, -1);
        refresh();
        notifyOperated();
    }

    /** Puts back the picture's own orientation, undoing quarter turns, mirror and flip. */
    public void restore() {
        // The fine angle is kept; resetImageMatrix clears both.
        orientation.reset();
        applyMatrix();
        resetCropRect();
        notifyOperated();
    }

    public void resetImageMatrix() {
        orientation.reset();
        fineDegrees = 0;
        applyMatrix();
    }

    /** The frame over the whole picture, or the largest frame at the chosen ratio. */
    public void resetCropRect() {
        RectF limit = frameLimit();
        if (limit == null) return;
        // Example: a 200×120 picture fitted at 1.8 gives a 360×216 limit; at ratio 1 the frame is
        // 216×216, centred.
        cropRect = aspectRatio > 0 ? largestAtRatio(limit) : limit;
        invalidate();
    }

    public void refresh() {
        applyMatrix();
        if (cropRect == null) {
            resetCropRect();
        } else {
            keepInside(cropRect);
        }
        invalidate();
    }

    /** Width to height of the frame; 0 leaves the frame free. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        RectF limit = frameLimit();
        // A ratio of 0 leaves the frame as it is and only frees later drags.
        if (ratio > 0 && limit != null) {
            cropRect = largestAtRatio(limit);
            invalidate();
        }
    }

    /** The pixels inside the frame, turned and mirrored as shown, at the picture's resolution. */
    public Bitmap getCroppedBitmap() {
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        RectF frame = cropRect != null ? cropRect : frameLimit();
        // Example: a 180×108 frame at fitScale 1.8 gives 100×60 pixels. Each side is at least 1,
        // as createBitmap refuses zero.
        Bitmap cropped = Bitmap.createBitmap(Math.max(1, Math.round(frame.width() / fitScale)),
                Math.max(1, Math.round(frame.height() / fitScale)), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix(displayMatrix);
        matrix.postTranslate(-frame.left, -frame.top);
        matrix.postScale(1 / fitScale, 1 / fitScale);
        new Canvas(cropped).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old frame is in the old size's pixels; refresh builds a new one over the picture.
        cropRect = null;
        refresh();
    }

    private void applyMatrix() {
        if (getWidth() == 0 || bitmapWidth == 0) return;
        // Fitted by the picture's size after quarter turns; the fine angle doesn't shrink it.
        float[] size = {bitmapWidth, bitmapHeight};
        // The size turns and mirrors with the picture, so its parts can go negative. Example:
        // 200×120 in a 400×300 view with padding 20 fits at min(360/200, 260/120) = 1.8; after a
        // quarter turn it fits at min(360/120, 260/200) = 1.3.
        orientation.mapVectors(size);
        float scale = Math.min((getWidth() - 2 * rectPadding) / Math.abs(size[0]),
                (getHeight() - 2 * rectPadding) / Math.abs(size[1]));
        fitScale = scale;
        // Centring first makes every turn, mirror and flip happen about the picture's centre.
        displayMatrix.setTranslate(-bitmapWidth / 2f, -bitmapHeight / 2f);
        displayMatrix.postConcat(orientation);
        displayMatrix.postRotate(fineDegrees);
        displayMatrix.postScale(scale, scale);
        displayMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(displayMatrix);
    }

    /** Where the frame may go: the picture as shown, within the view. */
    private RectF frameLimit() {
        if (getWidth() == 0 || bitmapWidth == 0) return null;
        RectF limit = new RectF();
        // The box around the mapped bounds, clipped to the view; null when they don't meet.
        displayMatrix.mapRect(limit, photoBounds);
        return limit.intersect(0, 0, getWidth(), getHeight()) ? limit : null;
    }

    private RectF largestAtRatio(RectF limit) {
        float width = Math.min(limit.width(), limit.height() * aspectRatio);
        float height = width / aspectRatio;
        return new RectF(limit.centerX() - width / 2, limit.centerY() - height / 2,
                limit.centerX() + width / 2, limit.centerY() + height / 2);
    }

    /** Shrinks the frame (keeping its ratio) and moves it until it lies inside the limit. */
    private void keepInside(RectF frame) {
        RectF limit = frameLimit();
        if (limit == null) return;
        float width = Math.min(frame.width(), limit.width());
        float height = Math.min(frame.height(), limit.height());
        if (aspectRatio > 0) {
            width = Math.min(width, height * aspectRatio);
            height = width / aspectRatio;
        }
        float cx = clamp(frame.centerX(), limit.left + width / 2, limit.right - width / 2);
        float cy = clamp(frame.centerY(), limit.top + height / 2, limit.bottom - height / 2);
        frame.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void notifyOperated() {
        if (operatedListener != null) operatedListener.onOperated();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = grabbed(x, y);
                // A touch away from the frame and its edges is left to other views.
                if (dragMode == 0) return false;
                lastX = x;
                lastY = y;
                if (cropListener != null) cropListener.onCropStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    cropRect.offset(x - lastX, y - lastY);
                    keepInside(cropRect);
                } else if (dragMode != 0) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 0) return false;
                dragMode = 0;
                if (cropListener != null) cropListener.onCropEnd();
                notifyOperated();
                return true;
        }
        return false;
    }

    /** The edges near the touch (a corner is two), MOVE inside the frame, or 0. */
    private int grabbed(float x, float y) {
        RectF f = cropRect;
        int edges = 0;
        // An edge grabs only within the frame's span plus the radius. On a frame narrower than two
        // radii, left wins over right and top over bottom.
        if (y > f.top - touchRadius && y < f.bottom + touchRadius) {
            if (Math.abs(x - f.left) < touchRadius) edges |= LEFT;
            else if (Math.abs(x - f.right) < touchRadius) edges |= RIGHT;
        }
        if (x > f.left - touchRadius && x < f.right + touchRadius) {
            if (Math.abs(y - f.top) < touchRadius) edges |= TOP;
            else if (Math.abs(y - f.bottom) < touchRadius) edges |= BOTTOM;
        }
        if (edges == 0 && f.contains(x, y)) return MOVE;
        return edges;
    }

    /** Moves the grabbed edges to the touch, inside the picture and at the ratio if one is set. */
    private void resize(float x, float y) {
        RectF limit = frameLimit();
        if (limit == null) return;
        RectF f = cropRect;
        // This also keeps opposite edges at least a touch radius apart.
        float min = touchRadius;
        if (aspectRatio <= 0) {
            if ((dragMode & LEFT) != 0) f.left = clamp(x, limit.left, f.right - min);
            if ((dragMode & RIGHT) != 0) f.right = clamp(x, f.left + min, limit.right);
            if ((dragMode & TOP) != 0) f.top = clamp(y, limit.top, f.bottom - min);
            if ((dragMode & BOTTOM) != 0) f.bottom = clamp(y, f.top + min, limit.bottom);
            return;
        }
        // The side opposite a grabbed edge stays; an axis with no grabbed edge keeps its centre
        // where the picture leaves room for it.
        int dirX = (dragMode & RIGHT) != 0 ? 1 : (dragMode & LEFT) != 0 ? -1 : 0;
        int dirY = (dragMode & BOTTOM) != 0 ? 1 : (dragMode & TOP) != 0 ? -1 : 0;
        float anchorX = dirX > 0 ? f.left : dirX < 0 ? f.right : f.centerX();
        float anchorY = dirY > 0 ? f.top : dirY < 0 ? f.bottom : f.centerY();
        float roomX = dirX > 0 ? limit.right - anchorX : dirX < 0 ? anchorX - limit.left : limit.width();
        float roomY = dirY > 0 ? limit.bottom - anchorY : dirY < 0 ? anchorY - limit.top : limit.height();
        // Each grabbed axis proposes a width, the vertical one through the ratio, and the smaller
        // wins. Example at ratio 1: a bottom-right corner pulled 10 left and 40 up ends 40 smaller
        // each way.
        float width = Math.min(dirX != 0 ? (x - anchorX) * dirX : Float.MAX_VALUE,
                dirY != 0 ? (y - anchorY) * dirY * aspectRatio : Float.MAX_VALUE);
        width = Math.min(Math.max(width, min), Math.min(roomX, roomY * aspectRatio));
        float height = width / aspectRatio;
        float left = dirX > 0 ? anchorX : dirX < 0 ? anchorX - width : anchorX - width / 2;
        float top = dirY > 0 ? anchorY : dirY < 0 ? anchorY - height : anchorY - height / 2;
        f.set(left, top, left + width, top + height);
        // An axis with no grabbed edge had the whole limit as room, so keepInside moves the
        // centred frame back inside.
        keepInside(f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect == null) return;
        RectF f = cropRect;
        // Four strips with no overlap: full width above and below the frame, and beside it only
        // between its top and bottom.
        canvas.drawRect(0, 0, getWidth(), f.top, shadePaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shadePaint);
        canvas.drawRect(f, framePaint);
    }
}
