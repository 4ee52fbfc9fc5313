/*
 * Lists the image files in the QRBarCode folder under the app's storage directory, newest first. A
 * file is kept when its name ends in jpg, jpeg or png, in any letter case.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Utility for scanning QR/Barcode images only.
 */
public abstract class QrImageFiles {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png");

    /**
     * Check that the given filePath corresponds to an image file.
     */
    private static boolean isImageFile(String filePath) {
        // With no dot, lastIndexOf gives -1 and the whole path becomes the extension; "Scan.PNG"
        // gives "PNG", lowercased to "png".
        String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        return IMAGE_EXTENSIONS.contains(fileExtension.toLowerCase(Locale.getDefault()));
    }

    /**
     * Returns a new list of the paths of the images in the QRBarCode folder, newest first.
     */
    public static ArrayList<String> listQrImagePaths(Context context) {
        ArrayList<String> imagePaths = new ArrayList<>();
        // getStorageDirPath ends with a separator, so the name is appended directly; it throws
        // IllegalStateException when no storage directory is usable.
        File directory = new File(AppUtils.getStorageDirPath(context) + "QRBarCode");
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length <= 0) {
                return imagePaths;
            }

            // Sorting by descending lastModified puts the newest first; files with equal times
            // keep their listing order because object sorting is stable.
            Arrays.sort(files, (o1, o2) -> {
                if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                } else if (o1.lastModified() < o2.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            });

            // Subfolders are not skipped on purpose; one is dropped only if its name lacks an
            // image extension.
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                if (isImageFile(filePath)) {
                    imagePaths.add(filePath);
                }
            }
        }
        return imagePaths;
    }
}
