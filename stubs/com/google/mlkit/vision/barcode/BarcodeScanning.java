// Stand-in for ML Kit's BarcodeScanning (ML Kit's models need a phone): gives the ZXing scanner
// beside it.
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner();
    }
}
