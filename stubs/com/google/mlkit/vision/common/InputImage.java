// Stand-in for ML Kit's InputImage (ML Kit's models need a phone): holds a bitmap, or an NV21
// frame with its size, for the Tesseract and ZXing replacements beside it.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap bitmap;
    private final byte[] bytes;
    private final int width;
    private final int height;

    private InputImage(Bitmap bitmap, byte[] bytes, int width, int height) {
        this.bitmap = bitmap;
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The frame's first width * height bytes are its luminance (NV21's Y plane). */
    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        // rotationDegrees and format are dropped here; ML Kit keeps them.
        return new InputImage(null, bytes, width, height);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public byte[] getByteArray() {
        return bytes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
