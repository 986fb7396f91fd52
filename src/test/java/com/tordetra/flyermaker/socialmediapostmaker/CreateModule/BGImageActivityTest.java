/*
 * Robolectric tests of the background picker against a stub backend started before each test. They
 * cover the category list, a tap on an image that starts a uCrop crop and then the editor, a
 * narrow-window swipe along one strip, and the see-more grid with its back button. openCreate
 * opens the activity and waits until the categories have arrived. cell scrolls a list so that the
 * holder at a position is bound. startedCrop checks the request code and input URI of the crop the
 * screen started.
 */
package com.tordetra.flyermaker.socialmediapostmaker.CreateModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.backend.BackendServer;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BGImageActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started on the backend.url root, the same root the app builds its URLs from.
        BackendServer.start(System.getProperty("backend.url"));
        // the categories are kept for the process: each test fetches them anew
        BackgroundForEditActivity.cachedThumbs = new ArrayList<>();
    }

    /**
     * Builds and resumes the activity, then idles for up to ten seconds until snaps is filled, so
     * the assertions see the fetched categories rather than an empty list.
     */
    private static BGImageActivity openCreate() throws InterruptedException {
        BGImageActivity create = Robolectric.buildActivity(BGImageActivity.class).setup().get();
        TestSupport.idleUntil(() -> !create.snaps.isEmpty(), 10_000);
        return create;
    }

    /**
     * Scrolling only requests a layout. Idling the main looper runs that layout, so that the
     * holder at this position exists instead of the lookup returning null.
     */
    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The crop that the screen started, on the background at this URL. */
    private static Intent startedCrop(BGImageActivity create, String image) {
        // Taking the recorded start consumes it, so a later call sees the next one.
        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        // The input URI is imageUrl, then tempBackgroundUrl, then the image's file name.
        assertEquals(Uri.parse(AppMainApplication.imageUrl + AppMainApplication.tempBackgroundUrl + image),
                started.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        return started.intent;
    }

    @Test
    public void pickedBackgroundIsCroppedIntoTheEditor() throws Exception {
        BGImageActivity create = openCreate();
        RecyclerView list = create.findViewById(R.id.rvCategoryName);
        // the backend's categories, the last one first, as the editor's picker lists them
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mixed", ((TextView) cell(list, 0).findViewById(R.id.snapTextView)).getText().toString());
        // The progress indicator is hidden once the categories are shown.
        assertEquals(View.GONE, create.findViewById(R.id.main_progress).getVisibility());

        // Each category row holds its own horizontal strip; row 1's strip has three items.
        RecyclerView pastel = cell(list, 1).findViewById(R.id.recyclerView);
        assertEquals(3, pastel.getAdapter().getItemCount());
        TestSupport.tap(cell(pastel, 0).findViewById(R.id.imageView));
        // TestSupport.crop completes the crop started with this intent, and the editor start is
        // then recorded.
        TestSupport.crop(create, startedCrop(create, "pink.png"));

        // uCrop downloaded the image; the first ratio offered, 2:3, is portrait
        Intent editor = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateLogoActivity.class.getName(), editor.getComponent().getClassName());
        // These are the extras that userFrameIntent in the editor tests builds for a cropped
        // image.
        assertTrue(editor.getBooleanExtra("loadUserFrame", false));
        assertEquals("", editor.getStringExtra("hex"));
        Bitmap background = BitmapFactory.decodeFile(Uri.parse(editor.getStringExtra("profile")).getPath());
        // The ratio extra is the decoded image's pixel width and height, e.g. 600:900, not a
        // reduced ratio.
        assertEquals(background.getWidth() + ":" + background.getHeight(), editor.getStringExtra("ratio"));
        // A tolerance of 0.05 around 0.667 absorbs rounding of the cropped size.
        assertEquals(2 / 3f, background.getWidth() / (float) background.getHeight(), 0.05);
        // The picker finishes once it has handed over to the editor.
        assertTrue(create.isFinishing());
    }

    /** In a narrow window (as in split screen) a strip's items are recycled as it is swiped. */
    @Test
    @Config(qualifiers = "w220dp")
    public void onANarrowScreenAStripSwipedToItsEndAndBackShowsItsImagesAgain() throws Exception {
        BGImageActivity create = openCreate();
        // Row 0 is Mixed, whose strip has five images and a see-more cell.
        RecyclerView mixed = cell(create.findViewById(R.id.rvCategoryName), 0).findViewById(R.id.recyclerView);
        // swiped to its end and back twice, the first five show their images, not "see more"
        TestSupport.swipeCheckingSeeMore(mixed, 5);
    }

    @Test
    public void seeMoreShowsTheWholeCategoryAndBackReturnsToTheList() throws Exception {
        BGImageActivity create = openCreate();
        RecyclerView list = create.findViewById(R.id.rvCategoryName);
        RecyclerView mixed = cell(list, 0).findViewById(R.id.recyclerView);
        // five images, then "see more" in place of the sixth
        assertEquals(6, mixed.getAdapter().getItemCount());
        // Position 5 is the sixth cell, and its see-more view must be visible.
        View seeMore = cell(mixed, 5).findViewById(R.id.rl_see_more);
        assertEquals(View.VISIBLE, seeMore.getVisibility());
        TestSupport.tap(seeMore);

        // The full grid is shown in the same activity, and the title switches to the category's
        // name.
        RecyclerView grid = create.findViewById(R.id.rvImageList);
        TextView title = create.findViewById(R.id.txtTitle);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Mixed", title.getText().toString());
        // The whole Mixed category has 25 images, where the strip showed five.
        assertEquals(25, grid.getAdapter().getItemCount());
        // Cell 23 is scrolled into view first. Tapping its main view starts a crop of lemon.png,
        // which startedCrop checks and consumes.
        TestSupport.tap(cell(grid, 23).findViewById(R.id.main));
        startedCrop(create, "lemon.png");

        // Back hides the grid, shows the category list again and restores the backgrounds title.
        TestSupport.tap(create.findViewById(R.id.btn_back));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(create.getString(R.string.backgrounds), title.getText().toString());
    }
}
