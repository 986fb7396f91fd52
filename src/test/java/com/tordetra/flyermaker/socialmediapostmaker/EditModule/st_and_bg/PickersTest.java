/*
 * Tests the background and sticker pickers against a backend server started before each test from
 * the backend.url system property. Each test builds a picker activity, waits until its image
 * adapter is set and taps grid cells or buttons. It then checks the UCrop request the picker
 * starts (input uri, aspect ratio, free style), the file fetched under filesDir and the result set
 * before finishing. Camera, gallery and crop screens are answered with ShadowActivity results or
 * TestSupport.crop, and the static category lists are reset so that no test sees another's fetched
 * data.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.backend.BackendServer;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Before
    public void setUp() throws Exception {
        // The server starts fresh for every test. The picker's download folder,
        // AppMainApplication.tempBackgroundUrl, is read from elsewhere, and one test swaps it to
        // make downloads fail.
        BackendServer.start(System.getProperty("backend.url"));
        TestSupport.forgetFileProviderRoots();
        // the pickers keep the fetched categories for the process: each test fetches them anew
        BackgroundForEditActivity.cachedThumbs = new ArrayList<>();
        StickerForActivity.stickerCategories = new ArrayList<>();
        // Camera and storage are granted before any picker is built, so the camera and gallery
        // buttons can start their screens at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The editor's call: the background picker for a 16:9 canvas, once its first page shows. */
    private static BackgroundForEditActivity openBackgrounds() throws InterruptedException {
        // These are the extras the editor sends. The tests expect a 16 x 9 crop from them, and a
        // result set on the picker when it finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundForEditActivity.class)
                .putExtra("isRatio", "16:9").putExtra("isActivityResult", true);
        BackgroundForEditActivity picker = Robolectric.buildActivity(BackgroundForEditActivity.class, intent).setup().get();
        // Polls up to 10 s until the adapter is set, then idles one more second so the first
        // page's rows are bound.
        TestSupport.idleUntil(() -> picker.imageAdapter != null, 10_000);
        idleFor(1);
        return picker;
    }

    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View cell(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rvImageList);
        // Scrolling first makes the holder at that position get bound. Scrolling to the loading
        // row is also what makes a picker fetch its next page, and an unbound position gives null
        // here.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the crop the picker starts (request 69) and returns its intent. */
    private static Intent startedCrop(Activity picker) throws InterruptedException {
        ShadowActivity shadow = shadowOf(picker);
        // The crop starts only after the chosen image has been fetched or written, so the test
        // polls for up to 10 s.
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null, 10_000);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        return started.intent;
    }

    /** Answers the activity the picker started for requestCode as the system would. */
    private static Intent answer(Activity picker, int requestCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        // The request code is checked before answering, so a wrong screen fails here and not
        // later.
        assertEquals(requestCode, started.requestCode);
        // Delivering by the started intent gives the picker's onActivityResult the request code it
        // used.
        shadowOf(picker).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    private static void assertCropAt(Intent crop, Uri input, float ratioX, float ratioY, boolean freeStyle) {
        assertEquals(input, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(ratioX, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(ratioY, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        // The default is the opposite of the expected value, so a missing extra always fails.
        assertEquals(freeStyle, crop.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, !freeStyle));
    }

    @Test
    public void serverBackgroundIsDownloadedCroppedAtTheRatioAndReturned() throws Exception {
        BackgroundForEditActivity picker = openBackgrounds();
        // Tapping cell 0 starts the download of its image, which the crop then uses as input.
        TestSupport.tap(cell(picker, 0));

        Intent crop = startedCrop(picker);
        // the last category of the list shows first; its first image is downloaded
        File download = new File(picker.getFilesDir(), "bg/7/forest.png");
        // The download has to be on disk under bg/<category id>/ before the crop is checked.
        assertTrue(download.isFile());
        assertCropAt(crop, Uri.fromFile(download), 16, 9, false);
        TestSupport.crop(picker, crop);
        // the house interstitial shows before the result goes back
        TestSupport.tap(picker.findViewById(R.id.btn_close));

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // An empty hex marks an image background; the editor test answers the picker with the same
        // extra.
        assertEquals("", shadow.getResultIntent().getStringExtra("hex"));
        Bitmap cropped = BitmapFactory.decodeFile(shadow.getResultIntent().getData().getPath());
        // The crop keeps the 16:9 ratio within 0.05.
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.05);
    }

    @Test
    public void loadMoreShowsEveryImageOfALongCategoryOnce() throws Exception {
        BackgroundForEditActivity picker = openBackgrounds();
        BackgroundImageAdapter adapter = picker.imageAdapter;
        // first page: 20 of the 25 images, from the first one on, then the loading row
        assertEquals(21, adapter.getItemCount());
        assertEquals(7, adapter.getItem(0).getId());
        // View type 1 is the loading row, and type 0 is an image.
        assertEquals(1, adapter.getItemViewType(20));

        // Binding the loading row at 20 fetches the rest of the category: 5 more images give 25
        // rows with no loading row.
        cell(picker, 20);
        idleFor(1);
        assertEquals(25, adapter.getItemCount());
        assertEquals(31, adapter.getItem(24).getId());
        assertEquals(0, adapter.getItemViewType(24));

        // Reaching the last row again adds nothing, so no image shows twice.
        cell(picker, 24);
        idleFor(1);
        assertEquals(25, adapter.getItemCount());
    }

    @Test
    public void downloadErrorTellsAndLetsTheUserTryAgain() throws Exception {
        BackgroundForEditActivity picker = openBackgrounds();
        // The real folder is saved and restored in finally, so a failing assertion cannot leave
        // the missing/ folder for later tests.
        String folder = AppMainApplication.tempBackgroundUrl;
        AppMainApplication.tempBackgroundUrl = "missing/";
        try {
            View cell = cell(picker, 0);
            TestSupport.tap(cell);
            TestSupport.idleUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()), 10_000);
            assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
            // After the error, the cell's progress is hidden, no crop starts and no partial file
            // is left.
            assertEquals(View.GONE, cell.findViewById(R.id.progressBar1).getVisibility());
            assertNull(shadowOf(picker).peekNextStartedActivityForResult());
            assertFalse(new File(picker.getFilesDir(), "bg/7/forest.png").exists());
        } finally {
            AppMainApplication.tempBackgroundUrl = folder;
        }
        // With the folder restored, tapping the same cell again downloads the image and starts the
        // crop, so the user can retry.
        TestSupport.tap(cell(picker, 0));
        assertCropAt(startedCrop(picker), Uri.fromFile(new File(picker.getFilesDir(), "bg/7/forest.png")), 16, 9, false);
    }

    @Test
    public void colourAndGalleryLeadToTheCropAtTheRatio() throws Exception {
        BackgroundForEditActivity picker = openBackgrounds();
        TestSupport.tap(picker.findViewById(R.id.btnColorPicker));
        // The positive button accepts the dialog's starting colour, unchanged.
        TestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        File colour = new File(picker.getFilesDir(), "bg/tempcolor.png");
        assertCropAt(startedCrop(picker), Uri.fromFile(colour), 16, 9, false);
        // The colour is written as a JPEG 720 px wide, so each channel is compared within 3 for
        // lossy compression.
        Bitmap solid = BitmapFactory.decodeFile(colour.getPath());
        assertEquals(720, solid.getWidth());
        int pixel = solid.getPixel(360, 360);
        // the dialog's starting colour #4149b6, stored as JPEG
        assertEquals(0x41, Color.red(pixel), 3);
        assertEquals(0x49, Color.green(pixel), 3);
        assertEquals(0xb6, Color.blue(pixel), 3);

        TestSupport.tap(picker.findViewById(R.id.btnGalleryPicker));
        shadowOf(Looper.getMainLooper()).idle();
        Uri picked = Uri.parse("content://media/external/images/media/12");
        // 9072 is the gallery request code. The picker started a chooser that wraps GET_CONTENT,
        // and the picked content uri goes as it is into the crop.
        Intent chooser = answer(picker, 9072, new Intent().setData(picked));
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertCropAt(startedCrop(picker), picked, 16, 9, false);
    }

    @Test
    public void serverStickerIsDownloadedAndReturnedAsAPath() throws Exception {
        // Built with no extras, the sticker picker returns a path and not a crop.
        StickerForActivity picker = Robolectric.buildActivity(StickerForActivity.class).setup().get();
        TestSupport.idleUntil(() -> picker.imageAdapter != null, 10_000);
        idleFor(1);
        // the first category, last sticker first; all three show, then the loading row
        assertEquals(4, picker.imageAdapter.getItemCount());
        TestSupport.tap(cell(picker, 0));
        // Polls up to 10 s until the picker finishes, which it does after the download.
        TestSupport.idleUntil(picker::isFinishing, 10_000);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("sticker");
        // The sticker is saved under cat/<category id>/ with its file name, and the path is
        // returned as the sticker extra.
        assertEquals(new File(picker.getFilesDir(), "cat/3/diamond.png").getPath(), path);
        assertTrue(new File(path).isFile());
    }

    @Test
    public void aLongStickerCategoryChosenAfterAShortOneShowsFullPages() throws Exception {
        StickerForActivity picker = Robolectric.buildActivity(StickerForActivity.class).setup().get();
        TestSupport.idleUntil(() -> picker.imageAdapter != null, 10_000);
        idleFor(1);
        // the first category shows its 3 stickers; the last one has 25
        RecyclerView categories = picker.findViewById(R.id.rvCategoryName);
        // Category row 2 is the long one, and it has to show a full page of 20 and not only the
        // first category's 3.
        TestSupport.tap(categories.findViewHolderForAdapterPosition(2).itemView);
        idleFor(1);
        // a page of 20, then the loading row
        assertEquals(21, picker.imageAdapter.getItemCount());
        assertEquals(1, picker.imageAdapter.getItemViewType(20));
    }

    @Test
    public void cameraPhotoGoesThroughAFreeCropToAStickerPath() throws Exception {
        StickerForActivity picker = Robolectric.buildActivity(StickerForActivity.class).setup().get();
        TestSupport.tap(picker.findViewById(R.id.btnTakePicture));
        shadowOf(Looper.getMainLooper()).idle();
        // the camera writes its photo where the picker asked
        File photo = new File(picker.getFilesDir(), ".temp.jpg");
        Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // 9062 is the camera request code, and the answer carries null data, as the system camera
        // does when it writes to EXTRA_OUTPUT.
        Intent camera = answer(picker, 9062, null);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri comes from the app's provider authority, built as package name plus
        // .provider.
        assertEquals(picker.getPackageName() + ".provider", output.getAuthority());

        Intent crop = startedCrop(picker);
        // A camera photo is cropped free style with no fixed ratio, so both ratio extras read 0.
        assertCropAt(crop, output, 0, 0, true);
        TestSupport.crop(picker, crop);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("sticker");
        // The path is passed as the failure message so a wrong location shows up in the report.
        assertTrue(path, path.startsWith(new File(picker.getFilesDir(), "SampleCropImage").getPath()));
        int pixel = BitmapFactory.decodeFile(path).getPixel(0, 0);
        // Pure red survives JPEG within 3 on each channel.
        assertEquals(0xff, Color.red(pixel), 3);
        assertEquals(0, Color.green(pixel), 3);
    }
}
