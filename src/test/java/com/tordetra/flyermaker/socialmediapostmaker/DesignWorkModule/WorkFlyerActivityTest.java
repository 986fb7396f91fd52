/*
 * Robolectric tests of the My designs screen, which lists the images in the DCIM Post Maker folder
 * through the media provider. Setup registers MediaStoreProvider under the MediaStore authority
 * and grants storage permissions. save writes a 30 x 40 PNG with a chosen modification time, and
 * open builds the activity and waits for its progress dialog to close. The tests cover the
 * listing, a tap through the house interstitial to the share screen, deletion by long press after
 * confirmation, and the empty-folder text.
 */
package com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ShareModule.ShareImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WorkFlyerActivityTest {

    /**
     * This is the same folder the editor saves into, under the public DCIM directory.
     */
    private final File designs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Post Maker");

    @Before
    public void setUp() {
        // the device's media provider, and storage access granted as the user does
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * mkdirs makes the folder on first use. The time is set after writing, because writing would
     * change it.
     */
    private File save(File dir, String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Opens My designs and waits until the listing is shown. */
    private WorkFlyerActivity open() throws Exception {
        WorkFlyerActivity activity = Robolectric.buildActivity(WorkFlyerActivity.class).setup().get();
        // The latest dialog is the progress dialog shown while the folder is read; when it closes,
        // the listing is ready.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !progress.isShowing(), 5000);
        // Another 100 ms of looper time lets work queued for that span run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void listsTheSavedImagesAndATapOpensTheShareScreen() throws Exception {
        // Photo_1 at 1,000,000 ms is older than Photo_2 at 2,000,000 ms.
        File oldest = save(designs, "Photo_1.png", 1_000_000L);
        save(designs, "Photo_2.jpg", 2_000_000L);
        // This file is in the sibling Camera folder, outside Post Maker, so it must not be listed.
        save(new File(designs.getParentFile(), "Camera"), "IMG_1.jpg", 3_000_000L);
        WorkFlyerActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.gridView);

        // Only the two Post Maker files are counted.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_text).getVisibility());

        TestSupport.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        TestSupport.tap(activity.findViewById(R.id.btn_close));   // the house interstitial first

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets a media provider URI; querying its DATA column maps it back to the
        // file path.
        Uri uri = share.getParcelableExtra("uri");
        try (Cursor row = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // Position 0 resolves to Photo_1, the older of the two files.
            assertEquals(oldest.getAbsolutePath(), row.getString(0));
        }
    }

    @Test
    public void aLongPressDeletesTheImageAfterAsking() throws Exception {
        File first = save(designs, "Photo_1.png", 1_000_000L);
        File second = save(designs, "Photo_2.png", 2_000_000L);
        WorkFlyerActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.gridView);

        // The long click on the first cell opens a confirmation, which is read back as the latest
        // dialog.
        TestSupport.shown(grid.findViewHolderForAdapterPosition(0).itemView).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TestSupport.tap(confirm.findViewById(R.id.btnDelete));
        // Deletion is not immediate, so the test idles for up to five seconds until the adapter
        // drops to one item.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 1, 5000);

        assertEquals(1, grid.getAdapter().getItemCount());
        // The first cell was Photo_1, so only that file is gone and Photo_2 remains.
        assertFalse(first.exists());
        assertTrue(second.exists());
    }

    @Test
    public void anEmptyFolderShowsTheNoImageText() throws Exception {
        // With no files in the folder, rel_text is visible once the listing finishes.
        assertEquals(View.VISIBLE, open().findViewById(R.id.rel_text).getVisibility());
    }
}
