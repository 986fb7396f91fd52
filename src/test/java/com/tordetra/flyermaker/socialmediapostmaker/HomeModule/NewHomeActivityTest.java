/*
 * Robolectric tests drive the home screen from the manifest's launcher entry. Each test waits for
 * the category list to arrive from the backend, then taps tabs, posters, "see more" tiles and
 * toolbar buttons, and checks what shows and which activity intent comes next. The helpers build
 * on one another: row scrolls and idles so a holder exists, openTab uses row, openTemplate uses
 * openTab, and startedAfterTheAd closes the house ad before taking the queued intent. Tests that
 * point the static AppMainApplication.baseUrl elsewhere put it back in finally, because later
 * tests in the same process read it.
 */
package com.tordetra.flyermaker.socialmediapostmaker.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.sun.net.httpserver.HttpServer;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.CreateModule.BGImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.WorkDesignActivity;
import com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.WorkFlyerActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter.PosterGridAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.backend.BackendServer;
import com.tordetra.flyermaker.socialmediapostmaker.billing.InAppDialogFragment;
import com.tordetra.flyermaker.socialmediapostmaker.host.Device;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterCo;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterSnap;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Configure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

    /**
     * Runs before every test, so the backend is started from the backend.url property and the
     * three permissions are granted before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        BackendServer.start(System.getProperty("backend.url"));
        Device.prepare(RuntimeEnvironment.getApplication());
        // the user allows what Dexter asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The editor that a test opens keeps the designs database for the process. */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // Runs even when a test fails, so the next test does not reuse the database an earlier
        // editor opened.
        TestSupport.forgetDatabase();
    }

    /** The manifest's launcher activity, started as the launcher does. */
    private static NewHomeActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is not NewHomeActivity, so every test goes
        // through the same entry point a user does.
        assertEquals(NewHomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the first request for
        // categories is already under way when this returns.
        return Robolectric.buildActivity(NewHomeActivity.class, launch).setup().get();
    }

    /** Waits until home's list shows the backend's categories. */
    private static NewHomeActivity loaded(NewHomeActivity home) throws InterruptedException {
        // The loading overlay turning GONE is the sign that the categories arrived; 10_000 is the
        // limit handed to idleUntil.
        TestSupport.idleUntil(() -> home.findViewById(R.id.rl_loading).getVisibility() == View.GONE, 10_000);
        return home;
    }

    /**
     * Moves the main looper's clock on by millis and runs the tasks due in that span, so delayed
     * load-more work finishes without a real wait.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder at position; without the idle that follows,
        // layout has not run and findViewHolderForAdapterPosition gives null for a row off screen,
        // so itemView would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls list down a little at a time until its adapter shows the load-more spinner row. */
    private static void scrollUntilSpinner(RecyclerView list) {
        // View type 0 on the last item is the spinner row in both lists here; at most 100 steps of
        // 30 px, so up to 3000 px of scrolling before giving up.
        for (int i = 0; i < 100 && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) != 0; i++) {
            list.scrollBy(0, 30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the spinner never appeared within those steps, instead of letting a
        // later count check fail with a less clear cause.
        assertEquals(0, list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1));
    }

    private static List<String> names(List<Object> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            // A PosterSnap gives its text; anything else goes through String.valueOf, which is how
            // an ad placeholder reads "Ads" in the expected lists.
            names.add(item instanceof PosterSnap ? ((PosterSnap) item).getText() : String.valueOf(item));
        }
        return names;
    }

    /** Taps a category tab (0 is "ALL POST"). */
    private static RecyclerView openTab(NewHomeActivity home, int tab) {
        // tab is the adapter position in the menu strip, matching the index in home.menuItems.
        TestSupport.tap(row(home.findViewById(R.id.recyclerMenu), tab));
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is returned even for tab 0, which hides it, so callers check visibility
        // themselves.
        return home.findViewById(R.id.recyclerSingle);
    }

    /** The screen that home starts, after the house interstitial (ads type "3") is closed. */
    private static Intent startedAfterTheAd(NewHomeActivity home) throws InterruptedException {
        View ad = home.findViewById(R.id.frameLayoutCustomAd);
        // The wait ends on whichever comes first: the ad frame becoming visible, or an activity
        // start already queued with no ad shown.
        TestSupport.idleUntil(() -> ad.getVisibility() == View.VISIBLE || shadowOf(home).peekNextStartedActivity() != null, 10_000);
        if (ad.getVisibility() == View.VISIBLE) {
            TestSupport.tap(home.findViewById(R.id.btn_close));
        }
        // getNextStartedActivity removes the intent from the queue, so the next call sees only
        // starts made after this one.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the poster at position of a tab's grid and returns the editor intent once its files are downloaded. */
    private static Intent openTemplate(NewHomeActivity home, int tab, int position) throws InterruptedException {
        // cv_image is the tappable card in a poster row; the tap starts the template download.
        TestSupport.tap(row(openTab(home, tab), position).findViewById(R.id.cv_image));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // "Downloading Templates"
        return startedAfterTheAd(home);
    }

    @Test
    public void homeShowsTheCategoriesAsSectionsAndTabsWithAdRows() throws Exception {
        NewHomeActivity home = loaded(start());

        // "ALL POST" comes first, then one tab per category in the backend's order.
        assertEquals(List.of("ALL POST", "Sale", "Events", "Business", "Birthday", "Food", "Travel", "Fitness", "Music",
                "Quotes"), names(home.menuItems));
        // sections in reverse, an ad row at every fourth place; the first ten show
        assertEquals(List.of("Quotes", "Music", "Fitness", "Ads", "Travel", "Food", "Birthday", "Ads", "Business",
                "Events", "Sale", "Ads"), names(home.allItems));
        RecyclerView list = home.findViewById(R.id.recycler);
        // Ten of the twelve built items are handed to the adapter; the rest wait for load-more.
        assertEquals(10, list.getAdapter().getItemCount());
        // Position 0 holds Quotes, the last category, because the sections are reversed.
        assertEquals("Quotes", ((TextView) row(list, 0).findViewById(R.id.snapTextView)).getText().toString());
        // Position 3 is the first ad row; its frameLayout holds the ad, visible because nothing
        // has been bought yet.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.frameLayout).getVisibility());
        // The pro icon shows while the user has not bought anything.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivPro).getVisibility());

        // Business: its newest six posters, the sixth the "see more" tile; 309 is paid
        RecyclerView strip = row(list, 8).findViewById(R.id.recyclerView);
        assertEquals(6, strip.getAdapter().getItemCount());
        // Position 0 of the strip is a free poster and carries the free badge.
        assertEquals(View.VISIBLE, row(strip, 0).findViewById(R.id.img_free).getVisibility());
        assertEquals(View.VISIBLE, row(strip, 1).findViewById(R.id.img_pro).getVisibility());
        // Position 1 is poster 309: the pro badge replaces the free one.
        assertEquals(View.GONE, row(strip, 1).findViewById(R.id.img_free).getVisibility());
        assertEquals(View.VISIBLE, row(strip, 5).findViewById(R.id.rl_see_more).getVisibility());
        // The sixth tile is "see more" and shows no pro badge even when the poster behind it is
        // paid.
        assertEquals(View.GONE, row(strip, 5).findViewById(R.id.img_pro).getVisibility());
        // swiped to its end and back twice, the first five show their posters, not "see more"
        TestSupport.swipeCheckingSeeMore(strip, 5);
    }

    @Test
    public void withoutNetworkTheMessageAndRetryShowAndRetryReloads() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the connection can be put back before retrying.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the activity start as if offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewHomeActivity offline = start();

        assertEquals(View.VISIBLE, offline.findViewById(R.id.noInternet).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.btn_retry).getVisibility());
        // No loading spinner while the offline message is shown.
        assertEquals(View.GONE, offline.findViewById(R.id.loading_view).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        TestSupport.tap(offline.findViewById(R.id.btn_retry));
        // Retry finishes this activity and starts a fresh one; Robolectric only records that
        // start, so the test builds the new activity from the recorded intent itself.
        assertTrue(offline.isFinishing());
        Intent again = shadowOf(offline).getNextStartedActivity();
        NewHomeActivity home = loaded(Robolectric.buildActivity(NewHomeActivity.class, again).setup().get());
        // Back online, the reloaded list shows the same first ten items as a normal launch.
        assertEquals(10, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedRequestShowsTheErrorText() throws Exception {
        String baseUrl = AppMainApplication.baseUrl;
        // Every request now goes to a path under "missing/", so the category request fails.
        AppMainApplication.baseUrl = baseUrl + "missing/";
        try {
            NewHomeActivity home = start();
            View error = home.findViewById(R.id.rl_top);
            TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10_000);
            assertEquals(View.VISIBLE, error.getVisibility());
            // After a failure the list never gets an adapter, only the error view.
            assertNull(((RecyclerView) home.findViewById(R.id.recycler)).getAdapter());
        } finally {
            // Put back in finally, because the field is static and later tests read it.
            AppMainApplication.baseUrl = baseUrl;
        }
    }

    @Test
    public void theHomeListAndATabsGridLoadMoreOnScroll() throws Exception {
        NewHomeActivity home = loaded(start());
        RecyclerView list = home.findViewById(R.id.recycler);
        scrollUntilSpinner(list);
        // 2000 ms of looper time lets the load-more callback run.
        idleFor(2000);
        // the spinner row went; the rest of the sections came
        assertEquals(12, list.getAdapter().getItemCount());
        // Position 10 is Sale, the eleventh item of the full reversed list.
        assertEquals("Sale", ((TextView) row(list, 10).findViewById(R.id.snapTextView)).getText().toString());

        // Business (tab 3): ten posters, newest first, an ad row at the seventh place; ten rows at first
        RecyclerView grid = openTab(home, 3);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Opening a tab hides the sections list without removing it, so its scroll state survives.
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(10, grid.getAdapter().getItemCount());
        // View type 2 is the ad row; at index 6 it is the seventh place.
        assertEquals(2, grid.getAdapter().getItemViewType(6));
        scrollUntilSpinner(grid);
        idleFor(3000);
        // The ten first rows hold nine posters and the ad; loading more adds the tenth poster,
        // making 11.
        assertEquals(11, grid.getAdapter().getItemCount());
        // Type 1 is a poster row, the one that just arrived.
        assertEquals(1, grid.getAdapter().getItemViewType(10));
        // nothing more: the spinner comes and goes
        scrollUntilSpinner(grid);
        idleFor(3000);
        assertEquals(11, grid.getAdapter().getItemCount());

        openTab(home, 0);   // ALL POST
        // Going back to ALL POST swaps the visibility again; both lists remain attached.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    @Test
    public void seeMoreOpensTheCategoryGridWhichLoadsMoreAndBackReturns() throws Exception {
        NewHomeActivity home = loaded(start());
        RecyclerView list = home.findViewById(R.id.recycler);
        RecyclerView strip = row(list, 8).findViewById(R.id.recyclerView);
        // Row 8 is Business as in the first test; its sixth tile is "see more".
        TestSupport.tap(row(strip, 5).findViewById(R.id.rl_see_more));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Business", ((TextView) home.findViewById(R.id.txt_toolbar)).getText().toString());
        // rv_list belongs to the category screen; it exists only while that screen is open.
        RecyclerView grid = home.findViewById(R.id.rv_list);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Same layout as the tab grid: an ad at the seventh place.
        assertEquals(2, grid.getAdapter().getItemViewType(6));
        scrollUntilSpinner(grid);
        idleFor(3000);
        assertEquals(11, grid.getAdapter().getItemCount());

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the category screen, so rv_list can no longer be found.
        assertNull(home.findViewById(R.id.rv_list));
        // Back here closed the category screen without showing the exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // the title opens it too
        TestSupport.tap(row(list, 9).findViewById(R.id.snapTextView));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Events", ((TextView) home.findViewById(R.id.txt_toolbar)).getText().toString());
    }

    @Test
    public void aFreeTemplateIsDownloadedAndOpensInTheLandscapeEditor() throws Exception {
        NewHomeActivity home = loaded(start());
        // Events (tab 2), newest first: 203, 202, 201 (16:9, a background, two stickers, a font to download)
        Intent editor = openTemplate(home, 2, 2);

        assertEquals(CreateCoverActivityLand.class.getName(), editor.getComponent().getClassName());
        // Downloaded backgrounds and stickers land in this folder under the app's files dir.
        File folder = new File(home.getFilesDir(), ".SocialPostResorces");
        PosterCo template = editor.<PosterCo>getParcelableArrayListExtra("template").get(0);
        // The server's file name is replaced by the full local path before the editor is started.
        assertEquals(new File(folder, "bg_navy.png").getPath(), template.getBackImage());
        List<String> stickers = new ArrayList<>();
        for (Sticker_info sticker : editor.<Sticker_info>getParcelableArrayListExtra("sticker")) {
            // Each sticker path points at a file that exists on disk, not only a name.
            assertTrue(new File(sticker.getStImage()).isFile());
            stickers.add(new File(sticker.getStImage()).getName());
        }
        assertEquals(List.of("st_star.png", "st_star.png"), stickers);
        // The template's font is downloaded into the app's font folder before the editor opens.
        assertTrue(new File(Configure.GetFontDir(home), "DejaVuSerif-Bold.ttf").isFile());
        // catId is the category id passed along to the editor.
        assertEquals(1, editor.getIntExtra("catId", 0));

        // the editor shows its two texts and two stickers
        Robolectric.buildActivity(CreateCoverActivityLand.class, editor).setup();
        // Four children are the two texts and two stickers; layers are added after setup, so the
        // test waits.
        TestSupport.idleUntil(() -> CreateCoverActivityLand.canvasLayout.getChildCount() == 4, 10_000);
        assertEquals(4, CreateCoverActivityLand.canvasLayout.getChildCount());
        // Child 0 is a text layer holding the template's first text.
        assertEquals("Music Night", ((StickerTextView) CreateCoverActivityLand.canvasLayout.getChildAt(0)).getTextInfo().getTEXT());
        // Child 3 is a sticker, drawn as an image layer.
        assertTrue(CreateCoverActivityLand.canvasLayout.getChildAt(3) instanceof ImageLayerView);
    }

    @Test
    public void aWiderThanHighRatioOpensTheLandscapeEditorOthersThePortraitOne() throws Exception {
        NewHomeActivity home = loaded(start());
        // Sale (tab 1): 104 is 1:1, at the fourth place
        Intent square = openTemplate(home, 1, 3);
        assertEquals(CreateLogoActivity.class.getName(), square.getComponent().getClassName());
        // The ratio extra holds the two sides of "1:1" as separate strings.
        assertEquals(List.of("1", "1"), List.of(square.getStringArrayExtra("ratio")));

        // 202: 16:9 with a back colour, so the downloads are its sticker alone
        Intent wide = openTemplate(home, 2, 1);
        assertEquals(CreateCoverActivityLand.class.getName(), wide.getComponent().getClassName());
        // With a back colour there is no back image, so the path stays empty rather than pointing
        // into the folder.
        assertEquals("", wide.<PosterCo>getParcelableArrayListExtra("template").get(0).getBackImage());
        assertEquals(new File(home.getFilesDir(), ".SocialPostResorces/st_badge.png").getPath(),
                wide.<Sticker_info>getParcelableArrayListExtra("sticker").get(0).getStImage());
    }

    @Test
    public void aTemplateWithoutABackColourOrAStickerImageOpensAndAMissingOneClosesTheDialog() throws Exception {
        NewHomeActivity home = loaded(start());
        // 201 as a server may send it: no back colour field, and its first sticker has no image
        String[] answer = {"{\"data\":[{\"id\":201,\"ratio\":\"16:9\",\"backImage\":\"bg_navy.png\",\"textInfo\":[],"
                + "\"stickerInfo\":[{\"stImage\":\"\",\"stWidth\":\"12\",\"stHeight\":\"20\",\"stXPos\":\"5\",\"stYPos\":\"10\","
                + "\"stOrder\":\"3\",\"stRotation\":\"\"},{\"stImage\":\"st_badge.png\",\"stWidth\":\"12\",\"stHeight\":\"20\","
                + "\"stXPos\":\"83\",\"stYPos\":\"10\",\"stOrder\":\"4\",\"stRotation\":\"45\"}]}]}"};
        // answer is a one-element array so the handler, which reads answer[0] on each request,
        // sees the change made later in the test.
        HttpServer server = TestSupport.serve("/poster/template", query -> answer[0]);
        String baseUrl = AppMainApplication.baseUrl;
        // Points the app at the local server's port; put back in finally together with stopping
        // the server.
        AppMainApplication.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            Intent editor = openTemplate(home, 2, 2);
            File folder = new File(home.getFilesDir(), ".SocialPostResorces");
            assertEquals(new File(folder, "bg_navy.png").getPath(),
                    editor.<PosterCo>getParcelableArrayListExtra("template").get(0).getBackImage());
            List<String> stickers = new ArrayList<>();
            for (Sticker_info sticker : editor.<Sticker_info>getParcelableArrayListExtra("sticker")) {
                stickers.add(sticker.getStImage());
            }
            // A sticker sent with an empty image keeps the empty string, while the other gets its
            // local path.
            assertEquals(List.of("", new File(folder, "st_badge.png").getPath()), stickers);

            // the template is gone from the server: the download dialog closes, nothing opens
            answer[0] = "{\"data\":[]}";
            // Counted before the tap so the new download dialog can be told apart from earlier
            // ones.
            int dialogs = ShadowDialog.getShownDialogs().size();
            TestSupport.tap(row(openTab(home, 2), 1).findViewById(R.id.cv_image));
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            Dialog downloading = ShadowDialog.getLatestDialog();
            // An empty data list ends the download: the dialog is dismissed.
            TestSupport.idleUntil(() -> !downloading.isShowing(), 10_000);
            assertFalse(downloading.isShowing());
            // Nothing is queued, so no editor starts for a template the server no longer returns.
            assertNull(shadowOf(home).peekNextStartedActivity());
        } finally {
            AppMainApplication.baseUrl = baseUrl;
            server.stop(0);
        }
    }

    @Test
    public void proDialogShowsTheStorePricesStaysUnpaidAndAPurchaseUnlocksTheHomeScreen() throws Exception {
        NewHomeActivity home = loaded(start());
        TestSupport.tap(home.findViewById(R.id.ivPro));
        shadowOf(Looper.getMainLooper()).idle();
        // The pro dialog is a fragment found by the tag INAPP_DIALOG.
        InAppDialogFragment pro = (InAppDialogFragment) home.getSupportFragmentManager().findFragmentByTag("INAPP_DIALOG");
        assertTrue(pro.getDialog().isShowing());
        // the store's prices, asked for on this first opening, are kept for the next ones
        TestSupport.tap(pro.getDialog().findViewById(R.id.img_close));
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the fragment, not only hides its dialog.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("INAPP_DIALOG"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivPro).getVisibility());

        // Business: 309 is paid, 310 free
        RecyclerView grid = openTab(home, 3);
        // Position 0 is 310, which is free.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.img_free).getVisibility());
        // 309 is paid: tapping it opens the pro dialog instead of downloading.
        TestSupport.tap(row(grid, 1).findViewById(R.id.cv_image));
        shadowOf(Looper.getMainLooper()).idle();
        pro = (InAppDialogFragment) home.getSupportFragmentManager().findFragmentByTag("INAPP_DIALOG");
        Dialog dialog = pro.getDialog();
        assertTrue(dialog.isShowing());
        // No editor is started while the pro dialog is up.
        assertNull(shadowOf(home).peekNextStartedActivity());
        TestSupport.tap(dialog.findViewById(R.id.rl_6_month));
        assertEquals("$8.99", ((TextView) dialog.findViewById(R.id.txt6_month)).getText().toString());
        // Picking the six-month plan puts its price on the pay button as well.
        assertEquals("$8.99", ((TextView) dialog.findViewById(R.id.txt_pay)).getText().toString());
        // Subscribe opens the store, which the user leaves without buying
        TestSupport.tap(dialog.findViewById(R.id.rl_pay));
        shadowOf(Looper.getMainLooper()).idle();
        // The cancelled purchase is only seen through the log under this tag.
        assertTrue(ShadowLog.getLogsForTag("com.tordetra.flyermaker.socialmediapostmaker.f.j").stream()
                .anyMatch(log -> log.msg.equals("User has cancelled Purchase!")));
        assertTrue(dialog.isShowing());
        // Ads type stays "3" because nothing was bought.
        assertEquals("3", AppInfoHolder.appInfo.getAdsType());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivPro).getVisibility());

        // the store reports a purchase: only this test makes it do so
        Field manager = InAppDialogFragment.class.getDeclaredField("billingManager");
        // billingManager is private; reflection reads it so the test can call its purchase
        // listener directly.
        manager.setAccessible(true);
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"post_app_one_month\","
                + "\"purchaseTime\":1700000000000,\"purchaseToken\":\"token\",\"purchaseState\":1}", "signature");
        ((PurchasesUpdatedListener) manager.get(pro)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(home.getSupportFragmentManager().findFragmentByTag("INAPP_DIALOG"));
        // After the purchase the pro icon goes and the dialog closes.
        assertEquals(View.GONE, home.findViewById(R.id.ivPro).getVisibility());
        grid = home.findViewById(R.id.recyclerSingle);
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.img_pro).getVisibility());
        // Both badges hide once the user owns everything.
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.img_free).getVisibility());
        // the ad row stays, hidden (a row of no height, so it is bound here)
        PosterGridAdapter adapter = (PosterGridAdapter) grid.getAdapter();
        RecyclerView.ViewHolder ad = adapter.createViewHolder(grid, 2);
        // Position 6 is the ad row, view type 2, as in the earlier grid checks.
        adapter.bindViewHolder(ad, 6);
        assertEquals(View.GONE, ad.itemView.getVisibility());
        // the paid poster now opens: no ads before the editor either
        TestSupport.tap(row(grid, 1).findViewById(R.id.cv_image));
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
        // The paid poster opens the editor directly, with no ad to close first.
        assertEquals(CreateLogoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createEditAndMySaveOpenTheirScreensAndBackAsksBeforeLeaving() throws Exception {
        NewHomeActivity home = loaded(start());
        TestSupport.tap(home.findViewById(R.id.lvCreate));
        // Each button's start is consumed by startedAfterTheAd, so the next check sees only its
        // own screen.
        assertEquals(BGImageActivity.class.getName(), startedAfterTheAd(home).getComponent().getClassName());
        TestSupport.tap(home.findViewById(R.id.lvEdit));
        assertEquals(WorkDesignActivity.class.getName(), startedAfterTheAd(home).getComponent().getClassName());
        TestSupport.tap(home.findViewById(R.id.lvMySave));
        assertEquals(WorkFlyerActivity.class.getName(), startedAfterTheAd(home).getComponent().getClassName());

        home.onBackPressed();
        // Back does not finish at once; it shows an exit dialog.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        TestSupport.tap(exit.findViewById(R.id.btnBackWork));
        // btnBackWork closes the dialog and keeps the activity running.
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // btnCancelDialog, despite its name, finishes the activity.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog));
        assertTrue(home.isFinishing());
    }
}
