package generator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

/**
 * Encodes a text as a code (a Code 128 bar code unless another format is given), black on white.
 */
public class BarcodeGenerator {
    private final BarcodeFormat format;
    private String content;

    public BarcodeGenerator(Context context) {
        this(context, BarcodeFormat.CODE_128);
    }

    public BarcodeGenerator(Context context, BarcodeFormat format) {
        this.format = format;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The code, its text as UTF-8, drawn whole into a bitmap at least the size asked. Throws
     * WriterException, or IllegalArgumentException for text that the format can't hold.
     */
    public Bitmap render(int width, int height) throws WriterException {
        // The hint makes the writer encode the text as UTF-8.
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // The matrix can be larger than asked; the bitmap takes its real size.
        width = matrix.getWidth();
        height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) sits at y × width + x, so (2, 1) in a 300-wide
                // bitmap is at 302.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
