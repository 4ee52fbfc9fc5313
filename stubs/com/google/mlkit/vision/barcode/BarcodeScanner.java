// Stand-in for ML Kit's BarcodeScanner (ML Kit's models need a phone): hands the frame's luminance
// (NV21's Y plane) to ZXing core off the main thread and returns every code it reads; a frame
// without a code gives an empty list. The Task's listeners run on the main thread, as ML Kit's do.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BarcodeScanner {
    private static final Executor executor = Executors.newCachedThreadPool();
    private volatile boolean closed;

    public Task<List<Barcode>> process(InputImage image) {
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new IllegalStateException("This detector is already closed"));
            return source.getTask();
        }
        executor.execute(() -> {
            try {
                source.setResult(decode(image));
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

    private static List<Barcode> decode(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Only byte-array frames are read here; ML Kit also decodes bitmap input, and applies
        // rotation.
        PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(
                image.getByteArray(), width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance)), hints);
            for (Result result : results) barcodes.add(new Barcode(result.getText()));
        } catch (NotFoundException e) {
            // No code in this frame.
        }
        return barcodes;
    }
}
