/*
 * Lets the user pick an edit background from a server-supplied image grid grouped by category, a
 * solid colour, a gallery image or a camera photo, and returns the choice to the calling activity.
 * The colour, gallery and camera paths each end in a uCrop session at the aspect ratio given by
 * the "isRatio" extra. onActivityResult routes results by request code: 9072 for gallery, 9062 for
 * camera and UCrop.REQUEST_CROP for the crop. The cropped URI then leaves through
 * finishWithResult. The image grid is filled page by page from a category's list, driven by a
 * scroll listener and the shared paging fields declared lower in the class.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.BannerAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.crypto.RsaCipher;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.model.Background;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundCategory;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BackgroundForEditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private RelativeLayout colorPickerButton;
    private RelativeLayout galleryButton;
    private RelativeLayout takePictureButton;

    /**
     * Created in onCreate; nothing else in this class reads it.
     */
    private PreferenceClass preferences;
    /**
     * Target file for the camera capture. It is set in captureImageFromCamera and read again in
     * onActivityResult for request code 9062, so those two steps must run in that order on the
     * same instance.
     */
    private File cameraFile;
    /**
     * Output of the last successful crop. It stays null until onCropResult runs, and
     * finishWithResult attaches it only when it is non-null.
     */
    private Uri croppedUri;

    //default color for picker
    private final int highlightColor = Color.parseColor("#4149b6");

    RecyclerView categoryRecycler;
    BackgroundImageAdapter imageAdapter;
    CategoryAdapter categoryAdapter;
    RecyclerView imageRecycler;
    LinearLayoutManager layoutManager;
    ArrayList<BackgroundCategory> thumbBackgrounds = new ArrayList<>();

    /**
     * Static, so the category list fetched once is shared by every later instance of this activity
     * for the life of the process and no second request is needed. loadBackgrounds only reuses it
     * when it holds more than one entry.
     */
    public static ArrayList<BackgroundCategory> cachedThumbs = new ArrayList<>();

    //UI
    FrameLayout adContainer;

    public InterstitialAdHelper interstitialAdHelper;
    /**
     * Aspect ratio string in "w:h" form, for example "4:5". Every crop path splits it on ':' and
     * parses both halves. If the extra is missing it stays null and the split throws, which each
     * crop path's catch block absorbs, so no crop starts.
     */
    private String ratio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_for_edit);

        // The extras bundle is checked first so that getStringExtra is only reached when the
        // launching intent carried extras.
        if (getIntent().getExtras() != null) {
            ratio = getIntent().getStringExtra("isRatio");
        }

        preferences = new PreferenceClass(this);

        adContainer = (FrameLayout) findViewById(R.id.frameLayoutCustomAd);
        interstitialAdHelper = new InterstitialAdHelper(this, adContainer);
        // Configures the helper before the first load. finishWithResult and onBackPressed later
        // hand control to this same helper.
        interstitialAdHelper.setReturnResult(true);
        interstitialAdHelper.loadInterstitial();

        // add banner ads
        new BannerAdHelper(BackgroundForEditActivity.this,
                (RelativeLayout) findViewById(R.id.rl_ad),
                (RelativeLayout) findViewById(R.id.rl_layout)).loadBanner();

        initButtons();
        loadBackgrounds();

    }

    /**
     * Fills both lists with the background categories. The image grid starts with the first
     * category's images.
     */
    private void loadBackgrounds() {
        loadBackgrounds(this, new Response.Listener<ArrayList<BackgroundCategory>>() {
            @Override
            public void onResponse(ArrayList<BackgroundCategory> categories) {
                thumbBackgrounds = categories;
                setupCategoryList(thumbBackgrounds);
                setupImageList(thumbBackgrounds.get(0).getBackgroundList());
            }
        });
    }

    /**
     * Hands the background categories to the listener, either from the static cache or from a POST
     * to "poster/backgroundlist" (also the list of CreateModule.BGImageActivity).
     */
    public static void loadBackgrounds(final Context context, final Response.Listener<ArrayList<BackgroundCategory>> listener) {
        // A cache with zero or one entries is treated as empty and triggers a new request.
        if (cachedThumbs.size() > 1) {
            listener.onResponse(cachedThumbs);
        } else {
            StringRequest request = new StringRequest(Request.Method.POST, AppMainApplication.baseUrl + "poster/backgroundlist",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Parses the JSON into Background and hands its data on. Any
                                // failure, here or in the listener (such as get(0) on an empty
                                // data list), is caught below: the spinner stops and the user is
                                // told.
                                Background backgroundResponse = new Gson().fromJson(response, Background.class);
                                ArrayList<BackgroundCategory> thumbBackgrounds = new ArrayList<>();
                                thumbBackgrounds.addAll(backgroundResponse.getData());

                                // The cache is this same list, so the reverse that follows also
                                // sets the order seen through cachedThumbs on later launches.
                                cachedThumbs = thumbBackgrounds;

                                Collections.reverse(thumbBackgrounds);
                                // After the reverse, index 0 is the entry that arrived last in the
                                // response.
                                listener.onResponse(thumbBackgrounds);

                            } catch (Exception e) {
                                e.printStackTrace();
                                ((Activity) context).findViewById(R.id.main_progress).setVisibility(View.GONE);
                                Toast.makeText(context, "Error occurred! ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                // On a network failure the spinner stops and the user is told; the screen keeps
                // whatever it already shows.
                @Override
                public void onErrorResponse(VolleyError error) {
                    ((Activity) context).findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Builds a map holding the key hash encrypted with RsaCipher under "api_key"
                    // and this app's package name under "package".
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", RsaCipher.encrypt(AppMainApplication.getInstance().keyHash));
                    params.put("package", context.getPackageName());
                    return params;
                }
            };
            // Queued on the application-wide request queue under this tag, so the response
            // callback runs on the main thread and may touch views.
            AppMainApplication.getInstance().addToRequestQueueWithTag(request, "BackgroundForEditActivi");
        }


    }

    public void initButtons() {
        backButton = findViewById(R.id.btn_back);
        colorPickerButton = findViewById(R.id.btnColorPicker);
        galleryButton = findViewById(R.id.btnGalleryPicker);
        takePictureButton = findViewById(R.id.btnTakePicture);

        backButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
    }

    /**
     * Opens the colour dialog starting at highlightColor. Confirming passes the chosen int colour
     * to cropSolidColor, and cancelling does nothing.
     */
    private void openColorPicker(boolean supportAlpha) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, highlightColor, supportAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        cropSolidColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }
        );
        ambilWarnaDialog.show();
    }

    /**
     * Starts a uCrop session on a local file path with the same settings as the other crop paths.
     * Only NullPointerException is caught here, so a ratio such as "4x5" that fails to parse still
     * propagates.
     */
    public void cropImageFile(String sourcePath) {

        try {
            Uri sourceUri = Uri.fromFile(new File(sourcePath));

            // A timestamp in the name gives each crop its own output file in internal storage, so
            // an earlier result is never overwritten.
            String myUri = "SampleCropImage" + System.currentTimeMillis() + ".png";
            Uri destinationUri = Uri.fromFile(new File(getFilesDir(), myUri));
            String[] width_height = ratio.split(":");
            int wi = Integer.parseInt(width_height[0]);
            int he = Integer.parseInt(width_height[1]);

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setFreeStyleCropEnabled(false);

            UCrop.of(sourceUri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(wi, he)
                    .start(BackgroundForEditActivity.this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a plain colour into an image that can be cropped. It fills a 720×720 bitmap with the
     * colour, writes it to bg/tempcolor.png under the app files directory, and opens that file in
     * uCrop at the requested ratio.
     */
    private void cropSolidColor(int color) {

        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);

        try {
            // The folder is created on demand below. The same file name is reused, so each colour
            // choice overwrites the previous temporary image.
            File sdIconStorageDir = new File(getFilesDir(), "/bg/");
            File file = new File(sdIconStorageDir, "tempcolor.png");

            FileOutputStream fOut = null;
            Uri outputFileUri = null;

            try {
                if (!sdIconStorageDir.exists()) {
                    sdIconStorageDir.mkdirs();
                }
                fOut = new FileOutputStream(file);
                // Quality 100 is the top value on Bitmap.compress's 0–100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                outputFileUri = Uri.fromFile(file);

            } catch (IOException e) {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // outputFileUri is only set after the write and close both succeed. On an IOException
            // this check skips cropping and the colour choice ends with no result.
            if (outputFileUri != null) {

                String myuri = "SampleCropImage" + System.currentTimeMillis() + ".png";
                Uri destinationUri = Uri.fromFile(new File(getFilesDir(), myuri));

                String[] width_height = ratio.split(":");
                int wi = Integer.parseInt(width_height[0]);
                int he = Integer.parseInt(width_height[1]);

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(false);

                UCrop.of(outputFileUri, destinationUri)
                        .withOptions(options)
                        .withAspectRatio(wi, he)
                        .start(BackgroundForEditActivity.this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets paging for a new list and rebuilds the grid. The first page is shown after a
     * one-second delay, and further pages load as the user scrolls.
     */
    public void setupImageList(ArrayList<BackgroundImage> list) {
        pageHandler.removeCallbacksAndMessages(null);
        currentPage = 0;
        isLoading = false;
        isFinished = false;
        pageSize = 20;
        backgroundImages = list;
        // Integer division: 45 images with pageSize 20 gives totalPages 2.
        totalPages = backgroundImages.size() / pageSize;

        // For short lists the whole list becomes a single page. 8 images sets pageSize to 8 and
        // totalPages to 1, and an empty list keeps pageSize at 20. The next list starts again from
        // 20.
        if (backgroundImages.size() < 20) {
            pageSize = backgroundImages.size() != 0 ? backgroundImages.size() : 20;
            totalPages = 1;
        }

        imageRecycler = findViewById(R.id.rvImageList);
        progressBar = findViewById(R.id.main_progress);
        imageAdapter = new BackgroundImageAdapter(this);

        // Two-column grid. The same manager is handed to the scroll listener so it can read scroll
        // positions.
        layoutManager = new GridLayoutManager(this, 2);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        imageRecycler.setAdapter(imageAdapter);

        imageRecycler.clearOnScrollListeners();
        imageRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void loadMore() {
                // The flag is set before the delay. While it stays true, isLoading() reports a
                // load in progress, until showNextImages clears it.
                isLoading = true;
                currentPage += 1;
                pageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextImages();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPages() {
                return totalPages;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isFinished() {
                return isFinished;
            }
        });


        pageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInitialImages();
            }
        }, 1000);

    }

    /**
     * Copies up to pageSize items, beginning at the given offset, into a new list. Callers pass
     * the adapter's current item count, so each call continues where the previous page stopped.
     * Indexes past the list's bound are simply skipped, so the last page may be shorter.
     */
    public ArrayList<BackgroundImage> getPageImages(int start) {
        ArrayList<BackgroundImage> images = new ArrayList<>();
        // add page size items
        for (int i = 0; i < pageSize; i++) {
            // may be the total number of list is lesser
            if (start + i < backgroundImages.size()) {
                images.add(backgroundImages.get(start + i));
            }
        }
        return images;
    }

    ProgressBar progressBar;
    ArrayList<BackgroundImage> backgroundImages = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isFinished = false;
    /**
     * Shared paging state, reset by setupImageList and advanced by the scroll listener.
     * currentPage counts pages requested after the first, and totalPages is compared against it to
     * decide when to stop.
     */
    private int totalPages = 3, pageSize = 20, currentPage = 0;
    /** Posts the grid's pages, so that a newly chosen category can drop those still due. */
    private final Handler pageHandler = new Handler();

    private void showInitialImages() {
        // The adapter is freshly created by setupImageList, so the offset here is normally 0.
        ArrayList<BackgroundImage> imageList = getPageImages(imageAdapter.getItemCount());
        progressBar.setVisibility(View.GONE);
        imageAdapter.addItems(imageList);
        // currentPage is 0 here and totalPages is at least 0, so the loading item is added after
        // the first page.
        if (currentPage <= totalPages) {
            imageAdapter.showLoadingItem();
        } else {
            isFinished = true;
        }
    }

    private void showNextImages() {
        // The loading placeholder is removed before the offset is read and the next items are
        // added, so the new page follows the real images.
        imageAdapter.hideLoadingItem();
        ArrayList<BackgroundImage> imageList = getPageImages(imageAdapter.getItemCount());
        isLoading = false;

        imageAdapter.addItems(imageList);
        // Paging ends when currentPage reaches totalPages exactly. For 45 images (totalPages 2),
        // the second scroll-triggered load sets isFinished.
        if (currentPage != totalPages) {
            imageAdapter.showLoadingItem();
        } else {
            isFinished = true;
        }
    }

    /**
     * Reads the cropped file URI that uCrop put into the result intent and finishes straight away.
     */
    private void onCropResult(Intent result) {
        croppedUri = UCrop.getOutput(result);
        finishWithResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick: the chosen content URI goes straight into uCrop. A cancelled pick returns
        // a code other than RESULT_OK and is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 9072) {
            try {
                final Uri imageUri = data.getData();
                String myuri = "SampleCropImage" + System.currentTimeMillis() + ".png";
                Uri destinationUri = Uri.fromFile(new File(getFilesDir(), myuri));
                String[] width_height = ratio.split(":");
                int wi = Integer.parseInt(width_height[0]);
                int he = Integer.parseInt(width_height[1]);

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(false);

                UCrop.of(imageUri, destinationUri)
                        .withOptions(options)
                        .withAspectRatio(wi, he)
                        .start(BackgroundForEditActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Camera capture: the image was written to cameraFile, so its URI is rebuilt with the same
        // FileProvider authority used when launching the camera. If cameraFile is null at this
        // point, the exception is caught and no crop starts.
        if (resultCode == Activity.RESULT_OK && requestCode == 9062) {
            try {

                String myuri = "SampleCropImage" + System.currentTimeMillis() + ".png";
                Uri destinationUri = Uri.fromFile(new File(getFilesDir(), myuri));
                String[] width_height = ratio.split(":");
                int wi = Integer.parseInt(width_height[0]);
                int he = Integer.parseInt(width_height[1]);

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(false);

                UCrop.of(FileProvider.getUriForFile(BackgroundForEditActivity.this, getApplicationContext().getPackageName() + ".provider", cameraFile), destinationUri)
                        .withOptions(options)
                        .withAspectRatio(wi, he)
                        .start(BackgroundForEditActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handle crop result
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            onCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the result intent with the crop URI as data and an empty "hex" extra. When the ad
     * helper and container exist, the intent is handed to showInterstitial; otherwise it is set as
     * RESULT_OK and the activity closes directly. If croppedUri is null the intent carries no
     * data.
     */
    public void finishWithResult() {
        Intent data = new Intent();

        if (croppedUri != null) {
            data.setData(croppedUri);
            data.putExtra("hex", "");
        }

        if (interstitialAdHelper != null && adContainer != null) {
            interstitialAdHelper.showInterstitial(data);
        } else {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the ad container is visible, Back hides it and lets the helper continue with its
        // pending intent instead of closing the activity.
        if (interstitialAdHelper != null && adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
            interstitialAdHelper.proceedToIntent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for storage and camera permissions together. The chooser only opens when all three are
     * granted. A permanent denial shows the settings dialog instead, and a plain denial does
     * nothing.
     */
    private void pickImageFromGallery() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // check if all permissions are granted
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    hideBannerOrContainer();
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(i, getString(R.string.select_picture)), 9072);
                }
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues straight to the system prompt without showing any explanation first.
                permissionToken.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Same permission flow as the gallery path. On success, the camera app is told to write into a
     * fixed hidden file in internal storage, shared through the package's ".provider" FileProvider
     * authority, and each capture replaces the last.
     */
    private void captureImageFromCamera() {
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // check if all permissions are granted
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    hideBannerOrContainer();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraFile = new File(getFilesDir(), ".temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BackgroundForEditActivity.this,
                            getApplicationContext().getPackageName() + ".provider", cameraFile));
                    startActivityForResult(intent, 9062);
                }
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError dexterError) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Shown when any requested permission is permanently denied. The positive button leads to this
     * app's system settings page, and Cancel only closes the dialog.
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

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI tells the settings screen which app's details to open.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onClick(View v) {
        // Routes each of the four buttons wired in initButtons. The back button takes the same
        // path as the system Back key, including the ad-container check.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnColorPicker:
                openColorPicker(false);
                break;
            case R.id.btnGalleryPicker:
                pickImageFromGallery();
                break;
            case R.id.btnTakePicture:
                captureImageFromCamera();
                break;
        }
    }

    private void setupCategoryList(ArrayList<BackgroundCategory> list) {
        categoryRecycler = (RecyclerView) findViewById(R.id.rvCategoryName);
        // The category list gets the same list object that the grid's first category was taken
        // from.
        categoryAdapter = new CategoryAdapter(this, list, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        categoryRecycler.setLayoutManager(linearLayoutManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);
    }
}
