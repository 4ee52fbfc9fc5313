/*
 * Shows the image paths from QrImageFiles.listQrImagePaths in a grid, loads each thumbnail with
 * Glide, and acts on one image through a tap or a long-press context menu. A tap or "Open Image"
 * starts GalleryVpActivity with the path list and the tapped index; the menu can also share,
 * delete, copy the file to the public Downloads folder, or finish the screen. The images field is
 * the shared state: loadImages replaces it and attaches a new adapter, and that adapter reads the
 * field directly. onCreate must set context and gridView before loadImages runs, and onResume
 * reloads the list each time the screen returns to the front.
 */
package com.obmeren.gallery;

import app.util.AppUtils;
import app.util.QrImageFiles;
import app.util.ShareHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obmeren.R;
import com.obmeren.util.AdHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ArtWorkActivity extends AppCompatActivity {
    /**
     * The String paths. The list is replaced by each call to loadImages, so captured references
     * to the old list go stale.
     */
    private ArrayList<String> images = new ArrayList<>();
    private GridView gridView;
    private Context context;
    private AdHelper adHelper;
    /**
     * Set only when loadImages finds at least one image.
     */
    private ImageAdapter adapter;

    /**
     * Streams source into dest, then asks the media scanner to index dest so that it shows up in
     * other apps. Both ends are closed, also when writeAll throws.
     */
    private void copyFile(File source, File dest) throws IOException {
        try (BufferedSink sink = Okio.buffer(Okio.sink(dest)); Source in = Okio.source(source)) {
            sink.writeAll(in);
        }
        // The completion callback does nothing; the scan is requested only after the copy has
        // returned and both streams are closed.
        MediaScannerConnection.scanFile(context,
                new String[]{dest.toString()}, null,
                (path, uri) -> {
                });
    }

    /**
     * Sends the system Back gesture to closeActivity; the callback is enabled from the start and
     * is tied to this activity's lifecycle.
     */
    private void registerBackCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }


    /**
     * Copies currentFile into destDir under the same file name and reports whether the copy ran.
     * destDir must end with a separator, because the name is joined by plain string concatenation:
     * "/a/b/x.png" into "/dl/" gives "/dl/x.png". A path with no slash has lastIndexOf -1, so the
     * whole string becomes the name.
     */
    private boolean copyImageToDirectory(String currentFile, String destDir) {
        File source = new File(currentFile);
        File destination = new File(destDir);
        boolean created;
        try {
            String newFile = destDir + currentFile.substring(currentFile.lastIndexOf("/") + 1);
            // A missing folder is created first; if mkdirs fails, nothing is copied and false
            // comes back without a toast.
            if (!destination.exists()) {
                created = destination.mkdirs();
                if (created) {
                    copyFile(source, new File(newFile));
                    return true;
                }
                return false;
            }
            copyFile(source, new File(newFile));
            return true;
        } catch (Exception e) {
            // Any copy error is shown as a toast; the concatenation turns a null message into the
            // text "null".
            AppUtils.showToast(context, "" + e.getMessage());
            return false;
        }
    }

    private void setupActionBar() {
        // enable the action bar's home navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void loadImages() {
        images.clear();

        images = QrImageFiles.listQrImagePaths(context);

        // A null or empty result ends the screen, and the return skips the adapter step, so
        // adapter keeps its earlier value.
        if (images == null || images.isEmpty()) {
            AppUtils.showToast(context, "No image in workspace");
            finish();
            return;
        }
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);

    }

    private void shareImage(int position) {
        String path = images.get(position);
        // The caption is the app name followed by a store address built from this package name.
        String caption = getString(R.string.app_name) +
                ":\nhttps://play.google.com/store/apps/details?id=" +
                getPackageName();
        ShareHelper.shareContent(this, null, path, caption, "Select");
    }

    private void openImage(int position) {
        // The pager reads only image_position from this intent and lists the files again itself.
        Intent intent = new Intent(this, GalleryVpActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("image_position", position);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_work);
        // context and gridView must be set before loadImages, which uses both.
        context = this;
        setupActionBar();
        this.adHelper = new AdHelper(this);
        FrameLayout adContainer = findViewById(R.id.adView);
        adHelper.createBanner(adContainer);
        this.gridView = findViewById(R.id.gridView);
        // loadImages may call finish here, but the rest of onCreate still runs.
        loadImages();
        this.gridView.setOnItemClickListener((parent, view, position, id) -> openImage(position));
        registerForContextMenu(this.gridView);
        registerBackCallback();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // One listener serves every item and switches on the item id passed to menu.add, so ids 1
        // to 5 below must match these cases.
        MenuItem.OnMenuItemClickListener listener = item -> {
            // info holds the long-pressed grid position; each case that indexes into images checks
            // it for null first.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            switch (item.getItemId()) {
                case 1:
                    if (info != null) {
                        openImage(info.position);
                    }
                    break;
                case 2:
                    if (info != null) {
                        shareImage(info.position);
                    }
                    break;
                case 3:
                    AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
                    adb.setMessage("Are you sure you want to delete this Image?");
                    // The index is read when Yes is tapped, and the list entry and grid cell are
                    // removed only if the file existed and delete returned true.
                    adb.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        if (info != null) {
                            String imagePath = images.get(info.position);
                            if (imagePath != null) {
                                File file = new File(imagePath);
                                boolean isDelete = file.exists() && file.delete();
                                if (isDelete) {
                                    images.remove(info.position);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    adb.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss());
                    adb.setIcon(android.R.drawable.ic_dialog_alert);
                    adb.show();
                    break;
                case 4:
                    finish();
                    break;
                case 5:
                    if (info != null) {
                        String currentFile = images.get(info.position);
                        // The trailing slash is needed because copyImageToDirectory appends the
                        // file name by concatenation.
                        String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                        boolean isCopy = copyImageToDirectory(currentFile, parentPath);
                        if (isCopy)
                            AppUtils.showToast(context, "Image saved to this device");
                        else
                            AppUtils.showToast(context, "File are not saved");
                    }
                    break;
            }
            // Returning false leaves the click unconsumed, so the platform still goes on to the
            // activity's context-item handling.
            return false;
        };
        menu.setHeaderTitle("Select Option!");
        // All items use order 0, so they appear in the order they are added.
        menu.add(0, 1, 0, "Open Image").setOnMenuItemClickListener(listener);
        // Save is offered only while AppUtils.legacyStorage is false, like the pager's save item.
        if (!AppUtils.legacyStorage)
            menu.add(0, 5, 0, "Save Image").setOnMenuItemClickListener(listener);
        menu.add(0, 2, 0, "Share Image").setOnMenuItemClickListener(listener);
        menu.add(0, 3, 0, "Delete Image").setOnMenuItemClickListener(listener);
        menu.add(0, 4, 0, "Exit").setOnMenuItemClickListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onResume also runs right after onCreate, so on first start the list is loaded twice; later
     * calls pick up files deleted in the pager.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        loadImages();
    }

    public void closeActivity() {
        adHelper.maybeShowInterstitialEveryFour();
        finish();
    }

    /**
     * Reads the outer images field on each call, so it follows whichever list loadImages set last;
     * getItem returns null and the item id is the position itself.
     */
    class ImageAdapter extends BaseAdapter {
        ImageAdapter() {
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            // Cells are recycled: a new cell stores its holder as the view tag, and a reused cell
            // reads it back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            Glide.with(context)
                    .load("file://" + images.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_image_placeholder)
                            .error(R.drawable.ic_image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.imageView);
            return convertView;
        }

        class ImageHolder {
            final ImageView imageView;

            ImageHolder(View convertView) {
                // The root of the gallery_item layout must itself be an ImageView, or this cast
                // throws.
                this.imageView = (ImageView) convertView;
            }
        }
    }
}
