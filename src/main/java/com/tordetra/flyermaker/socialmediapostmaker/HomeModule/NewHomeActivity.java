/*
 * Runs the home screen. It posts for the template category list, turns each category into a
 * PosterSnap row for a paged vertical list and a horizontal tab bar, and mixes "Ads" string
 * placeholders into the lists unless the ads type is "4". Picking a category swaps the home list
 * for a paged grid of its posters. Picking a template asks for storage and camera permissions,
 * fetches the template, downloads missing fonts and then images into a freshly emptied folder, and
 * opens an editor chosen by the template's ratio. The create, edit and save buttons pass the same
 * permission check and set boolean flags that openNextScreen reads to pick its screen. A purchase
 * callback sets the ads type to "4" and rebuilds the lists without inserting new placeholders.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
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
import com.tordetra.flyermaker.socialmediapostmaker.CreateModule.BGImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.WorkDesignActivity;
import com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.WorkFlyerActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.EndlessScrollListener;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.PosterGridFragment;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter.CategoryTabAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter.HomeSectionAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter.PosterGridAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.ads.NativeAdLoader;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.crypto.RsaCipher;
import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.AppInfo;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.billing.InAppDialogFragment;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ErrorLogger;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ImageDownloader;
import com.tordetra.flyermaker.socialmediapostmaker.model.DataCategory;
import com.tordetra.flyermaker.socialmediapostmaker.model.Poster;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.YourDataProvider;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterSnap;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterCo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.Categories;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Config;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Configure;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHomeActivity extends BaseActivity implements View.OnClickListener, InAppDialogFragment.DialogCallback {
    /**
     * Created in onCreate together with adFrame; openNextScreen and onBackPressed route navigation
     * through it when both are set.
     */
    public InterstitialAdHelper adManager;
    /**
     * Full home list: one PosterSnap per category in reverse server order, with "Ads" strings
     * inserted by insertAds. visibleItems is a growing window on it.
     */
    public ArrayList<Object> allItems;
    /**
     * Tab bar entries: the string "ALL POST" at index 0, then one PosterSnap per category in
     * server order.
     */
    public ArrayList<Object> menuItems;
    int pageIndex;
    /**
     * Template ratio as "w:h" text. It starts as "0", is overwritten by each fetched template, and
     * is handed to the PosterSnap rows and to the grid adapter.
     */
    String ratio;
    RecyclerView recycler;
    RecyclerView gridRecycler;
    HomeSectionAdapter recyclerAdapter;
    ArrayList<Categories> categories;
    /**
     * Background and sticker URLs of the last fetched template, in the order that
     * downloadPosterImages uses to map the results back.
     */
    ArrayList<String> imageUrls;
    /**
     * Created when the first missing font is found and not cleared here, so it can still hold URLs
     * added by an earlier fetch.
     */
    ArrayList<String> fontUrls;
    RelativeLayout loadingLayout;
    TextView noInternetText;
    Button retryButton;
    YourDataProvider dataProvider;
    LinearLayoutManager linearLayoutManager;
    int spanCount;
    ImageView createIcon;
    ImageView editIcon;
    ImageView proIcon;
    ImageView saveIcon;
    LinearLayout moreAppLayout;
    LinearLayout shareAppLayout;
    LinearLayout rateAppLayout;
    RelativeLayout topLayout;
    FrameLayout adFrame;
    int pageNumber;
    /**
     * Guards the home list's scroll listener. It is set after requestLoadMore adds the trailing
     * null and cleared by appendNextPage, so only one page load is pending at a time.
     */
    boolean isLoadingMore;
    /**
     * Window of allItems shown by recyclerAdapter: the first ten entries at setup, then more per
     * page. While a page is pending, its last entry is null.
     */
    private ArrayList<Object> visibleItems;
    private LinearLayout createLayout;
    private LinearLayout createAltLayout;
    private LinearLayout editAltLayout;
    private LinearLayout editLayout;
    private LinearLayout mySaveLayout;
    private ProgressBar loadingProgress;
    /**
     * Saved and restored through the instance state under "orientation"; it is true on a fresh
     * start.
     */
    private boolean savedOrientation;
    private GridLayoutManager gridLayoutManager;
    /**
     * Posters of the chosen category plus the "Ads" strings that showPosterGrid adds. It is null
     * until openPosterList runs, which is how onResume and onPurchaseComplete tell whether a grid
     * was built.
     */
    private ArrayList<Object> gridItems;
    private PreferenceClass preferences;
    private RecyclerView menuRecycler;
    private int catId;
    /**
     * Read from the launching intent (0 if absent) and forwarded as "sizeposition" to the template
     * editors.
     */
    private int sizePosition;
    /**
     * Entry count of allItems before ads are added. adCount is the number of ads to add, one per
     * three entries. adCount stays 0 until computeAdCount runs, and onResume relies on that.
     */
    private int itemCount;
    private int adCount;
    /**
     * Data of the last fetched template. Only index 0 is read, and its sticker and background
     * fields are overwritten with local file paths before being sent to the editor.
     */
    private ArrayList<PosterCo> templates;
    private ArrayList<Text_info> textInfos;
    private ArrayList<Sticker_info> stickerInfos;
    /**
     * Screen choice for openNextScreen. It tests these flags in this order and acts on the first
     * one that is true.
     */
    private boolean createBackground;
    private boolean createFlyer;
    private boolean createDesign;
    private boolean createFromTemplate;
    private Typeface semiBoldFont;
    private Typeface mediumFont;
    /**
     * Created by showDownloadDialog and not cancelable, so it closes only where the fetch and
     * download callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    public NewHomeActivity() {
        allItems = new ArrayList<>();
        menuItems = new ArrayList<>();
        pageIndex = 0;
        ratio = "0";
        categories = new ArrayList<>();
        spanCount = 1;
        pageNumber = 1;
        isLoadingMore = false;
        itemCount = 0;
        createBackground = false;
        createFlyer = false;
        createDesign = false;
        createFromTemplate = false;
    }

    /**
     * Downloads the background and sticker images into folder, then opens the template editor; on
     * failure only the progress dialog is closed.
     */
    private void downloadPosterImages(PosterCo template, File folder) {
        // Enqueues every entry of imageUrls into folder. The callback receives local paths, which
        // the loops below match to the background and stickers by position.
        ImageDownloader.getInstance(getApplicationContext()).enqueue(
                new ImageDownloader.DownloadRequest(
                        this,
                        ImageDownloader.DownloadType.DOWNLOAD,
                        imageUrls,
                        folder.getPath(),
                        new ImageDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess(ImageDownloader.DownloadRequest downloadRequest, ArrayList<String> paths) {
                                try {
                                    // The dialog is closed before the mapping, so it is gone even
                                    // if the mapping throws.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d(ImageDownloader.class.getSimpleName(), "Image save success news ");

                                try {
                                    // Same test as in fetchPosterTemplate: with no back colour the
                                    // first URL was the background, so index 0 here is the
                                    // background. Stickers without an image had no URL, so each
                                    // further file goes to the next sticker that has one.
                                    int sticker = 0;
                                    if (template.getBackColor() == null || template.getBackColor().isEmpty() || template.getBackColor().equalsIgnoreCase("")) {
                                        // The first downloaded file is the background, the rest are stickers
                                        for (int i = 0; i < paths.size(); i++) {
                                            if (i == 0) {
                                                // Index 0 of templates and of paths happen to
                                                // match here, so the background lands on the first
                                                // template.
                                                templates.get(i).setBackImage(paths.get(i));
                                            } else {
                                                while (stickerInfos.get(sticker).getStImage().equals("")) sticker++;
                                                stickerInfos.get(sticker++).setStImage(paths.get(i));
                                            }
                                        }
                                    } else {
                                        // With a back colour there is no background file, so
                                        // downloaded files line up with the stickers that have an
                                        // image.
                                        for (int i = 0; i < paths.size(); i++) {
                                            while (stickerInfos.get(sticker).getStImage().equals("")) sticker++;
                                            stickerInfos.get(sticker++).setStImage(paths.get(i));
                                        }
                                    }
                                    createBackground = false;
                                    createFlyer = false;
                                    createDesign = false;
                                    // Only the template flag stays set, so openNextScreen takes
                                    // the template branch and passes templates, textInfos and
                                    // stickerInfos on.
                                    createFromTemplate = true;
                                    // Called inside the try, so an exception while mapping paths
                                    // skips the editor launch; the dialog is already closed by
                                    // then.
                                    openNextScreen();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(ImageDownloader.DownloadError downloadError) {
                                // A failure only closes the dialog. No editor opens and the launch
                                // flags stay as they were.
                                Log.d(ImageDownloader.class.getSimpleName(), "Image save fail news " + downloadError);
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }));
    }

    private void setupScrollListener() {
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 10 visible entries, the check below fires once the last fully visible row
                // is at position 5 or later.
                if (!isLoadingMore && layoutManager != null) {
                    // Any row from there on counts, so a fast fling past that row still triggers a
                    // load.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= visibleItems.size() - 5) {
                        // Equal sizes mean every entry is already shown, so nothing is requested
                        // and the flag stays clear.
                        if (visibleItems.size() == allItems.size()) {
                            isLoadingMore = false;
                        } else {
                            requestLoadMore();
                            // Set after the request, so later scroll events are skipped until
                            // appendNextPage clears the flag two seconds later.
                            isLoadingMore = true;
                        }
                    }
                }
            }
        });
    }

    // Puts an ad placeholder at every fourth position
    private void insertAds() {
        int i = 0;
        int position = 1;
        // Each insert shifts later entries, so position counts slots in the final list. Example: 6
        // entries with adCount 2 get inserts at indices 3 and 7, giving e0 e1 e2 Ads e3 e4 e5 Ads.
        while (i < this.itemCount + this.adCount) {
            if (position % 4 == 0) {
                try {
                    allItems.add(i, "Ads");
                } catch (IndexOutOfBoundsException e) {
                    allItems.add(i, "Ads");
                    e.printStackTrace();
                }
            }
            position++;
            i++;
        }
        // Hides the loading overlay once the list data is ready; the ads-free branch of
        // setupItemRecycler hides it directly instead.
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true when asset folder path directly holds a file named fileName; a read error counts as
     * absent.
     */
    private boolean assetExists(String path, String fileName) {
        boolean exists;
        AssetManager assets = getAssets();
        try {
            if (Arrays.asList(assets.list(path)).contains(fileName)) {
                Log.e("ERROR", "exists");
                exists = true;
            } else {
                Log.e("ERROR", "not exists");
                exists = false;
            }
            return exists;
        } catch (IOException e) {
            e.printStackTrace();
            // The read error is logged and reported as absent, so fontExists returns false and the
            // font is queued for download.
            ErrorLogger.log(e, "IOException");
            return false;
        }
    }

    private void appendNextPage() {
        try {
            // Drops the null entry that requestLoadMore added. Its index equals the new size,
            // which is the position passed to notifyItemRemoved.
            visibleItems.remove(visibleItems.size() - 1);
            int size = visibleItems.size();
            recyclerAdapter.notifyItemRemoved(size);
            // Loops while size is at most the old size plus 10. From 10 entries it copies allItems
            // indices 10 to 20, eleven in all, and skips any index past the end.
            for (int i = 10 + size; size - 1 < i; ) {
                try {
                    if (size < allItems.size()) {
                        visibleItems.add(allItems.get(size));
                    }
                    size++;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // A full refresh covers the several appended entries. Clearing the flag afterwards
            // lets the scroll listener request again.
            recyclerAdapter.notifyDataSetChanged();
            isLoadingMore = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPosterGrid() {
        AppInfo appInfo = AppInfoHolder.appInfo;
        // Ads go in only when no app info exists or its ads type is not "4".
        if (appInfo == null || !appInfo.getAdsType().equals("4")) {
            int size = gridItems.size();
            // One ad per six posters. Example: 12 posters give 2 ads, which land at indices 6 and
            // 13 of a 14-slot list.
            int adRows = size / 6;
            int position = 1;
            // Puts an ad placeholder at every seventh position
            for (int i = 0; i < size + adRows; i++) {
                if (position % 7 == 0) {
                    try {
                        gridItems.add(i, "Ads");
                    } catch (IndexOutOfBoundsException e) {
                        gridItems.add(i, "Ads");
                        e.printStackTrace();
                    }
                }
                position++;
            }
        }
        // A fresh provider on each call pages gridItems for this grid only; the home list keeps
        // its own dataProvider.
        YourDataProvider pageProvider = new YourDataProvider();
        // Built once with a single column and reused on later calls.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(this, 1);
            gridRecycler.setLayoutManager(gridLayoutManager);
        }
        pageProvider.setPosterList(gridItems);
        gridRecycler.setHasFixedSize(true);
        if (!(gridItems == null || gridRecycler == null)) {
            PosterGridAdapter posterAdapter = new PosterGridAdapter(catId, pageProvider.getFirstPage(), ratio, this, gridRecycler);
            gridRecycler.setAdapter(posterAdapter);
            // Every item takes a span of 1, whatever its view type.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int i) {
                    posterAdapter.getItemViewType(i);
                    return 1;
                }
            });
            EndlessScrollListener endlessScrollListener = new EndlessScrollListener(gridLayoutManager);
            // LoadMoreCallback receives the adapter, provider and listener so that its delayed
            // runnable can append the next page and reset the listener.
            endlessScrollListener.setOnLoadMoreListener(new LoadMoreCallback(this, posterAdapter, pageProvider, endlessScrollListener));
            // Removes the listener of a previously shown category, so only the new adapter pages.
            gridRecycler.clearOnScrollListeners();
            gridRecycler.addOnScrollListener(endlessScrollListener);
        }
        gridRecycler.setVisibility(View.VISIBLE);
        // onResume and onPurchaseComplete test for INVISIBLE here, not GONE, to know the grid is
        // up.
        recycler.setVisibility(View.INVISIBLE);
    }

    private void requestLoadMore() {
        // The null entry marks the pending page at the end of visibleItems; appendNextPage removes
        // it first.
        visibleItems.add(null);
        recyclerAdapter.notifyItemInserted(visibleItems.size() - 1);
        // The Handler binds to the calling thread's looper. RecyclerView scroll callbacks run on
        // the main thread, so appendNextPage does too.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                appendNextPage();
            }
        }, 2000);
    }

    private void computeAdCount() {
        itemCount = allItems.size();
        // One ad per three entries, counted before insertAds changes the size. Example: 7 rows
        // give 2 ads.
        adCount = itemCount / 3;
        insertAds();
    }

    private void setupItemRecycler() {
        AppInfo appInfo = AppInfoHolder.appInfo;
        int i = 0;
        // In ads mode it shows the pro icon and inserts placeholders into allItems, which also
        // hides the overlay. Otherwise it hides the icon and the overlay directly.
        if (appInfo == null || !appInfo.getAdsType().equals("4")) {
            proIcon.setVisibility(View.VISIBLE);
            computeAdCount();
        } else {
            proIcon.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
        recycler = findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);
        dataProvider = new YourDataProvider();
        dataProvider.setPosterList(allItems);
        visibleItems = new ArrayList<>();
        // The first page is at most ten entries, or fewer if allItems is shorter.
        while (i < 10 && i < allItems.size()) {
            visibleItems.add(allItems.get(i));
            i++;
        }
        if (allItems != null) {
            // The adapter is given visibleItems itself, so entries that appendNextPage adds show
            // up after its notify calls.
            recyclerAdapter = new HomeSectionAdapter(this, visibleItems);
            recycler.setAdapter(recyclerAdapter);
            setupScrollListener();
        }
    }

    private void openAppSettings() {
        // Opens this app's system details page. Request code 101 is not a code that
        // onActivityResult acts on.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for storage and camera permissions, then downloads template id templateId and opens the editor.
     */
    private void requestStoragePermission(final int templateId) {
        Dexter.withContext(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // Continues to the system prompt without showing a rationale.
                permissionToken.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    // The dialog must exist before fetchPosterTemplate runs, because its callbacks
                    // dismiss it.
                    hideBannerOrContainer();
                    showDownloadDialog();
                    fetchPosterTemplate(templateId);
                }
                // A denial never starts a fetch; a permanent denial sends the user to the settings
                // dialog.
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError dexterError) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    /**
     * Builds one PosterSnap row per category for the home list and the tab bar; the tab bar starts with
     * an "ALL POST" entry.
     */
    private void buildCategoryMenu() {
        // Replaces both lists, so a repeated call starts over from categories.
        allItems = new ArrayList<>();
        menuItems = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            ArrayList<Poster> posters = categories.get(i).getPoster();
            // Reverses the server's poster list in place. The same list object goes into both
            // PosterSnap rows below.
            Collections.reverse(posters);
            allItems.add(new PosterSnap(Gravity.START, categories.get(i).getCatName(), posters, categories.get(i).getId().intValue(), ratio));
            menuItems.add(new PosterSnap(Gravity.START, categories.get(i).getCatName(), posters, categories.get(i).getId().intValue(), ratio));
        }
        // The home list shows categories in reverse order, while the tab bar keeps server order.
        Collections.reverse(allItems);
        // Tab index 0 is a plain string, so each tab position is one more than that category's
        // index in the loop above.
        menuItems.add(0, "ALL POST");
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        menuRecycler.setLayoutManager(menuLayoutManager);
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(new CategoryTabAdapter(menuItems, this));
        // Must come after the loop, because setupItemRecycler inserts ads into the allItems built
        // here and pages over it.
        setupItemRecycler();
    }

    private void showExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, (ViewGroup) findViewById(android.R.id.content), false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Button cancelButton = dialogView.findViewById(R.id.btnCancelDialog);
        Button backButton = dialogView.findViewById(R.id.btnBackWork);
        RelativeLayout adLayout = dialogView.findViewById(R.id.rv_lay);
        // The native ad is loaded only when online; offline, its container is hidden.
        if (NetworkUtils.isNetworkAvailable()) {
            new NativeAdLoader(this, (FrameLayout) dialogView.findViewById(R.id.fl_adplaceholder));
        } else {
            adLayout.setVisibility(View.GONE);
        }
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The cancel button closes the dialog and finishes the activity; the back-to-work button
        // below only closes the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        // The dialog is cancelled before settings open, so the user grants there and comes back to
        // try again.
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onPurchaseComplete() {
        dismissInAppDialog();
        AppInfo appInfo = AppInfoHolder.appInfo;
        if (appInfo != null) {
            // Changing the shared app info makes each "4" check in this class skip ad insertion,
            // including the one in the next setupItemRecycler call.
            appInfo.setAdsType("4");
        }
        proIcon.setVisibility(View.GONE);
        setupItemRecycler();
        // The home list is hidden only while the grid is showing, so the grid
        // is rebuilt only then.
        if (!(gridItems == null || recycler.getVisibility() != View.INVISIBLE || gridItems == null)) {
            showPosterGrid();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Detaching and reattaching an open category fragment destroys and recreates its view, so
        // it redraws for the new purchase state.
        PosterGridFragment posterGridFragment = (PosterGridFragment) fragmentManager.findFragmentByTag("template_category_frgm");
        if (posterGridFragment != null) {
            transaction.detach(posterGridFragment);
            transaction.attach(posterGridFragment);
        }
        try {
            // commitAllowingStateLoss lets this run even after the activity's state has been
            // saved.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        // Called by the purchase dialog when it closes without a purchase; removes it by its tag.
        dismissInAppDialog();
    }

    public void onReturnFromPurchase() {
    }

    public void showGridView() {
        // Clears the grid's adapter before hiding the grid, then brings back the home list, which
        // still holds its own adapter.
        gridRecycler.setAdapter(null);
        gridRecycler.setVisibility(View.INVISIBLE);
        recycler.setVisibility(View.VISIBLE);
    }

    void deleteRecursively(File file) {
        // Children are deleted first, because File.delete removes only empty directories. A null
        // result from listFiles throws into the catch and leaves that file in place.
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissInAppDialog() {
        InAppDialogFragment inAppDialog;
        // Finds the dialog by the tag that showProDialog added it under. Nothing happens while the
        // activity is finishing or when no dialog is shown.
        if (!isFinishing() && getSupportFragmentManager() != null && (inAppDialog = (InAppDialogFragment) getSupportFragmentManager().findFragmentByTag("INAPP_DIALOG")) != null) {
            getSupportFragmentManager().beginTransaction().remove(inAppDialog).commitAllowingStateLoss();
        }
    }

    public void clearMemory() {
        try {
            // Glide's disk cache must be cleared off the main thread, hence the worker thread.
            // clearMemory below must run on the main thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Glide.get(NewHomeActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(this).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls are only hints to the runtime; no collection is guaranteed.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public void fetchCategories() {
        StringRequest request = new StringRequest(Request.Method.POST, AppMainApplication.baseUrl + "poster/template_list", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // Adds to categories without clearing it; the list starts empty in the
                    // constructor.
                    for (Categories category : new Gson().fromJson(response, DataCategory.class).getData()) {
                        categories.add(category);
                    }
                    // Any parse or build error shows the top layout instead of the list.
                    buildCategoryMenu();
                } catch (Exception e) {
                    topLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the same top layout.
                topLayout.setVisibility(View.VISIBLE);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields sent with the POST: the encrypted key hash, flag "0" and this
                // package name.
                HashMap hashMap = new HashMap();
                hashMap.put("api_key", RsaCipher.encrypt(AppMainApplication.getInstance().keyHash));
                hashMap.put("flag", "0");
                hashMap.put("package", getPackageName());
                return hashMap;
            }
        };
        AppMainApplication.getInstance().addToRequestQueueWithTag(request, "HomeActivity");
    }

    public void openTemplateCategory(ArrayList<Poster> posters, int categoryId, String categoryName, String ratio) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PosterGridFragment posterGridFragment = (PosterGridFragment) fragmentManager.findFragmentByTag("template_category_frgm");
        // Any open category fragment is removed first, so only one sits under the tag.
        if (posterGridFragment != null) {
            transaction.remove(posterGridFragment);
        }
        transaction.add(R.id.frameContainerPoster, PosterGridFragment.newInstance(posters, categoryId, categoryName, ratio), "template_category_frgm");
        // The back stack entry lets back close the fragment. onBackPressed shows the exit dialog
        // only when the stack is empty.
        transaction.addToBackStack("template_category_frgm");
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets template templateId: gathers background, sticker and missing font URLs, clears the resource
     * folder, then downloads fonts before images.
     */
    public void fetchPosterTemplate(final int templateId) {
        StringRequest request = new StringRequest(Request.Method.POST, AppMainApplication.baseUrl + "poster/template", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    PosterInfo posterInfo = new Gson().fromJson(response, PosterInfo.class);
                    templates = new ArrayList<>();
                    templates = posterInfo.getData();
                    // Only the first template in data is used. An empty list throws into the
                    // catch, which closes the dialog.
                    textInfos = templates.get(0).getTextInfo();
                    stickerInfos = templates.get(0).getStickerInfo();
                    final PosterCo template = templates.get(0);
                    ratio = template.getRatio();
                    imageUrls = new ArrayList<>();
                    // With no back colour, a background file is needed, and its URL goes first in
                    // imageUrls.
                    if (template.getBackColor() == null || template.getBackColor().isEmpty() || template.getBackColor().equalsIgnoreCase("")) {
                        imageUrls.add(AppMainApplication.imageUrl + AppMainApplication.backgroundPath + template.getBackImage());
                    }
                    for (int i = 0; i < stickerInfos.size(); i++) {
                        // Stickers with an empty stImage get no URL, and downloadPosterImages
                        // skips them in the same way.
                        if (!stickerInfos.get(i).getStImage().equals("")) {
                            imageUrls.add(AppMainApplication.imageUrl + AppMainApplication.stickerPath + stickerInfos.get(i).getStImage());
                        }
                    }
                    for (int i = 0; i < textInfos.size(); i++) {
                        // Fonts already in the download folder or in the bundled assets are not
                        // fetched again.
                        if (!fontExists(textInfos.get(i).getFontFamily())) {
                            if (fontUrls == null) {
                                fontUrls = new ArrayList<>();
                            }
                            fontUrls.add(AppMainApplication.imageUrl + "font/" + textInfos.get(i).getFontFamily());
                        }
                    }
                    // Deleted and recreated on each fetch, so the folder holds only this
                    // template's images.
                    final File folder = new File(getFilesDir() + File.separator + ".SocialPostResorces");
                    if (folder.exists()) {
                        deleteRecursively(folder);
                    }
                    folder.mkdirs();
                    if (fontUrls != null) {
                        ImageDownloader.getInstance(getApplicationContext()).enqueue(new ImageDownloader.DownloadRequest(NewHomeActivity.this, ImageDownloader.DownloadType.DOWNLOAD, fontUrls, Configure.GetFontDir(getApplicationContext()).getPath(), new ImageDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess(ImageDownloader.DownloadRequest fontDownloadRequest, ArrayList<String> paths) {
                                // Images are fetched only when every font URL came back with a
                                // path. On failure they are fetched anyway.
                                if (paths.size() == fontUrls.size()) {
                                    downloadPosterImages(template, folder);
                                }
                            }

                            @Override
                            public void onFailure(ImageDownloader.DownloadError error) {
                                Log.d(ImageDownloader.class.getSimpleName(), "FontDownloadManager onFailure ");
                                downloadPosterImages(template, folder);
                            }
                        }));
                    } else {
                        // With no missing fonts, the code goes straight to the images.
                        downloadPosterImages(template, folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A network error only closes the dialog.
            public void onErrorResponse(VolleyError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap hashMap = new HashMap();
                hashMap.put("api_key", RsaCipher.encrypt(AppMainApplication.getInstance().keyHash));
                hashMap.put("id", String.valueOf(templateId));
                return hashMap;
            }
        };
        AppMainApplication.getInstance().addToRequestQueue(request);
    }

    public void openPosterList(ArrayList<Poster> posters, String categoryName, int categoryId, String ratio) {
        catId = categoryId;
        // A new list, so the "Ads" strings that showPosterGrid inserts leave the caller's posters
        // untouched.
        gridItems = new ArrayList<>();
        gridItems.addAll(posters);
        showPosterGrid();
    }

    /**
     * Entry point for the template adapters; templateId is the template id.
     */
    public void onFlowRequested(int templateId) {
        requestStoragePermission(templateId);
    }

    public void openFlow(final int flowType) {
        Dexter.withContext(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").withListener(new MultiplePermissionsListener() {
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    hideBannerOrContainer();
                    // Flow 1 opens the background screen, 2 the design screen and 3 the flyer
                    // screen. Any other value returns before the permanent-denial check.
                    if (flowType != 1) {
                        if (flowType == 2) {
                            createBackground = false;
                            createFlyer = false;
                            createDesign = true;
                        } else {
                            if (flowType != 3) {
                                return;
                            }
                            createBackground = false;
                            createFlyer = true;
                            createDesign = false;
                        }
                    } else {
                        createBackground = true;
                        createFlyer = false;
                        createDesign = false;
                    }
                    // Leaves only the chosen screen flag set before openNextScreen reads them.
                    createFromTemplate = false;
                    openNextScreen();
                }
                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            public void onError(DexterError dexterError) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    public boolean fontExists(String fontName) {
        // The download folder is checked first, then the bundled "font/" assets; a match in either
        // place counts.
        if (new File(Configure.GetFontDir(getApplicationContext()), fontName).exists()) {
            return true;
        }
        return assetExists("font/", fontName);
    }

    public void showDownloadDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading Templates");
        progressDialog.setMessage("Downloading is in progress, Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showProDialog() {
        InAppDialogFragment dialog = InAppDialogFragment.newInstance();
        // Added under "INAPP_DIALOG" so that dismissInAppDialog can find and remove it.
        getSupportFragmentManager().beginTransaction().add(dialog, "INAPP_DIALOG").commitAllowingStateLoss();
    }

    public void openNextScreen() {
        Intent intent = null;
        if (createBackground) {
            intent = new Intent(this, BGImageActivity.class);
        } else if (createFlyer) {
            intent = new Intent(this, WorkFlyerActivity.class);
        } else if (createDesign) {
            intent = new Intent(this, WorkDesignActivity.class);
        } else if (createFromTemplate) {
            // The ratio is "w:h". For example, "16:9" gives 16 > 9 and the landscape editor, while
            // "1:1" or "9:16" give the other editor.
            String[] split = templates.get(0).getRatio().split(":");
            if (Integer.parseInt(split[0]) > Integer.parseInt(split[1])) {
                intent = new Intent(this, CreateCoverActivityLand.class);
            } else {
                intent = new Intent(this, CreateLogoActivity.class);
            }
            intent.putParcelableArrayListExtra("template", templates);
            intent.putParcelableArrayListExtra("text", textInfos);
            intent.putParcelableArrayListExtra("sticker", stickerInfos);
            intent.putExtra("profile", "Background");
            intent.putExtra("catId", 1);
            intent.putExtra("loadUserFrame", false);
            intent.putExtra("sizeposition", sizePosition);
            // The split parts are sent as a String array under "ratio", not as the original text.
            intent.putExtra("ratio", split);
            intent.putExtra("Temp_Type", "MY_TEMP");
        }
        // Clears the three screen flags but not createFromTemplate; openFlow and
        // downloadPosterImages set that flag themselves.
        createBackground = false;
        createDesign = false;
        createFlyer = false;
        // Goes through the interstitial helper when it and adFrame exist, as onCreate sets them;
        // otherwise the intent starts directly.
        if (adManager == null || adFrame == null) {
            startActivity(intent);
        } else {
            adManager.showInterstitial(intent);
        }
    }

    public void rateApp() {
        String packageName = getPackageName();
        try {
            // Tries the store app's market scheme first; when no activity handles it, the web
            // address below is opened instead.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    public void moreApps() {
        try {
            // Same fallback as rateApp, with no package id in either address.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=")));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=")));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is handled; a return from the settings screen opened with 101
        // passes through.
        if (requestCode == 10001) {
            onReturnFromPurchase();
        }
    }

    public void onBackPressed() {
        if (adManager != null) {
            if (adFrame != null) {
                // A visible custom ad frame is closed first and adManager carries on from there;
                // this uses up the back press.
                if (adFrame.getVisibility() == View.VISIBLE) {
                    adFrame.setVisibility(View.GONE);
                    adManager.proceedToIntent();
                    return;
                }
                // At the root with no fragments stacked, back shows the exit dialog instead of
                // closing.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                    showExitDialog();
                    return;
                }
            }
        }
        // Otherwise the default behaviour pops the top fragment or finishes the activity.
        super.onBackPressed();
    }

    /**
     * Create views lead to flow 1, edit views to 2, My Save to 3; the pro icon opens the purchase
     * dialog; more apps, share app and rate app do what the list header's buttons do.
     */
    public void onClick(View view) {
        int flowType;
        switch (view.getId()) {
            case R.id.ivPro:
                showProDialog();
                return;
            case R.id.ll_moreapp:
                openUrl("https://play.google.com/store/apps/developer?id=Sample+Studio");
                return;
            case R.id.ll_shareapp:
                shareApp();
                return;
            case R.id.ll_rateapp:
                rateApp();
                return;
            case R.id.linearLayout:
            case R.id.lvEdit:
                flowType = 2;
                break;
            case R.id.linearLayout4:
            case R.id.lvCreate:
                flowType = 1;
                break;
            case R.id.lvMySave:
                flowType = 3;
                break;
            default:
                return;
        }
        openFlow(flowType);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_home);
        semiBoldFont = Typeface.createFromAsset(getAssets(), "font/Montserrat-SemiBold.ttf");
        mediumFont = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium.ttf");
        adFrame = findViewById(R.id.frameLayoutCustomAd);
        // The helper is built before the views are wired, so openNextScreen and onBackPressed have
        // it. The first interstitial starts loading now.
        adManager = new InterstitialAdHelper(this, adFrame);
        adManager.setReturnResult(false);
        adManager.loadInterstitial();
        loadingProgress = findViewById(R.id.loading_view);
        loadingLayout = findViewById(R.id.rl_loading);
        noInternetText = findViewById(R.id.noInternet);
        retryButton = findViewById(R.id.btn_retry);
        // Retry restarts the activity with the same intent, which runs the network check again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        createLayout = findViewById(R.id.lvCreate);
        createAltLayout = findViewById(R.id.linearLayout4);
        editAltLayout = findViewById(R.id.linearLayout);
        editLayout = findViewById(R.id.lvEdit);
        mySaveLayout = findViewById(R.id.lvMySave);
        createIcon = findViewById(R.id.img_create);
        editIcon = findViewById(R.id.img_edit);
        saveIcon = findViewById(R.id.img_save);
        proIcon = findViewById(R.id.ivPro);
        moreAppLayout = findViewById(R.id.ll_moreapp);
        shareAppLayout = findViewById(R.id.ll_shareapp);
        rateAppLayout = findViewById(R.id.ll_rateapp);
        topLayout = findViewById(R.id.rl_top);
        createLayout.setOnClickListener(this);
        createAltLayout.setOnClickListener(this);
        editAltLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        mySaveLayout.setOnClickListener(this);
        proIcon.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        preferences = new PreferenceClass(this);
        // Stores 2 under "flow" through Config each time this screen is created.
        Config.SaveInt("flow", 2, this);
        sizePosition = getIntent().getIntExtra("sizeposition", 0);
        gridRecycler = findViewById(R.id.recyclerSingle);
        menuRecycler = findViewById(R.id.recyclerMenu);
        try {
            AppInfo appInfo = AppInfoHolder.appInfo;
            if (appInfo == null || !appInfo.getAdsType().equals("4")) {
                proIcon.setVisibility(View.VISIBLE);
            } else {
                proIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline there is no fetch: only the no-internet text and the retry button show, and the
        // spinner is hidden.
        if (NetworkUtils.isNetworkAvailable()) {
            fetchCategories();
        } else {
            noInternetText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }
        // savedOrientation comes back from onSaveInstanceState, or is true on a fresh start.
        if (bundle != null) {
            savedOrientation = bundle.getBoolean("orientation");
        } else {
            savedOrientation = Boolean.TRUE.booleanValue();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's caches and asks for garbage collection once the screen is gone.
        clearMemory();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        AppInfo appInfo = AppInfoHolder.appInfo;
        // Rebuilds only when ads are off (type "4") and this instance had counted ads earlier,
        // that is, when adCount is not 0.
        if (appInfo != null && appInfo.getAdsType().equals("4") && allItems != null && adCount != 0) {
            setupItemRecycler();
            if (!(gridItems == null || recycler.getVisibility() != View.INVISIBLE || gridItems == null)) {
                showPosterGrid();
            }
        }
    }

    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("orientation", savedOrientation);
    }
}
