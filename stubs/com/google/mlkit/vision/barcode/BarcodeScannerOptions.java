// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit's models need a phone). The app asks for
// every format, and the ZXing scanner beside it reads every format.
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions {
    public static class Builder {
        /**
         * The formats are ignored here; ZXing reads every format.
         */
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions();
        }
    }
}
