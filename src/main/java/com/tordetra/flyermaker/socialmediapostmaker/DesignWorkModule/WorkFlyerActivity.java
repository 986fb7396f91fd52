/*
 * Lists saved flyer images from the DCIM "Post Maker" folder in a two-column grid, and lets the
 * user open one in the share screen or delete it. onCreate sets up the ads, the item width and the
 * grid, then asks for storage permissions through Dexter. Once they are granted, showImages runs
 * queryImages on a worker thread. On Android Q and later that fills mediaUris with MediaStore
 * content URIs; on older releases it fills the static imageFiles array from the folder listing.
 * The progress dialog's dismiss listener then binds the adapter and wires the click-to-share and
 * select-to-delete callbacks. A successful delete in confirmDelete clears both collections and
 * runs showImages again.
 */
package com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.adapter.ImageGridAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ShareModule.ShareImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.callback.ItemClickCallback;
import com.tordetra.flyermaker.socialmediapostmaker.callback.ItemSelectCallback;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.ads.BannerAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkFlyerActivity extends BaseActivity {
    /**
     * Full-screen custom ad frame handed to InterstitialAdHelper. If it is non-null, sharing goes
     * through the interstitial. While it is visible, a back press hides it instead of leaving the
     * screen.
     */
    FrameLayout adContainer;

    /**
     * Content URIs of the matching MediaStore rows, used only on Q and later. It stays null until
     * queryImages finds a row, and confirmDelete resets it to an empty list.
     */
    ArrayList<Uri> mediaUris = null;

    private RelativeLayout backButton;
    private Context activityContext;
    private TextView noImageText;
    private TextView titleText;
    private RecyclerView gridView;
    /**
     * Pre-Q folder listing, sorted newest first, whose indexes match adapter positions. It is
     * static, so it is shared by every instance of this activity and outlives the activity.
     */
    public static File[] imageFiles;
    private ImageGridAdapter imageAdapter;
    /**
     * Number of entries found by the last query. Zero makes the dismiss listener show emptyLayout.
     */
    private int imageCount = 0;
    /**
     * Grid item width passed to ImageGridAdapter, computed once in onCreate.
     */
    private int imageWidth;
    private int selectedPosition;
    private RelativeLayout emptyLayout;
    private PreferenceClass preferenceClass;
    public InterstitialAdHelper adManager;

    /**
     * Tries up to three deletes: a plain delete, then the canonical path, then Context.deleteFile
     * by bare name, which looks inside the app's private files directory. Each later attempt runs
     * only if the file still exists, so the result is that of the last attempt made. Any exception
     * is swallowed and the value reached so far is returned.
     */
    private boolean deleteImage(Uri uri) {
        boolean deleted = false;
        try {
            // The caller passes Uri.parse of an absolute path, so getPath returns that same path.
            File file = new File(uri.getPath());

            deleted = file.delete();
            if (file.exists()) {
                try {
                    deleted = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    deleted = getApplicationContext().deleteFile(file.getName());
                }
            }
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside its
            // configured paths. The catch below absorbs that, so the broadcast is skipped but the
            // delete result still stands.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file));
            this.sendBroadcast(intent);

        } catch (Exception e) {

        }

        return deleted;

    }

    /**
     * Shows a non-cancelable progress dialog and does the query and adapter construction off the
     * UI thread. The grid binding and empty-state toggle happen in the dismiss listener.
     */
    private void showImages() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(this.getResources().getString(R.string.plzwait));
        dialog.setCancelable(false);
        dialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    queryImages();

                    activityContext = WorkFlyerActivity.this;
                    // Only the collection matching the SDK level feeds the adapter. If neither
                    // collection is filled, imageAdapter keeps whatever value it already had.
                    if (imageFiles != null || mediaUris != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (mediaUris != null) {
                                imageAdapter = new ImageGridAdapter(getApplicationContext(), mediaUris, imageWidth);
                            }
                        } else {
                            if (imageFiles != null)
                                imageAdapter = new ImageGridAdapter(getApplicationContext(), imageFiles, imageWidth);
                        }
                        // Keeps the progress dialog on screen for at least about a second when
                        // anything was found.
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                }
                // Any exception from the query or the adapter is swallowed above, so this dismiss
                // is still reached and the listener still runs.
                dialog.dismiss();
            }
        });
        thread.start();

        // Binds the adapter and its two callbacks, then shows or hides the empty layout from
        // imageCount.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (imageAdapter != null) {
                    gridView.setAdapter(imageAdapter);
                    // Of the callback arguments, only the position is used; it selects the entry
                    // to delete.
                    imageAdapter.setItemSelectCallback(new ItemSelectCallback<ArrayList<String>, Integer, String, Context>() {
                        @Override
                        public void onItemSelected(ArrayList<String> names, Integer position, String message, Context context) {
                            confirmDelete(position);
                        }
                    });

                    imageAdapter.setItemClickCallback(new ItemClickCallback() {
                        @Override
                        public void onItemClick(int index, String message) {
                            selectedPosition = index;
                            Intent shareIntent = new Intent(WorkFlyerActivity.this, ShareImageActivity.class);
                            // The index points into whichever collection fed the adapter on this release.
                            shareIntent.putExtra("uri", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? mediaUris.get(index) : Uri.fromFile(new File(imageFiles[index].getAbsolutePath())));
                            // The share screen receives the image URI under "uri" and the source
                            // tag "Gallery" under "way".
                            shareIntent.putExtra("way", "Gallery");
                            // When both ad objects exist, launching the intent is handed to
                            // adManager.showInterstitial; otherwise the activity starts it
                            // directly.
                            if (adManager != null && adContainer != null) {
                                adManager.showInterstitial(shareIntent);
                            } else {
                                startActivity(shareIntent);
                            }
                        }
                    });
                }
                if (imageCount == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Opens this app's system details page, built from a "package" URI, with request code 101.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for read and write external storage together. The granted and permanently-denied checks
     * are independent. If some permission is denied but not permanently, neither branch runs and
     * nothing is loaded.
     */
    private void requestStoragePermissions() {

        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Skips any custom rationale and lets Dexter show the system prompt again.
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImages();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDeniedDialog();
                        }

                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Non-cancelable delete confirmation, so only its two buttons close it.
     */
    private void confirmDelete(int position) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.delete_popup);
        dialog.setCancelable(false);

        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        Button btnDelete = dialog.findViewById(R.id.btnDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);

        txtTitle.setTypeface(getTitleTypeface());
        txtDescription.setTypeface(getTextTypeface());
        btnDelete.setTypeface(getTitleTypeface());
        btnCancel.setTypeface(getTitleTypeface());

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position comes from the adapter and indexes the listed collection: MediaStore
                // rows (deleted by content URI) on Q and later, else imageFiles. On success the list
                // is cleared and reloaded. On failure the dialog stays open.
                boolean deleted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? getContentResolver().delete(mediaUris.get(position), null, null) > 0
                        : deleteImage(Uri.parse(imageFiles[position].getAbsolutePath()));
                if (deleted) {
                    // Both collections are reset before reloading because queryImages appends to
                    // an existing mediaUris. Without the fresh list, every remaining row would be
                    // listed twice. imageCount goes back to zero so the empty layout shows if
                    // nothing is found.
                    imageFiles = null;
                    mediaUris = new ArrayList<>();
                    imageCount = 0;
                    showImages();
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Offers a jump to the app's settings after a permanent denial; Cancel only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void queryImages() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String[] projections = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.RELATIVE_PATH};

            String selection = MediaStore.Images.Media.RELATIVE_PATH + " like ? ";
            String dirname = Environment.DIRECTORY_DCIM + "/Post Maker";
            String[] selectionArgs = new String[]{"%" + dirname + "%"};
            Cursor cursor =
                    getContentResolver().query(
                            EXTERNAL_CONTENT_URI,
                            projections,
                            selection,
                            selectionArgs,
                            MediaStore.Images.Media.DATE_TAKEN);
            // With zero rows, moveToFirst returns false and both mediaUris and imageCount keep
            // their previous values.
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                do {
                    if (mediaUris == null)
                        mediaUris = new ArrayList<>();
                    Uri imageUri = Uri.withAppendedPath(EXTERNAL_CONTENT_URI, cursor.getString(idColumn));
                    mediaUris.add(imageUri);
                } while (cursor.moveToNext());
                imageCount = mediaUris.size();
            }
            cursor.close();
        } else {

            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/Post Maker");

            // If the folder is not a directory, the static imageFiles and imageCount are left as
            // they were. listFiles returns every entry in the folder, not just images.
            if (folder.isDirectory()) {
                imageFiles = folder.listFiles();
                // The count is taken before sorting; sorting does not change the length.
                imageCount = imageFiles.length;

                // newest first
                Arrays.sort(imageFiles, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            }
        }
    }

    /**
     * When the custom ad frame is showing, back hides it and continues to the intent the helper
     * holds, instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (adManager != null && adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
            adManager.proceedToIntent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * requestStoragePermissions runs last because showImages and its dismiss listener need
     * gridView, emptyLayout and imageWidth already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_poster);


        ViewGroup rootView = findViewById(android.R.id.content);
        setupRootView(rootView);

        adContainer = findViewById(R.id.frameLayoutCustomAd);
        adManager = new InterstitialAdHelper(this, adContainer);
        adManager.setReturnResult(false);
        adManager.loadInterstitial();
        BannerAdHelper bannerAdHelper = new BannerAdHelper(
                this,
                findViewById(R.id.rl_ad),
                findViewById(R.id.rl_layout)
        );
        bannerAdHelper.loadBanner();


        preferenceClass = new PreferenceClass(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width minus 10dp. For example, a 1080-pixel display with a 30-pixel result from
        // dpToPx gives 1050.
        imageWidth = displayMetrics.widthPixels - DimensionUtils.dpToPx(this, 10.0F);

        noImageText = findViewById(R.id.no_image);
        emptyLayout = findViewById(R.id.rel_text);
        titleText = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.btn_back);

        titleText.setTypeface(getTitleTypeface());
        noImageText.setTypeface(getTitleTypeface());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView = findViewById(R.id.gridView);

        // Two vertical columns whose items can differ in height.
        gridView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        gridView.setHasFixedSize(true);

        requestStoragePermissions();
    }

    /**
     * Does nothing beyond the superclass; images are loaded only from onCreate and after a delete.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
