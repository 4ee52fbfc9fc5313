/*
 * Shows the image list full screen in a ViewPager, one zoomable TouchImageView page per path
 * loaded with Glide, with menu actions to share, save to Downloads, or delete the current page.
 * onCreate takes the starting index from the intent's image_position or from the saved state, and
 * loadImages then builds a new ImagePagerAdapter and jumps to the position field. Delete goes
 * through a confirmation dialog, removes the file, sets position to a neighbouring page and
 * reloads, which finishes the screen once no images are left. Page scroll changes and leaving the
 * screen both call into AdHelper.
 */
package com.obmeren.gallery;

import app.util.AppUtils;
import app.util.QrImageFiles;
import app.util.ShareHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obmeren.R;
import com.obmeren.util.AdHelper;
import com.obmeren.util.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class GalleryVpActivity extends AppCompatActivity {

    private Context context;
    private ImagePagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Index that the next loadImages opens; only onCreate and deleteCurrentImage change it, since
     * swipes leave it alone.
     */
    private int position;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Key under which onSaveInstanceState stores the current page and onCreate reads it back.
     */
    private final String stateKey = "STATE_POSITION";
    private AdHelper adHelper;

    /**
     * setCancelable(false) means only Yes or Cancel closes the dialog; Yes deletes the file before
     * dismissing it.
     */
    private void confirmDelete() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure to delete?").setCancelable(false).setPositiveButton("Yes", (dialog, which) -> {
            deleteCurrentImage();
            dialog.cancel();
        }).setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        alertDialogBuilder.show();
    }

    /**
     * Deletes the file for the current page and rebuilds the pager on a neighbouring page. The
     * scanner broadcast below is sent whether or not the delete succeeded, as long as the file
     * existed.
     */
    private void deleteCurrentImage() {
        // The adapter's list is the same object as the images field after loadImages, so either
        // gives the same path.
        String imagePath = adapter.images.get(this.viewPager.getCurrentItem());
        // stripPrefix removes this text wherever it occurs in the path, not only at the start.
        File file = new File(stripPrefix(imagePath, "file:////"));
        if (file.exists()) {
            if (file.delete()) {
                viewPager.invalidate();
                // loadImages opens this page of the shortened list: the previous image keeps its
                // index, and after the first page the next image moves up to index 0.
                position = Math.max(viewPager.getCurrentItem() - 1, 0);
                loadImages();
            }
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
            sendBroadcast(intent);
        }
    }

    /**
     * Same copy as in the grid screen: the source is always closed, the sink is closed on failure
     * and a close error is attached as suppressed.
     */
    private void copyFile(File source, File dest) throws IOException {
       BufferedSink sink = Okio.buffer(Okio.sink(dest));
       try (Source in = Okio.source(source)) {
           sink.writeAll(in);
       } catch (Throwable e) {
           if (sink != null) {
               try {
                   sink.close();
               } catch (Throwable e1) {
                   e.addSuppressed(e1);
               }
           }
           throw e;
       }
       // Closing after a successful write flushes the buffered bytes to dest before the scan is
       // requested.
       sink.close();
        MediaScannerConnection.scanFile(context,
                new String[]{dest.toString()}, null,
                (path, uri) -> {
                });
    }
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
     * Removes every occurrence of prefix; a path that lacks it comes back unchanged.
     */
    private String stripPrefix(String path, String prefix) {
        return path.replace(prefix, "");
    }

    /**
     * Copies currentFile into destDir under the same name, e.g. "/x/qr_1.png" into "/dl/" gives
     * "/dl/qr_1.png". If the folder is missing and mkdirs fails, nothing is copied and false is
     * returned; on an error the exception message is passed to the toast as it is.
     */
    private boolean copyImageToDirectory(String currentFile, String destDir) {
        File source = new File(currentFile);
        File destination = new File(destDir);
        String newFile;
        boolean created;
        try {
            newFile = destDir + currentFile.substring(currentFile.lastIndexOf("/") + 1);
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
            AppUtils.showToast(context, e.getMessage());
            return false;
        }
    }

    private void saveImage(int position) {
        String currentFile = images.get(position);
        // The trailing slash lets copyImageToDirectory append the file name directly.
        String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        boolean isCopy = copyImageToDirectory(currentFile, parentPath);
        if (isCopy)
            AppUtils.showToast(context, "Image saved to Gallery");
        else
            AppUtils.showToast(context, "File are not saved");
    }

    private void setupActionBar() {
        // enable the action bar's home navigation
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Each reload opens the page in the position field, which onCreate takes from the intent extra
     * or the saved state. The screen finishes when the list is empty.
     */
    private void loadImages() {
        images.clear();

        images = QrImageFiles.listQrImagePaths(this);

        if (!images.isEmpty()) {
            // The new adapter keeps this same list object, so its images and the field agree until
            // the next reload.
            adapter = new ImagePagerAdapter(images);
            viewPager.setAdapter(adapter);
            // ViewPager clamps an out-of-range index, so position 7 with five images opens the
            // last page, index 4.
            viewPager.setCurrentItem(position);
        }else finish();
    }

    private void shareImage(int position) {
        // position is the pager's current item, which indexes the adapter's list.
        String path = adapter.images.get(position);
        String caption = getString(R.string.app_name) +
                ":\nhttps://play.google.com/store/apps/details?id=" +
                getPackageName();

        ShareHelper.shareContent(this, null, path, caption, "Select");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_vp);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewPager = findViewById(R.id.viewPager);
        context = this;
        adHelper =new AdHelper(this);
        setupActionBar();

        images.clear();

        // This list is replaced again inside loadImages below, which lists the files once more.
        images = QrImageFiles.listQrImagePaths(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
            position = bundle.getInt("image_position", 0);
        // The restored page, when there is one, wins over the intent's.
        if (savedInstanceState != null)
            position = savedInstanceState.getInt(stateKey);

        loadImages();
        // onPageScrollStateChanged fires on each change between dragging, settling and idle, so
        // one swipe can call maybeShowInterstitial(3) several times.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                adHelper.maybeShowInterstitial(3);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        registerBackCallback();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        } else if (id == R.id.action_share) {
            shareImage(viewPager.getCurrentItem());
            return true;
        }else if (id == R.id.action_save){
            saveImage(viewPager.getCurrentItem());
            return true;
        }  else if (id == R.id.action_delete) {
            // The dialog is shown only when the list has entries; otherwise a toast uses the
            // application context.
            if (this.images != null && !this.images.isEmpty()) {
                confirmDelete();
            } else {
                AppUtils.showToast(getApplication(), "No Image Found");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem's result is used without a null check, so gallery_menu must contain
        // action_save.
        MenuItem menuItem = menu.findItem(R.id.action_save);
        menuItem.setVisible(!AppUtils.legacyStorage);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this value back into position on the next creation.
        outState.putInt(stateKey, this.viewPager.getCurrentItem());
    }

    public void closeActivity() {
        adHelper.maybeShowInterstitialEveryFour();
        finish();
    }

    /**
     * Creates one page view per index and removes it when the pager drops it. Its state methods
     * keep nothing, so the page index survives only through the activity's own saved state.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final ArrayList<String> images;
        private final LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<String> paths) {
            this.images = paths;
            this.inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup view) {
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so each page is rebuilt
            // when the data set changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added to the container below at index 0 and
            // returned as the page key.
            View imageLayout = this.inflater.inflate(R.layout.gallery_page, view, false);
            TouchImageView imageView =  imageLayout.findViewById(R.id.touchImageView);

            // Reads the outer images field, which is the same list as this adapter's after
            // loadImages. The size asks for the original width and the page layout's height, and
            // fitCenter scales the image to fit inside that.
            Glide.with(GalleryVpActivity.this)
                    .load("file://" + GalleryVpActivity.this.images.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ic_image_placeholder)
                            .override(Target.SIZE_ORIGINAL, imageLayout.getLayoutParams().height)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches because instantiateItem returns the page view itself as its key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup view) {
        }
    }
}
