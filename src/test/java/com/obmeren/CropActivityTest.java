/*
 * Robolectric tests of the crop screen on a 200×120 picture split into four coloured quadrants, so
 * a crop's size and corner colours show which region came out, in which orientation and at what
 * resolution. Touches are sent directly to the RotateView at points found by mapping picture
 * coordinates through its image matrix. The tests therefore don't depend on the view's size or
 * padding. Results are read with getCroppedBitmap(), or decoded from the file named in the next
 * started activity's extras.
 */
package com.obmeren;

import static com.obmeren.Screens.app;
import static com.obmeren.Screens.click;
import static com.obmeren.Screens.pastFirstRun;
import static com.obmeren.Screens.savePng;
import static com.obmeren.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obmeren.barcode.ReadQrBarSdCard;
import com.obmeren.croping.RotateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Crop sizes are checked in picture pixels with a tolerance of 1, because getCroppedBitmap()
     * rounds the frame size divided by the fit scale.
     */
    private static final int W = 200, H = 120;
    private File picture;

    /** Four quadrants: red, green / blue, yellow. */
    @Before
    public void quadrants() throws Exception {
        pastFirstRun();
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                bitmap.setPixel(x, y, y < H / 2 ? (x < W / 2 ? Color.RED : Color.GREEN) : (x < W / 2 ? Color.BLUE : Color.YELLOW));
            }
        }
        picture = savePng(bitmap, new File(app().getExternalFilesDir(null), "temp_file"));
    }

    private CropActivity open(boolean forCodes) {
        return start(CropActivity.class, new Intent().putExtra("imagePath", picture.getPath()).putExtra("isQrCode", forCodes));
    }

    /** Where a point of the picture shows in the view. */
    private static float[] at(RotateView view, float x, float y) {
        // The image matrix is the one RotateView draws with and also maps the photo bounds with to
        // get the frame's limit, so these view points sit exactly on the picture's corners and
        // centres.
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        return point;
    }

    private static void drag(View view, float[] from, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // One down, two moves and an up; RotateView handles each move as a delta from the previous
        // touch, so the drag is applied in two steps.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, from[0] + dx / 2, from[1] + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, from[0] + dx, from[1] + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, 0));
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        // Comparing hex strings makes a failure print readable ARGB values.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
    }

    @Test
    public void cropsTheFramedRegionAndHandsItOn() {
        CropActivity crop = open(true);
        RotateView view = crop.findViewById(R.id.cropView);
        // Pulling the bottom-right corner to the centre leaves the top-left quadrant: 100×60
        // picture pixels, all red.
        float[] corner = at(view, W, H), centre = at(view, W / 2f, H / 2f);
        drag(view, corner, centre[0] - corner[0], centre[1] - corner[1]);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.reset).getVisibility());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.seekBar).getVisibility());

        click(crop, R.id.crop);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ReadQrBarSdCard.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(next.getStringExtra("temp_file"));
        assertEquals(W / 2f, cropped.getWidth(), 1);
        assertEquals(H / 2f, cropped.getHeight(), 1);
        // Samples sit 3 pixels in from the edges, away from pixels that bitmap filtering may blend
        // at the border.
        assertColor(Color.RED, cropped, 3, 3);
        assertColor(Color.RED, cropped, cropped.getWidth() - 4, cropped.getHeight() - 4);

        // With no crop, the done item hands on the whole picture, so the width is W.
        CropActivity forText = open(false);
        shadowOf(forText).clickMenuItem(R.id.done);
        next = shadowOf(forText).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(W, BitmapFactory.decodeFile(next.getStringExtra("temp_file")).getWidth(), 1);
    }

    @Test
    public void theChosenRatioHoldsWhileDragging() {
        CropActivity crop = open(true);
        RotateView view = crop.findViewById(R.id.cropView);
        // At 1:1 the largest square inside 200×120 is 120 wide, centred, so it spans x 40..160 of
        // the picture.
        click(crop, R.id.ratio1_1);
        Bitmap square = view.getCroppedBitmap();
        assertEquals(H, square.getWidth(), 1);
        assertEquals(H, square.getHeight(), 1);

        // The bottom right corner pulled more up than left, then the right edge alone.
        float[] corner = at(view, W / 2f + H / 2f, H);
        drag(view, corner, -10, -40);
        Bitmap smaller = view.getCroppedBitmap();
        assertTrue(smaller.getWidth() < H - 20);
        assertEquals(smaller.getWidth(), smaller.getHeight(), 1);
        // The left edge at W/2 − H/2 stays as the anchor and the top stays at 0, so this is the
        // midpoint of the shrunk square's right edge. Dragging it alone grows the width and sets
        // the height by the ratio, around the vertical centre.
        float[] rightEdge = at(view, W / 2f - H / 2f + smaller.getWidth(), smaller.getHeight() / 2f);
        drag(view, rightEdge, 15, 0);
        Bitmap wider = view.getCroppedBitmap();
        assertTrue(wider.getWidth() > smaller.getWidth());
        assertEquals(wider.getWidth(), wider.getHeight(), 1);

        click(crop, R.id.ratioOri);
        assertEquals(W, view.getCroppedBitmap().getWidth(), 1);
        assertEquals(H, view.getCroppedBitmap().getHeight(), 1);
    }

    @Test
    public void theFrameStaysInsideThePicture() {
        CropActivity crop = open(true);
        RotateView view = crop.findViewById(R.id.cropView);
        // Pulling the corner far outside the picture: resize() clamps the right and bottom edges
        // to the limit, so the crop keeps the full width.
        float[] corner = at(view, W, H);
        drag(view, corner, 300, 300);
        assertEquals(W, view.getCroppedBitmap().getWidth(), 1);

        float[] centre = at(view, W / 2f, H / 2f);
        // After shrinking the frame to the top-left quadrant, its own centre is grabbed; with no
        // edge within the touch radius the whole frame moves, and keepInside() stops it in the
        // bottom-right quadrant, which is yellow.
        drag(view, corner, centre[0] - corner[0], centre[1] - corner[1]);
        drag(view, at(view, W / 4f, H / 4f), 1000, 1000);
        Bitmap moved = view.getCroppedBitmap();
        assertEquals(W / 2f, moved.getWidth(), 1);
        assertColor(Color.YELLOW, moved, 3, 3);
        assertColor(Color.YELLOW, moved, moved.getWidth() - 4, moved.getHeight() - 4);
    }

    @Test
    public void rotatingAndMirroringChangeTheCroppedPixels() {
        CropActivity crop = open(true);
        RotateView view = crop.findViewById(R.id.cropView);
        // A clockwise quarter turn makes the crop 120×200; the old bottom-left (blue) comes to the
        // top-left and the old top-right (green) to the bottom-right.
        click(crop, R.id.rotate90);
        Bitmap turned = view.getCroppedBitmap();
        assertEquals(H, turned.getWidth(), 1);
        assertEquals(W, turned.getHeight(), 1);
        assertColor(Color.BLUE, turned, 3, 3);
        assertColor(Color.GREEN, turned, turned.getWidth() - 4, turned.getHeight() - 4);

        // After restore, mirroring alone swaps left and right, so green is at the top-left and
        // blue at the bottom-right.
        click(crop, R.id.restore);
        click(crop, R.id.mirror);
        Bitmap mirrored = view.getCroppedBitmap();
        assertEquals(W, mirrored.getWidth(), 1);
        assertColor(Color.GREEN, mirrored, 3, 3);
        assertColor(Color.BLUE, mirrored, mirrored.getWidth() - 4, mirrored.getHeight() - 4);
    }
}
