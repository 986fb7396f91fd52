/*
 * Robolectric tests of the background search screen. A search intent opens
 * SearchBackgroundActivity, whose result pages come from the backend server started in setup, and
 * every finished request URL is recorded so each test can wait for, and inspect, an exact number
 * of requests. Later tests tap a result, wait for the download and the uCrop intent, run uCrop in
 * Robolectric, and check what the screen does with the crop: open an editor matching the crop's
 * shape, or return the crop as its result. Tests that point the system property search.url
 * elsewhere set it back in finally, so later tests reach the usual server.
 */
package com.tordetra.flyermaker.socialmediapostmaker.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.backend.BackendServer;
import com.tordetra.flyermaker.socialmediapostmaker.model.ImageModel;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchBackgroundActivityTest {

    /** The URLs of the answered requests, in order. */
    private final List<String> answered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BackendServer.start(System.getProperty("backend.url"));
        // Volley's finished listener fires for failed requests too, which is why a failing search
        // still counts as one answer.
        AppMainApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
    }

    /** Android's search framework delivers a query to the searchable activity so. */
    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchBackgroundActivity.class)
                .putExtra(SearchManager.QUERY, query);
    }

    /**
     * The list is cleared before the screen is built, so the count covers only the requests this
     * screen makes.
     */
    private SearchBackgroundActivity open(Intent intent, int requests) throws InterruptedException {
        answered.clear();
        SearchBackgroundActivity screen = Robolectric.buildActivity(SearchBackgroundActivity.class, intent).setup().get();
        awaitAnswers(requests);
        return screen;
    }

    private void awaitAnswers(int count) throws InterruptedException {
        TestSupport.idleUntil(() -> answered.size() >= count, 10_000);
        // idleUntil stops once at least count requests are in, so this equality also fails when an
        // extra request has already come.
        assertEquals(count, answered.size());
    }

    private static List<String> shownFiles(SearchBackgroundActivity screen) {
        List<String> files = new ArrayList<>();
        for (ImageModel image : screen.adapter.items) {
            // A null item is listed as "(loading)"; the others show the text after the last slash,
            // e.g. ".../media/search/ocean.png" gives "ocean.png".
            files.add(image == null ? "(loading)" : image.url.substring(image.url.lastIndexOf('/') + 1));
        }
        return files;
    }

    @Test
    public void searchListsTheMatchesAndTheEndOfTheGridAsksTheNextPage() throws Exception {
        // Two requests: the first page, then the next one, asked when the grid's end comes into
        // view.
        SearchBackgroundActivity screen = open(search("nature"), 2);
        assertEquals(List.of("forest_path.png", "ocean.png", "red_rose.png"), shownFiles(screen));
        // all three show, so the next page (start 100: empty with this data) is asked once
        Uri next = Uri.parse(answered.get(1));
        assertEquals("nature wallpaper", next.getQueryParameter("q"));
        assertEquals("1", next.getQueryParameter("ijn"));
        assertEquals("100", next.getQueryParameter("start"));

        // a query submitted in the search view replaces the grid; its paging starts at page 1 again
        ((SearchView) screen.findViewById(R.id.act_search_view)).setQuery("sunset", true);
        awaitAnswers(4);
        assertEquals(List.of("sunset.png"), shownFiles(screen));
        assertEquals("1", Uri.parse(answered.get(3)).getQueryParameter("ijn"));
        // The condition never holds, so this idles the whole half second to prove that the empty
        // next page asks for no further one.
        TestSupport.idleUntil(() -> false, 500);
        assertEquals(4, answered.size());
    }

    @Test
    public void noMatchLeavesTheGridEmptyWithItsEmptyView() throws Exception {
        // Only one request: with no results, no next page is asked.
        SearchBackgroundActivity screen = open(search("xyzzy"), 1);
        assertEquals(0, screen.adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_indicator_main_grid).getVisibility());
    }

    @Test
    public void failedRequestHidesTheProgress() throws Exception {
        String url = System.getProperty("search.url");
        // Pointing the search at a path the backend does not serve makes the one request fail.
        System.setProperty("search.url", System.getProperty("backend.url") + "missing?");
        try {
            SearchBackgroundActivity screen = open(search("nature"), 1);
            assertEquals(0, screen.adapter.getItemCount());
            assertEquals(View.GONE, screen.findViewById(R.id.loading_indicator_main_grid).getVisibility());
            // A failure shows neither the progress nor the empty view, unlike a search with no
            // match.
            assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
        } finally {
            System.setProperty("search.url", url);
        }
    }

    @Test
    public void aRecreatedScreenWithoutResultsSearchesItsQueryAgain() throws Exception {
        answered.clear();
        ActivityController<SearchBackgroundActivity> screen = Robolectric.buildActivity(SearchBackgroundActivity.class, search("xyzzy")).setup();
        awaitAnswers(1);
        // turned, as the device is: the query was kept, no images were
        screen.recreate();
        awaitAnswers(2);
        assertEquals("xyzzy wallpaper", Uri.parse(answered.get(1)).getQueryParameter("q"));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aResultWithoutItsImageAddressLeavesTheOthersShownAndPagingGoesOn() throws Exception {
        // a first page whose second result has no image address, then no more pages
        String image = System.getProperty("backend.url") + "media/search/sunset.png";
        // Only later-page requests carry start=, so they get an empty body, and paging ends after
        // one more request.
        HttpServer server = TestSupport.serve("/search", query -> query.contains("start=") ? ""
                : "<div class=\"rg_meta\">{\"ou\":\"" + image + "\",\"ow\":200,\"oh\":300}</div>\n"
                + "<div class=\"rg_meta\">{\"ow\":200,\"oh\":300}</div>\n");
        String url = System.getProperty("search.url");
        // serve binds port 0, so the port is read from the running server.
        System.setProperty("search.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/search?");
        try {
            SearchBackgroundActivity screen = open(search("sunset"), 2);
            assertEquals(List.of("sunset.png"), shownFiles(screen));
            assertEquals(View.GONE, screen.findViewById(R.id.loading_indicator_main_grid).getVisibility());
            // The second recorded request is the next page, asked even though one result was
            // dropped.
            assertEquals("1", Uri.parse(answered.get(1)).getQueryParameter("ijn"));
        } finally {
            System.setProperty("search.url", url);
            server.stop(0);
        }
    }

    @Test
    public void aTapWithoutNetworkClosesItsWaitDialog() throws Exception {
        SearchBackgroundActivity screen = open(search("sunset"), 2);
        // the network went down after the results came
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView grid = screen.findViewById(R.id.rvPosters);
        TestSupport.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(wait.isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
    }

    /** Taps the first image and returns the crop it starts, once the image is downloaded. */
    private static Intent tapFirstImage(SearchBackgroundActivity screen) throws InterruptedException {
        // Cleared so that only what this tap starts is read below.
        shadowOf(screen).clearNextStartedActivities();
        RecyclerView grid = screen.findViewById(R.id.rvPosters);
        TestSupport.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        // The tap's own work runs first; the download then runs in the background, hence the wait
        // of up to 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowActivity shadow = shadowOf(screen);
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null, 10_000);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        return started.intent;
    }

    /** Runs uCrop on the intent, picks the aspect ratio tab ratioTab (-1: the preselected one) and hands the answer back. */
    private static void crop(Activity screen, Intent crop, int ratioTab) throws InterruptedException {
        // Unlike TestSupport.crop, this variant can pick a ratio tab before cropping.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        View image = cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        // uCrop loads its image in the background; the crop menu is clicked only once the view has
        // a drawable.
        TestSupport.idleUntil(() -> ((ImageView) image).getDrawable() != null, 10_000);
        if (ratioTab >= 0) {
            TestSupport.tap(((ViewGroup) cropper.findViewById(com.yalantis.ucrop.R.id.layout_aspect_ratio)).getChildAt(ratioTab));
        }
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        TestSupport.idleUntil(cropper::isFinishing, 10_000);
        // The crop's result code and data are delivered to the screen as the answer to the crop
        // intent, as a real finish would.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void tappedImageIsCroppedAndOpensTheEditorForItsShape() throws Exception {
        // Round -1 keeps the preselected ratio and round 5 taps the sixth tab; each round opens a
        // new screen.
        for (int tab : new int[]{-1, 5}) {
            SearchBackgroundActivity screen = open(search("sunset"), 2);
            Intent crop = tapFirstImage(screen);
            // The tapped image is first saved under this name in the crop directory and handed to
            // uCrop as its input.
            File source = new File(screen.getCropDirectory(screen), "localFileName.png");
            assertEquals(Uri.fromFile(source), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            assertEquals(200, BitmapFactory.decodeFile(source.getPath()).getWidth());
            // eight ratios to choose from, 2:3 first
            assertEquals(8, crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS).size());
            assertEquals(2, crop.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, -1));
            crop(screen, crop, tab);

            Intent editor = shadowOf(screen).getNextStartedActivity();
            // 2:3 is portrait, 16:9 landscape
            assertEquals(tab < 0 ? CreateLogoActivity.class.getName() : CreateCoverActivityLand.class.getName(),
                    editor.getComponent().getClassName());
            String output = editor.getStringExtra("profile");
            assertTrue(output, output.startsWith(Uri.fromFile(new File(screen.getCacheDir(), "SampleCropImage")).toString()));
            String[] size = editor.getStringExtra("ratio").split(":");
            File cropped = new File(Uri.parse(output).getPath());
            // The ratio extra holds the crop's pixel size as width:height; for example, a 200 by
            // 300 crop gives "200:300".
            assertEquals(BitmapFactory.decodeFile(cropped.getPath()).getWidth(), Integer.parseInt(size[0]));
            assertEquals(BitmapFactory.decodeFile(cropped.getPath()).getHeight(), Integer.parseInt(size[1]));
            assertTrue(editor.getBooleanExtra("loadUserFrame", false));
            assertEquals("", editor.getStringExtra("hex"));
            // The search screen closes itself once the editor is started.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void startedForAResultReturnsTheCropAtTheAskedRatio() throws Exception {
        // isStart and ratio make the screen act as a picker: uCrop is offered only the asked
        // ratio, and no editor follows.
        SearchBackgroundActivity screen = open(search("sunset").putExtra("isStart", true).putExtra("ratio", "3:4"), 2);
        Intent crop = tapFirstImage(screen);
        ArrayList<AspectRatio> ratios = crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
        assertEquals(1, ratios.size());
        assertEquals(3, ratios.get(0).getAspectRatioX(), 0);
        assertEquals(4, ratios.get(0).getAspectRatioY(), 0);
        crop(screen, crop, -1);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri cropped = shadowOf(screen).getResultIntent().getData();
        Bitmap image = BitmapFactory.decodeFile(cropped.getPath());
        // A tolerance of 0.05 around 0.75 allows for cropping to whole pixels shifting the ratio a
        // little.
        assertEquals(3 / 4f, image.getWidth() / (float) image.getHeight(), 0.05);
        // no editor: the crop is the last activity it started
        assertEquals(UCropActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
