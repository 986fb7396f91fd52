/*
 * Robolectric tests for the share screen: setUp writes a 40 by 60 PNG into the app's files dir
 * before every test, and each test opens ShareImageActivity with that file's Uri as the "uri"
 * extra. The checks read what Robolectric records: started intents, toasts, print jobs and shown
 * dialogs. forgetFileProviderRoots runs first, before any activity in the test is built.
 */
package com.tordetra.flyermaker.socialmediapostmaker.ShareModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintJob;
import android.print.PrintManager;

import androidx.appcompat.app.AlertDialog;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    /**
     * Both fields are set again in setUp, so no test sees another's image.
     */
    private Context app;
    private Uri image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.forgetFileProviderRoots();
        File file = new File(app.getFilesDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = Uri.fromFile(file);
    }

    private ShareImageActivity open() {
        // setup() runs through resume, which is when the rating dialog appears.
        return Robolectric.buildActivity(ShareImageActivity.class,
                new Intent(app, ShareImageActivity.class).putExtra("uri", image)).setup().get();
    }

    @Test
    public void shareSendsTheImageToTheAppOrSaysItIsNotInstalled() {
        ShareImageActivity activity = open();

        TestSupport.tap(activity.findViewById(R.id.btnShareWhatsapp));
        // With no WhatsApp package known, a toast shows and nothing starts.
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registering a launcher activity for com.whatsapp makes the package look installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        TestSupport.tap(activity.findViewById(R.id.btnShareWhatsapp));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The image Uri is passed on as received, without conversion.
        assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // "share app": the store link with the app's icon, readable through the FileProvider
        TestSupport.tap(activity.findViewById(R.id.btnShareMore));
        // Share more starts a chooser; the real share intent is wrapped in its EXTRA_INTENT.
        Intent shareApp = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        // The icon is offered through the FileProvider authority, package name plus ".provider".
        assertEquals(Uri.parse("content://" + app.getPackageName() + ".provider/files/share_icon.png"),
                shareApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void toolbarPrintsTheImageAndGoesHome() {
        ShareImageActivity activity = open();

        TestSupport.tap(activity.findViewById(R.id.btn_print));

        List<PrintJob> jobs = ((PrintManager) activity.getSystemService(Context.PRINT_SERVICE)).getPrintJobs();
        // Exactly one job is queued by one tap.
        assertEquals(1, jobs.size());
        PrintJob job = jobs.get(0);
        assertTrue(job.isQueued());
        assertEquals("Print Document", job.getInfo().getLabel());
        assertEquals(1, job.getInfo().getDocumentInfo().getPageCount());
        PrintAttributes attributes = job.getInfo().getAttributes();
        // The job asks for a portrait page of unknown size, in colour.
        assertEquals(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT, attributes.getMediaSize());
        assertEquals(PrintAttributes.COLOR_MODE_COLOR, attributes.getColorMode());

        TestSupport.tap(activity.findViewById(R.id.btn_home));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tordetra.flyermaker.socialmediapostmaker.HomeModule.NewHomeActivity", home.getComponent().getClassName());
        // Exactly these two flags, so home is brought forward instead of stacked again.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void ratingIsAskedUntilTheUserAnswers() {
        ShareImageActivity activity = open();
        // Opening the screen shows the rating dialog at once.
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        TestSupport.tap(rating.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        // Answering stores isRated as 1.
        assertEquals(1, new PreferenceClass(app).getInt(AllConstants.isRated, 0));
        // The positive button alone opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        open();
        // The second open shows no new dialog, so the count stays 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // more than three stars also opens the store page
        activity.onPositiveButtonClicked(5, "");
        // Five stars, more than three, also starts the market page for this package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
    }
}
