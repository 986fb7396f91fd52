package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.LogoLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ShareModule.ShareImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.host.Device;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterTemplate;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterSticker;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateCoverActivityLandTest {

    @Before
    public void setUp() throws Exception {
        forgetDatabase();
        Device.prepare(RuntimeEnvironment.getApplication());
        TestSupport.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The designs database is kept for the process: each test starts with its own, empty one. */
    @After
    public void forgetDatabase() throws ReflectiveOperationException {
        TestSupport.forgetDatabase();
    }

    /**
     * NewHomeActivity's extras for a template of the backend's sample data, after it has downloaded
     * the template's background and stickers (their local paths replace the names).
     */
    static Intent templateIntent(JsonObject template) throws Exception {
        PosterTemplate poster = new Gson().fromJson(template, PosterTemplate.class);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".SocialPostResorces");
        folder.mkdirs();
        poster.setBackImage(download("template_bg/" + poster.getBackImage(), folder));
        for (PosterSticker sticker : poster.getStickerInfo()) {
            sticker.setStImage(download("template_st/" + sticker.getStImage(), folder));
        }
        // a wider than high ratio opens the landscape editor
        return new Intent(RuntimeEnvironment.getApplication(), CreateCoverActivityLand.class)
                .putParcelableArrayListExtra("template", new ArrayList<>(Collections.singletonList(poster)))
                .putParcelableArrayListExtra("text", poster.getTextInfo())
                .putParcelableArrayListExtra("sticker", poster.getStickerInfo())
                .putExtra("profile", "Background").putExtra("catId", 1).putExtra("loadUserFrame", false)
                .putExtra("sizeposition", 0).putExtra("ratio", poster.getRatio().split(":")).putExtra("Temp_Type", "MY_TEMP");
    }

    /** Template 201: 16:9, two texts (orders 1, 2), two stickers (orders 3, 4; the second turned 45°). */
    static JsonObject musicNight() throws Exception {
        return JsonParser.parseReader(new FileReader("stubs/backend/data/templates.json")).getAsJsonObject()
                .getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("poster").get(0).getAsJsonObject();
    }

    private static String download(String media, File folder) throws Exception {
        File file = new File(folder, new File(media).getName());
        Files.copy(new File("stubs/backend/data/media/" + media).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** SearchBackgroundActivity's extras for a cropped image of w x h pixels in one colour. */
    static Intent userFrameIntent(Class<?> editor, int w, int h, int color) throws Exception {
        File crop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("ratio", w + ":" + h)
                .putExtra("loadUserFrame", true).putExtra("profile", Uri.fromFile(crop).toString()).putExtra("hex", "");
    }

    /** Starts the editor the intent names and waits for its background and layers count. */
    static CreateCoverActivityLand open(Intent intent, int layers) throws Exception {
        @SuppressWarnings("unchecked")
        Class<CreateCoverActivityLand> editorClass = (Class<CreateCoverActivityLand>) Class.forName(intent.getComponent().getClassName());
        CreateCoverActivityLand editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        ImageView background = editor.findViewById(R.id.canvas_image);
        TestSupport.idleUntil(() -> background.getDrawable() != null
                && CreateCoverActivityLand.canvasLayout.getChildCount() == layers, 10_000);
        assertEquals(layers, CreateCoverActivityLand.canvasLayout.getChildCount());
        return editor;
    }

    static int cornerPixel(CreateCoverActivityLand editor) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.canvas_image)).getDrawable()).getBitmap();
        return shown.getPixel(2, 2);
    }

    static View layer(int index) {
        return CreateCoverActivityLand.canvasLayout.getChildAt(index);
    }

    static String text(int index) {
        return ((StickerTextView) layer(index)).getTextInfo().getTEXT();
    }

    private static float ratioOf(View view) {
        return view.getWidth() / (float) view.getHeight();
    }

    @Test
    public void serverTemplateOpensAtItsRatioWithItsLayersInOrderAndPlace() throws Exception {
        JsonObject template = musicNight();
        // the first sticker goes under the texts
        template.getAsJsonArray("stickerInfo").get(0).getAsJsonObject().addProperty("stOrder", "0");
        CreateCoverActivityLand editor = open(templateIntent(template), 4);

        View canvas = editor.findViewById(R.id.relativeLayout);
        assertEquals(16 / 9f, ratioOf(canvas), 0.02);
        assertEquals(0xFF1A237E, cornerPixel(editor));
        // the blur layer holds the template's background, blurred
        ImageView blur = editor.findViewById(R.id.background_blur);
        assertEquals(0xFF1A237E, ((BitmapDrawable) blur.getDrawable()).getBitmap().getPixel(2, 2));
        // positions and sizes are percentages of the canvas
        assertTrue(layer(0) instanceof ImageLayerView);
        assertEquals(0.05f * canvas.getWidth(), layer(0).getX(), 1);
        assertEquals("Music Night", text(1));
        assertEquals(0.2f * canvas.getWidth(), layer(1).getX(), 1);
        assertEquals(0.15f * canvas.getHeight(), layer(1).getY(), 1);
        assertEquals(0.6f * canvas.getWidth(), layer(1).getWidth(), 1);
        assertEquals("Saturday 8 PM", text(2));
        assertEquals(0.83f * canvas.getWidth(), layer(3).getX(), 1);
        assertEquals(0.2f * canvas.getHeight(), layer(3).getHeight(), 1);
        assertEquals(45f, layer(3).getRotation(), 0);
    }

    @Test
    public void userBackgroundOpensInThePortraitEditorAtItsSize() throws Exception {
        CreateCoverActivityLand editor = open(userFrameIntent(CreateLogoActivity.class, 600, 900, Color.RED), 0);

        assertEquals(2 / 3f, ratioOf(editor.findViewById(R.id.relativeLayout)), 0.02);
        assertEquals(Color.RED, cornerPixel(editor));
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("fragment") instanceof LogoLayersFragment);
        // the main controls stay on screen once the background has loaded
        for (int control : new int[]{R.id.add_text, R.id.add_sticker, R.id.select_backgnd, R.id.select_effect, R.id.select_artwork}) {
            assertTrue(editor.findViewById(control).isShown());
        }
    }

    static void enterText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        TestSupport.tap(dialog.findViewById(R.id.btnAddTextSDialog));
    }

    static void tap(View view, long at) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        TestSupport.shown(view).dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void textAddedThroughTheDialogIsEditedByDoubleTap() throws Exception {
        CreateCoverActivityLand editor = open(userFrameIntent(CreateCoverActivityLand.class, 900, 600, Color.WHITE), 0);
        TestSupport.tap(editor.findViewById(R.id.add_text));
        enterText("Grand opening");
        assertEquals(1, CreateCoverActivityLand.canvasLayout.getChildCount());
        assertEquals("Grand opening", text(0));
        float x = layer(0).getX();

        long now = SystemClock.uptimeMillis();
        tap(layer(0), now);
        tap(layer(0), now + 100);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Grand opening", ((EditText) edit.findViewById(R.id.auto_fit_edit_text)).getText().toString());
        enterText("Grand reopening");
        assertEquals(1, CreateCoverActivityLand.canvasLayout.getChildCount());
        assertEquals("Grand reopening", text(0));
        assertEquals(x, layer(0).getX(), 0);
    }

    /** Taps Save and returns the share screen's intent. */
    private static Intent save(CreateCoverActivityLand editor) throws Exception {
        TestSupport.tap(editor.findViewById(R.id.select_artwork));
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 10_000);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void saveWritesTheCanvasStoresTheDesignAndOpensTheShareScreen() throws Exception {
        CreateCoverActivityLand editor = open(templateIntent(musicNight()), 4);
        View canvas = editor.findViewById(R.id.relativeLayout);

        Intent share = save(editor);
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File image = new File(((Uri) share.getParcelableExtra("uri")).getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Post Maker"), image.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(image.getPath());
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // the media scanner is asked for the new image itself
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getPath()));

        DatabaseHelper db = DatabaseHelper.getInstance(editor);
        List<TemplateInfo> designs = db.getTemplateList("USER");
        assertEquals(1, designs.size());
        assertEquals("16:9", designs.get(0).getRATIO());
        assertTrue(new File(designs.get(0).getTEMP_PATH()).isFile());
        int id = designs.get(0).getTEMPLATE_ID();
        assertEquals(2, db.getTextInfoList(id).size());
        assertEquals(3, db.getComponentInfoList(id, "STICKER").get(1).getORDER());
    }

    @Test
    public void savedDesignReopensWithItsLayersInPlace() throws Exception {
        JsonObject template = musicNight();
        template.getAsJsonArray("stickerInfo").get(0).getAsJsonObject().addProperty("stOrder", "0");
        CreateCoverActivityLand editor = open(templateIntent(template), 4);
        List<float[]> placed = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            placed.add(new float[]{layer(i).getX(), layer(i).getY(), layer(i).getWidth(), layer(i).getRotation()});
        }
        save(editor);

        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), CreateCoverActivityLand.class)
                .putExtra("Temp_Type", "USER").putExtra("position", 0);
        CreateCoverActivityLand reopened = open(reopen, 4);
        assertEquals(0xFF1A237E, cornerPixel(reopened));
        assertTrue(layer(0) instanceof ImageLayerView);
        assertEquals("Music Night", text(1));
        assertEquals("Saturday 8 PM", text(2));
        for (int i = 0; i < 4; i++) {
            assertEquals(placed.get(i)[0], layer(i).getX(), 1);
            assertEquals(placed.get(i)[1], layer(i).getY(), 1);
            assertEquals(placed.get(i)[2], layer(i).getWidth(), 1);
            assertEquals(placed.get(i)[3], layer(i).getRotation(), 0);
        }
    }

    @Test
    public void savedDesignOpensWithItsPickedStickerWhenTheStickersFolderCannotBeMade() throws Exception {
        CreateCoverActivityLand editor = open(templateIntent(musicNight()), 4);
        TestSupport.tap(editor.findViewById(R.id.add_sticker));
        File star = new File(editor.getFilesDir(), "star.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(star)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sticker", star.getPath()));
        save(editor);
        // a file holds the name of the stickers folder, which therefore can't be made
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(new File(dcim, ".Covermaker Design Stickers").createNewFile());

        open(new Intent(RuntimeEnvironment.getApplication(), CreateCoverActivityLand.class)
                .putExtra("Temp_Type", "USER").putExtra("position", 0), 5);
        assertEquals(star.getPath(), ((ImageLayerView) layer(4)).getComponentInfo().getSTKR_PATH());
    }
}
