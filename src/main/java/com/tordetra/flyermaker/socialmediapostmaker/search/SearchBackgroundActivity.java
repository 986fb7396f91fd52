/*
 * Image search screen. It sends a search request, scrapes image metadata out of the HTML reply and
 * shows the results in a paged staggered grid. On a tap it downloads the full image and opens it
 * in uCrop. The images list is a per-request buffer: startSearch or loadNextPage replaces it, the
 * Volley response fills it, and updateResults appends it to the adapter. A crop result goes back
 * to the caller when the screen was started with the isStart extra; otherwise it opens an editor
 * chosen by the crop's shape. Query, page and buffer are saved across recreation so onCreate can
 * redisplay results without a new request.
 */
package com.tordetra.flyermaker.socialmediapostmaker.search;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.model.ImageModel;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AutoCompleteSearchView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.RecyclerViewLoadMoreScroll;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchBackgroundActivity extends AppCompatActivity {

    private TextView emptyView;
    private ProgressBar loadingIndicator;
    /**
     * Buffer for the page currently being requested. It is replaced by a fresh list before each
     * request, so the adapter receives only that page's images.
     */
    public ArrayList<ImageModel> images;
    public PosterAdapter adapter;
    AutoCompleteSearchView searchView;
    /**
     * Current search text with a fixed starting value. It is replaced by the search intent,
     * restored state or a submitted query.
     */
    String query = "salman khan";
    /**
     * Page index kept in the saved state; every new search resets it to 0.
     */
    int page = 0;
    RecyclerView recyclerView;
    String savedQuery;
    /**
     * Set from the isStart extra. When true, the crop is locked to the caller's ratio and its
     * result is returned to the caller instead of opening an editor.
     */
    boolean startedForResult = false;
    private int cropWidth;
    private ProgressDialog progressDialog;
    private int cropHeight;
    /**
     * Crop aspect ratio in "W:H" form. The caller's ratio extra replaces it when the screen was
     * started for a result, and a finished crop overwrites it with its pixel size.
     */
    private String ratio = "3:4";
    private RecyclerViewLoadMoreScroll loadMoreScroll;
    private RecyclerView.LayoutManager layoutManager;
    private Uri resultUri;
    /**
     * Read from the isLand extra when the screen was started for a result.
     */
    boolean landscape = true;

    private void cropSelectedImage() {

        // Installs the row tap handler. The steps are: show a wait dialog, check the network,
        // download the tapped image as a bitmap, save it to a file, then start uCrop on that file.
        adapter.setOnItemClickListener(new OnItemClickListener<Integer, ImageModel>() {
            @Override
            public void onItemClick(Integer position, final ImageModel model) {

                // The dialog is not cancelable, so it stays until a load outcome or the network
                // check closes it.
                progressDialog = new ProgressDialog(SearchBackgroundActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The 100 ms delay lets the progress dialog appear before the network check runs;
                // without a connection nothing loads and the dialog is closed again.
                final android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        final boolean  isInternet = NetworkUtils.isInternetAvailable();
                        if (isInternet) {

                            // submit() starts the load with no view target; the listener below
                            // receives the bitmap or the failure.
                            Glide.with(getApplicationContext()).asBitmap().load(model.url).listener(new RequestListener<Bitmap>() {

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    // An exception from dismiss is recorded as a Crashlytics
                                    // custom key rather than thrown, so saving and cropping still
                                    // go ahead.
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().setCustomKey("setRVClickListner_onResourceReady", e.getMessage());
                                    }

                                    File cacheDir = getCropDirectory(SearchBackgroundActivity.this);
                                    // The name is fixed, so each tap overwrites the previous
                                    // download in the crop directory.
                                    File localFile = new File(cacheDir, "localFileName" + ".png");

                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // The bitmap is encoded at quality 100 into memory, and those
                                    // bytes are then written to the file that uCrop reads.
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(localFile);
                                        fos.write(byteArray);
                                        fos.flush();
                                        fos.close();

                                        try {
                                            Uri uri = Uri.fromFile(localFile);

                                            // The timestamp gives every crop output its own file
                                            // in the cache directory.
                                            String destinationFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
                                            File destinationFile = new File(getCacheDir(), destinationFileName);
                                            Uri destinationUri = Uri.fromFile(destinationFile);
                                            UCrop.Options options = new UCrop.Options();
                                            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                                            // A caller-supplied ratio becomes the only choice. For
                                            // example, "3:4" splits into 3 and 4 and is offered as
                                            // one preset at index 0.
                                            if (startedForResult && !ratio.equalsIgnoreCase("")) {
                                                String parts[] = ratio.split(":");
                                                options.setAspectRatioOptions(0, new AspectRatio(ratio, Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));

                                            } else {
                                                // Without a fixed ratio, eight presets are offered.
                                                // Index 2 makes "2:3" the one selected at start.
                                                options.setAspectRatioOptions(2, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2),
                                                        new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4),
                                                        new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4),
                                                        new AspectRatio("4:5", 4, 5));

                                            }


                                            // Starts uCrop for a result with its own request code,
                                            // which onActivityResult checks before handling the
                                            // crop.
                                            UCrop.of(uri, destinationUri).withOptions(options).start(SearchBackgroundActivity.this);
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();

                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Returning false lets Glide finish its normal handling of the
                                    // bitmap after this listener.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception e1) {
                                        FirebaseCrashlytics.getInstance().setCustomKey("setRVClickListner", e1.getMessage());
                                    }

                                    return false;
                                }
                            }).submit();

                        } else {
                            // With no connection nothing is downloaded; only the dialog is closed.
                            progressDialog.dismiss();
                        }
                    }
                }, 100);

            }
        });
    }

    private void setupRecyclerView() {
        // The grid uses five columns in landscape and two in portrait.
        int span = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 2;
        layoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void setupLoadMore() {
        // The cast needs the staggered grid manager that setupRecyclerView creates, so that method
        // must run first.
        loadMoreScroll = new RecyclerViewLoadMoreScroll((StaggeredGridLayoutManager) layoutManager);
        loadMoreScroll.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Each page the scroll listener asks for is fetched by loadNextPage.
                loadNextPage(currentPage);

            }
        });
        recyclerView.addOnScrollListener(loadMoreScroll);


    }

    private void startSearch(String url, int page) {
        // A fresh buffer keeps earlier results from being appended again. requestImages with page
        // 0 also clears the adapter.
        images = new ArrayList<>();
        requestImages(url, page);
    }

    private void refreshAdapter() {
        // Replaces every adapter row with the current buffer.
        adapter.clearItems();
        adapter.addItems(images);

        // Posting repeats the full redraw on the view's next message, after any pending layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * Euclid's algorithm. For example, gcd(1920, 1080) → gcd(1080, 840) → gcd(840, 240) → gcd(240,
     * 120) → gcd(120, 0) = 120. A zero second argument returns the first as is.
     */
    private int gcd(int p, int q) {
        if (q == 0) {
            return p;
        } else {
            return gcd(q, p % q);
        }
    }

    private void handleSearchIntent(Intent intent) {
        // Only search intents start a search; any other action leaves the screen as it is.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Log.i("SearchBackgroundActivit", "getSearchIntent:= if");
            query = intent.getStringExtra(SearchManager.QUERY);
            // These extras come from getIntent(). onNewIntent calls setIntent first, so they match
            // the intent being handled.
            startedForResult = getIntent().getBooleanExtra("isStart", false);
            if (startedForResult) {
                ratio = getIntent().getStringExtra("ratio");
                landscape = getIntent().getBooleanExtra("isLand", true);
            }


            loadingIndicator.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);

            // The text is set only when it differs. Passing false does not submit it, so the
            // listener does not start a second search.
            if (!searchView.getQuery().toString().equals(query)) {

                searchView.setQuery(query, false);
            }
            page = 0;
            startSearch(getSearchUrl(), page);

        }

    }


    private void handleCropResult(Intent result) {

        // Without an output URI from uCrop, nothing further happens.
        resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            // uCrop 2.2.0 has no getOutputImageWidth/Height: their extras are read directly.
            cropWidth = result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, -1);
            // A missing size extra gives -1 for that side.
            cropHeight = result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, -1);

            int gcd = gcd(cropWidth, cropHeight);
            // The raw pixel size becomes the ratio; for example, 1080 by 1920 gives "1080:1920".
            ratio = cropWidth + ":" + cropHeight;
            try {

                if (startedForResult) {
                    if (resultUri != null) {

                        Log.e("raturn", "===" + resultUri);

                        // The crop's URI is returned to the caller as the result data, and this
                        // screen closes.
                        Intent resultIntent = new Intent();
                        resultIntent.setData(resultUri);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                } else {


                    if (resultUri != null) {

                        Intent localIntent = null;
                        // A crop wider than tall opens CreateCoverActivityLand, any other
                        // CreateLogoActivity.
                        if (cropWidth <= cropHeight) {
                            localIntent = new Intent(SearchBackgroundActivity.this, CreateLogoActivity.class);
                        } else {
                            localIntent = new Intent(SearchBackgroundActivity.this, CreateCoverActivityLand.class);
                        }
                        // The editor receives the ratio, the cropped image's URI as a string under
                        // "profile", an empty "hex" and loadUserFrame set to true.
                        localIntent.putExtra("ratio", ratio);
                        localIntent.putExtra("loadUserFrame", true);
                        localIntent.putExtra("profile", resultUri.toString());
                        localIntent.putExtra("hex", "");
                        startActivity(localIntent);
                        // Finishing means going back from the editor skips this screen.
                        finish();
                        return;
                    }
                    BaseActivity.printLog("SearchBackgroundActivit", "Image Not Retrieved");


                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }


    public String getSearchUrl() {
        // Returns an empty string when no query is set.
        return SearchUrlBuilder.buildSearchUrl(getQuery());
    }

    public void loadNextPage(int nextPage) {


        // The loading row is shown before the request; updateResults or the error handler removes
        // it again.
        adapter.addLoadingFooter();

        images = new ArrayList<>();
        Uri.Builder builder = Uri.parse(getSearchUrl()).buildUpon();
        builder.appendQueryParameter("ijn", String.valueOf(nextPage));
        // Page numbers become two query parameters. For example, page 2 adds ijn=2 and start=200
        // to the base search URL.
        builder.appendQueryParameter("start", String.valueOf(nextPage * 100));
        requestImages(builder.toString(), nextPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful crops are handled here; other successful results are ignored.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_serach_image);
        // The adapter copies this empty buffer; later pages reach it only through addItems.
        images = new ArrayList<>();
        searchView = findViewById(R.id.act_search_view);
        // The search view is kept from taking focus when the screen opens.
        searchView.setFocusable(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            // Links the search view to this activity's searchable configuration, when the search
            // service is available.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        searchView.setIconifiedByDefault(false);
        recyclerView = findViewById(R.id.rvPosters);
        emptyView = findViewById(R.id.empty);
        loadingIndicator = findViewById(R.id.loading_indicator_main_grid);

        adapter = new PosterAdapter(images);
        recyclerView.setAdapter(adapter);

        // Restoring has three paths: saved images are shown at once with no request, a saved query
        // alone is searched again from page 0, and neither leaves the grid empty.
        if (savedInstanceState != null) {
            savedQuery = savedInstanceState.getString("searchStringKey");
            page = savedInstanceState.getInt("page");
            ArrayList<ImageModel> savedImages = (ArrayList<ImageModel>) savedInstanceState.getSerializable("arrayList");
            if (savedImages != null && savedImages.size() > 0) {
                Log.i("SearchBackgroundActivit", "onCreate:= else");
                if (images == null) {
                    images = new ArrayList<ImageModel>();
                } else {
                    images.clear();
                }
                images.addAll(savedImages);
                loadingIndicator.setVisibility(View.GONE);
                refreshAdapter();
                if (savedQuery != null && !savedQuery.isEmpty())
                    query = savedQuery;
            } else if (savedQuery != null && !savedQuery.isEmpty()) {
                query = savedQuery;
                loadingIndicator.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                requestImages(getSearchUrl(), 0);
                Log.i("SearchBackgroundActivit", "onCreate:= if");

            }
        } else {
            // On a first start, the launching intent decides whether a search runs.
            handleSearchIntent(getIntent());
        }

        // setupLoadMore must follow setupRecyclerView. A request sent above cannot respond before
        // this, because Volley delivers responses on the main thread, which onCreate is still
        // using.
        setupRecyclerView();
        setupLoadMore();

        // The tap handler needs the adapter created above.
        cropSelectedImage();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning false leaves text changes to the search view's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The parameter shadows the field, so the field is set through the activity
                // reference.
                SearchBackgroundActivity.this.query = query;

                loadingIndicator.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);

                if (!searchView.getQuery().toString().equals(SearchBackgroundActivity.this.query)) {

                    searchView.setQuery(SearchBackgroundActivity.this.query, false);

                }

                page = 0;
                startSearch(getSearchUrl(), page);

                // Returning true marks the submit as handled here, so the search view does not
                // also launch a search intent.
                return true;
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Showing the menu is allowed, but no items are added to it.
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because handleSearchIntent reads its extras through getIntent().
        setIntent(intent);
        SearchBackgroundActivity.this.handleSearchIntent(intent);
        super.onNewIntent(intent);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The live query is saved when it is non-empty, else the restored one. The buffer is saved
        // only when it holds images.
        if (query != null && !query.isEmpty()) {
            outState.putString("searchStringKey", query);
            outState.putInt("page", page);
        } else if (savedQuery != null && !savedQuery.isEmpty()) {
            outState.putString("searchStringKey", savedQuery);
            outState.putInt("page", page);

        }
        if (images != null && images.size() > 0) {
            outState.putSerializable("arrayList", images);
            outState.putInt("page", page);
        }

        super.onSaveInstanceState(outState);
    }


    public void updateResults(int page) {
        // For a first page: show the buffer, allow the next load and show the empty view only when
        // nothing was found.
        if (page == 0) {
            adapter.addItems(images);
            loadMoreScroll.setLoaded();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();

                }
            });
            emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        } else {
            // The footer is removed before appending so new images follow the real rows. For
            // example, [a, b, null] becomes [a, b], then [a, b, c, d].
            adapter.removeLoadingFooter();
            adapter.addItems(images);
            loadMoreScroll.setLoaded();

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();

                }
            });

        }
    }

    public void requestImages(String url, final int page) {


        // A first-page request starts from an empty grid.
        if (page == 0) {
            adapter.clearItems();

        }
        // A null URL sends nothing, and the loading indicator stays as it is.
        if (url != null) {


            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // Each div.rg_meta element holds the image metadata as JSON text
                                for (Element element : Jsoup.parse(response).select("div.rg_meta")) {

                                    ImageModel image = null;


                                    final Gson gson = new Gson();

                                    // The element's first child node holds the JSON text. It is
                                    // parsed into a JSONObject and then mapped onto ImageModel by
                                    // Gson.
                                    JSONObject jsonObject = new JSONObject(element.childNode(0).toString());

                                    image = gson.fromJson(jsonObject.toString(), ImageModel.class);
                                    // Keeps only URLs whose text after the last dot is exactly png
                                    // or jpg. For example, "a/b.jpg" is kept, while "b.jpeg",
                                    // "b.JPG" and "b.png?x=1" are dropped.
                                    String extension = image.url.substring(image.url.lastIndexOf(".") + 1);
                                    if (extension.equals("png") || extension.equals("jpg")) {
                                        images.add(image);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The images read before a bad element still show, and paging goes on.
                            loadingIndicator.setVisibility(View.GONE);
                            updateResults(page);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On failure the buffer is emptied and the empty view is hidden with
                            // its text cleared.
                            loadingIndicator.setVisibility(View.GONE);
                            images.clear();
                            emptyView.setVisibility(View.GONE);
                            emptyView.setText("");
                            // A later page takes its loading row away and ends its load, as
                            // updateResults does.
                            if (page > 0) {
                                adapter.removeLoadingFooter();
                                loadMoreScroll.setLoaded();
                            }

                        }
                    }) {

                @Override
                public String getBodyContentType() {
                    // The body content type is reported as HTML text in UTF-8.
                    return "text/html; charset=utf-8";
                }


                @Override
                public Map<String, String> getHeaders() {
                    // Every request carries a desktop-browser User-agent header and a Referer
                    // header.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-agent", " Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:67.0) Gecko/20100101 Firefox/67.0");
                    headers.put("Referer", " https://www.google.com");

                    return headers;

                }


            };

            // The request goes to the application's shared queue with this screen's tag.
            AppMainApplication.getInstance().addToRequestQueueWithTag(request, "SearchBackgroundActivit");

        }
    }

    public File getCropDirectory(Context context) {
        File folder = null;
        // When external storage is mounted, a "cachefolder" directory is used or created under the
        // app's files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            folder = new File(getFilesDir(), "cachefolder");
            if (!folder.isDirectory())
                folder.mkdirs();
        }

        // If storage is not mounted or the folder could not be made, the context's cache directory
        // is returned instead.
        if (folder == null || !folder.isDirectory())
            return context.getCacheDir();
        else
            return folder;

    }

    public String getQuery() {
        return query;
    }
}
