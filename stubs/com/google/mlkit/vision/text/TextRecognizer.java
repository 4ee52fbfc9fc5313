// Stand-in for ML Kit's TextRecognizer (ML Kit's models need a phone): hands the bitmap's pixels
// to Tesseract (Debian's tesseract-ocr with its English model, through tess4j) off the main thread
// and returns its text as blocks (split at blank lines) of lines. The Task's listeners run on the
// main thread, as ML Kit's do.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.sun.jna.Pointer;

import net.sourceforge.tess4j.TessAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextRecognizer {
    private static final Executor executor = Executors.newCachedThreadPool();
    private volatile boolean closed;

    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new IllegalStateException("This detector is already closed"));
            return source.getTask();
        }
        executor.execute(() -> {
            try {
                // Only bitmap images are read; a byte-array image has no bitmap in this stub,
                // while ML Kit accepts both.
                source.setResult(toText(recognize(image.getBitmapInternal())));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Releases the detector; a later process() fails. */
    public void close() {
        closed = true;
    }

    private static String recognize(Bitmap bitmap) {
        String prefix = System.getenv("TESSDATA_PREFIX");
        File dataPath = new File(prefix != null ? prefix : "/usr/share/tesseract-ocr/5/tessdata");
        // Tesseract crashes the process on a missing model, so its presence is checked first.
        if (!new File(dataPath, "eng.traineddata").isFile()) {
            throw new IllegalStateException("eng.traineddata not found in " + dataPath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer gray = ByteBuffer.allocateDirect(width * height);
        for (int pixel : pixels) {
            int alpha = Color.alpha(pixel);
            int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            // Transparent parts read as white paper.
            gray.put((byte) ((luminance * alpha + 255 * (255 - alpha)) / 255));
        }
        gray.flip();

        TessAPI api = TessAPI.INSTANCE;
        TessAPI.TessBaseAPI handle = api.TessBaseAPICreate();
        try {
            if (api.TessBaseAPIInit3(handle, dataPath.getPath(), "eng") != 0) {
                throw new IllegalStateException("Tesseract could not load its English model");
            }
            api.TessBaseAPISetImage(handle, gray, width, height, 1, width);
            api.TessBaseAPISetSourceResolution(handle, 300);
            Pointer text = api.TessBaseAPIGetUTF8Text(handle);
            if (text == null) return "";
            try {
                return text.getString(0, "UTF-8");
            } finally {
                api.TessDeleteText(text);
            }
        } finally {
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
        }
    }

    private static Text toText(String recognized) {
        List<Text.TextBlock> blocks = new ArrayList<>();
        // Blocks split at blank lines, and blank lines are dropped, whereas ML Kit groups blocks
        // by layout.
        for (String block : recognized.split("\\n\\s*\\n")) {
            List<Text.Line> lines = new ArrayList<>();
            for (String line : block.split("\\n")) {
                if (!line.trim().isEmpty()) lines.add(new Text.Line(line.trim()));
            }
            if (!lines.isEmpty()) blocks.add(new Text.TextBlock(lines));
        }
        return new Text(blocks);
    }
}
