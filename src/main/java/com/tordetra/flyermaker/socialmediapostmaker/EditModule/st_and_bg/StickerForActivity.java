/*
 * Lets the user pick a sticker and returns its file path to the calling activity as the "sticker"
 * extra. Categories come from the static cache, or from a POST to the stickerlist endpoint when
 * the cache holds one entry or fewer. Each category's stickers fill a two-column grid page by page
 * as the EndlessScrollListener fires. The gallery and camera buttons first request storage and
 * camera permissions, then start an activity whose result is passed to UCrop with a PNG destination
 * in app files; request code 69 ends that flow in handleCropResult. Every successful path finishes
 * through returnResult, which sets RESULT_OK and closes the activity.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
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
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.crypto.RsaCipher;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.model.StickerList;
import com.tordetra.flyermaker.socialmediapostmaker.model.StickerCategory;
import com.tordetra.flyermaker.socialmediapostmaker.model.StickerImage;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerForActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so a later opening of this activity reuses categories already fetched; after a fetch
     * it and loadedCategories refer to the same ArrayList.
     */
    public static ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
    ArrayList<StickerCategory> loadedCategories = new ArrayList<>();
    ArrayList<StickerImage> stickers = new ArrayList<>();

    RecyclerView categoryRecycler;
    StickerCategoryAdapter categoryAdapter;
    RecyclerView imageRecycler;
    StickerAdapter imageAdapter;
    ProgressBar progressBar;

    /**
     * Set by finishWithSticker or handleCropResult just before returnResult sends it back.
     */
    String selectedPath = "";
    /**
     * Camera output file, set in takePhotoForSticker and read again when request 9062 returns, so
     * it only holds a value after a capture has been started from this instance.
     */
    private File cameraFile;

    private RelativeLayout backButton;
    private RelativeLayout galleryButton;
    private RelativeLayout colorPickerButton;
    private RelativeLayout cameraButton;
    private PreferenceClass preferences;

    LinearLayoutManager layoutManager;

    private boolean isLoading = false;    // loading new page
    private boolean isFinished = false;   // no more items to load

    /**
     * Paging state for the sticker grid, reset by setupStickerGrid for each category; currentPage
     * grows by one per loadMore and is compared with totalPages to decide whether another loading
     * row is added.
     */
    private int totalPages = 3;
    private int pageSize = 20;
    private int currentPage = 0;
    /** Posts the grid's pages, so that a newly chosen category can drop those still due. */
    private final Handler pageHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_for);

        bindViews();
        loadStickerCategories();
        new BannerAdHelper(this,findViewById(R.id.rl_ad),findViewById(R.id.rl_layout)).loadBanner();

        preferences = new PreferenceClass(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the chooser started by pickImageFromGallery: the picked Uri and a fresh
        // timestamped PNG Uri under getFilesDir() are handed to UCrop with PNG format, the primary
        // colour and a true flag.
        if (resultCode == RESULT_OK && requestCode == 9072) {
            try {
                Uri destinationUri;

                String timeStamp = System.currentTimeMillis()+"";
                String imageFileName = "SampleCropImage" + timeStamp + ".png";

                // On Android Q and above the destination Uri is wrapped with
                // MediaStore.setRequireOriginal; older versions use the plain file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    destinationUri  = MediaStore.setRequireOriginal(Uri.fromFile(new File(getFilesDir(), imageFileName)));
                }else{
                    destinationUri  = Uri.fromFile(new File(getFilesDir(), imageFileName));
                }

                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(true);
                UCrop.of(data.getData(),  destinationUri)
                        .withOptions(options)
                        .start(this);
            }catch (Exception e){
                // Failure is only logged; the activity stays open and nothing is returned.
                e.printStackTrace();
            }
        }
        // Result of the camera started by takePhotoForSticker: the photo is read back from
        // cameraFile through the same FileProvider authority used when the capture was started, then
        // goes through the same UCrop chain.
        if (resultCode == RESULT_OK && requestCode == 9062) {
            try {
                String timeStamp = System.currentTimeMillis()+"";
                String imageFileName = "SampleCropImage" + timeStamp + ".png";
                Uri destinationUri = Uri.fromFile(new File(getFilesDir(), imageFileName));
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(true);
                UCrop.of(FileProvider.getUriForFile(StickerForActivity.this, getApplicationContext().getPackageName() + ".provider", cameraFile),destinationUri)
                        .withOptions(options)
                        .start(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 69: crop finished, 96: crop failed
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Any resultCode of 96 reaches this branch whatever the requestCode; data is passed to
            // UCrop.getError, the user is told and the activity stays open.
            UCrop.getError(data);
            Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropResult(Intent result) {
        // Takes the path of the Uri that UCrop.getOutput returns for the result and finishes at
        // once, so the caller receives a file under app storage.
        selectedPath = UCrop.getOutput(result).getPath();
        returnResult();
    }

    /**
     * Public entry for returning an already known sticker path; it overwrites selectedPath and
     * finishes.
     */
    public void finishWithSticker(String stickerPath) {
        //terminate the activity and return the selected item
        selectedPath = stickerPath;
        returnResult();
    }

    private void loadStickerCategories() {
        // More than one cached category counts as already loaded and is shown without a request;
        // with zero or one cached entry the list is fetched again.
        if (stickerCategories.size() > 1) {
            loadedCategories = stickerCategories;
            setupCategoryList(loadedCategories);
            setupStickerGrid(loadedCategories.get(0).getStickerList());

        } else {

            String url = AppMainApplication.baseUrl + "poster/stickerlist";
            // method 1 is POST
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Parses the JSON into StickerList, appends its data to loadedCategories,
                    // publishes that list to the static cache and shows the first category. Empty
                    // data makes get(0) throw; the catch then stops the spinner and tells the user.
                    try {
                        Gson gson = new Gson();
                        StickerList stickerResponse = gson.fromJson(response, StickerList.class);
                        loadedCategories.addAll(stickerResponse.getData());
                        stickerCategories = loadedCategories;
                        setupCategoryList(loadedCategories);
                        // Setup image grid for first category option
                        setupStickerGrid(loadedCategories.get(0).getStickerList());
                    } catch (Exception e) {
                        e.printStackTrace();
                        findViewById(R.id.main_progress).setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                // On error the spinner stops and a message is shown, with no retry, so the screen
                // stays without categories.
                @Override
                public void onErrorResponse(VolleyError error) {
                    findViewById(R.id.main_progress).setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", RsaCipher.encrypt(AppMainApplication.getInstance().keyHash));
                    params.put("package", getPackageName());
                    return params;
                }
            };
            AppMainApplication.getInstance().addToRequestQueueWithTag(request, "StickerForActivity");
        }
    }

    private void setupCategoryList(ArrayList<StickerCategory> categories) {
        // Views are looked up again on each call, so this also works when called from the network
        // callback; a new adapter replaces any earlier one.
        categoryRecycler = findViewById(R.id.rvCategoryName);
        categoryAdapter = new StickerCategoryAdapter(StickerForActivity.this
                , categories, 0);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getApplicationContext());
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * Resets paging and shows one category's stickers, last first: a reversed copy is shown, so
     * the list passed in keeps its order. totalPages is size / pageSize: 50 stickers at pageSize 20
     * give 2. With fewer than 20, say 12, pageSize becomes 12 and totalPages 1.
     * Pages still due from the category shown before are dropped.
     */
    public void setupStickerGrid(ArrayList<StickerImage> images) {
        pageHandler.removeCallbacksAndMessages(null);
        currentPage = 0;
        isLoading = false;
        isFinished = false;
        pageSize = 20;
        stickers = new ArrayList<>(images);
        Collections.reverse(stickers);
        totalPages = stickers.size() / pageSize;
        if (stickers.size() < 20) {
            pageSize = stickers.size();
            totalPages = 1;
        }
        imageRecycler = findViewById(R.id.rvImageList);
        progressBar = findViewById(R.id.main_progress);
        imageAdapter = new StickerAdapter(StickerForActivity.this);
        layoutManager = new GridLayoutManager(this, 2);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.clearOnScrollListeners();
        // The listener reads and writes this activity's paging fields directly. loadMore sets
        // isLoading and advances currentPage at once, so further scroll events are ignored until
        // loadNextStickerPage clears the flag a second later.
        imageRecycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isFinished() {
                return isFinished;
            }

            @Override
            protected void loadMore() {
                isLoading = true;
                ++currentPage;
                pageHandler.postDelayed(new Runnable() {
                    public void run() {
                        loadNextStickerPage();
                    }
                }, 1000);
            }

            @Override
            public int getTotalPages() {
                return totalPages;
            }
        });
        // The first page is posted a second after the grid is set up.
        pageHandler.postDelayed(new Runnable() {
            public void run() {
                appendStickerPage();
            }
        }, 1000);
    }

    private void appendStickerPage() {
        // Adds the first page, with imageAdapter.getItemCount() as the offset. currentPage is 0 here and
        // totalPages is never negative, so a loading row is always appended after this first page.
        ArrayList<StickerImage> newImages = getStickerPage(imageAdapter.getItemCount());
        progressBar.setVisibility(View.GONE);
        imageAdapter.addItems(newImages);
        if (currentPage <= totalPages) {
            imageAdapter.showLoadingItem();
        } else {
            isFinished = true;
        }
    }

    private void loadNextStickerPage() {
        // The offset is read after hideLoadingItem runs. A loading row is added again unless
        // currentPage has reached totalPages; with totalPages 2, the second loadMore marks the
        // list finished.
        imageAdapter.hideLoadingItem();
        ArrayList<StickerImage> newImages = getStickerPage(imageAdapter.getItemCount());
        isLoading = false;
        imageAdapter.addItems(newImages);
        if (currentPage != totalPages) {
            imageAdapter.showLoadingItem();
        } else {
            isFinished = true;
        }
    }

    /**
     * Collects up to pageSize stickers from offset, keeping only indices below stickers.size().
     * With 50 stickers and pageSize 20, offset 0 gives indices 0 to 19, offset 20 gives 20 to 39,
     * and offset 40 gives 40 to 49.
     */
    public ArrayList<StickerImage> getStickerPage(int offset) {
        ArrayList<StickerImage> pageStickers = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            if (offset + i < stickers.size()) {
                pageStickers.add(stickers.get(offset + i));
            }
        }
        return pageStickers;
    }

    private void openAppSettings() {
        // Opens this app's page in system settings, reached from the permission dialog after a
        // permanent denial.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    public void returnResult() {
        // Always reports RESULT_OK; the extra is left out only when selectedPath is null.
        Intent returnIntent = new Intent();
        if (selectedPath != null) {
            returnIntent.putExtra("sticker", selectedPath);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void pickImageFromGallery() {
        // Asks for read storage, write storage and camera together. The chooser with request code
        // 9072 opens only if all three are granted. Rationale prompts are continued without extra
        // UI, and any permanent denial shows the settings dialog.
        Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    StickerForActivity.this.startActivityForResult(Intent.createChooser(intent, StickerForActivity.this.getString(R.string.select_picture)), 9072);
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }
    private void takePhotoForSticker() {
        // Same permission flow, then starts the camera with request code 9062, writing into
        // .temp.jpg under getFilesDir() through a FileProvider Uri. cameraFile is assigned before
        // the intent starts so the result handler can read the photo.
        Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraFile = new File(getFilesDir(), ".temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(StickerForActivity.this, getApplicationContext().getPackageName() + ".provider", cameraFile));

                    StickerForActivity.this.startActivityForResult(intent, 9062);
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    private void showPermissionDeniedDialog() {
        // The GOTO SETTINGS button cancels the dialog and then calls openAppSettings; the Cancel
        // button only cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void bindViews() {
        // Must run after setContentView, since the buttons are looked up in the inflated layout.
        backButton = findViewById(R.id.btn_back);
        colorPickerButton = findViewById(R.id.btnColorPicker);
        galleryButton = findViewById(R.id.btnGalleryPicker);
        cameraButton = findViewById(R.id.btnTakePicture);
        backButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGalleryPicker:
                pickImageFromGallery();
                break;
            case R.id.btnTakePicture:
                takePhotoForSticker();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
