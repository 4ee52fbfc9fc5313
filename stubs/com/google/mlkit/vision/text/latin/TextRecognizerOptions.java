// Stand-in for ML Kit's Latin TextRecognizerOptions (ML Kit's models need a phone): Tesseract's
// English model reads Latin script here.
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();
}
