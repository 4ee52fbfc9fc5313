package com.obmeren.barcode;

import com.google.zxing.BarcodeFormat;

import generator.BarcodeGenerator;

/**
 * The QR twin of GenerateBarCode: the same screen, rendering a QR code.
 */
public class GenerateQrCode extends GenerateBarCode {
    @Override
    protected BarcodeGenerator createGenerator() {
        // Only the format differs from the bar code screen this inherits.
        return new BarcodeGenerator(this, BarcodeFormat.QR_CODE);
    }
}
