/*
 * Drives the landscape editor through its own buttons, lists, seek bars and touch gestures, then
 * reads back each layer's stored info or shown view to check that the edit landed. Every test
 * opens a fresh editor in setUp over a 900 x 600 white user background, using the static helpers
 * and setup of CreateCoverActivityLandTest. The small helpers below turn an id or a view into
 * dispatched touch events and then give the main looper 300 ms, so posted work has run before the
 * next step or assertion. Screens the editor starts for a result, such as the sticker and
 * background pickers, are answered through ShadowActivity with a generated PNG file.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import static com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLandTest.enterText;
import static com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLandTest.layer;
import static com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLandTest.open;
import static com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLandTest.tap;
import static com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLandTest.userFrameIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Each editing job driven from the editor's own controls, on a white 900 x 600 user background. */
@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {
    /**
     * A CreateCoverActivityLandTest instance kept only for its setUp and forgetDatabase; the other
     * helpers of that class are imported statically.
     */
    private final CreateCoverActivityLandTest setup = new CreateCoverActivityLandTest();
    private CreateCoverActivityLand editor;

    @Before
    public void setUp() throws Exception {
        // The shared setUp has to run before open, so the editor starts in the state that test
        // prepares.
        setup.setUp();
        // The editor goes into a field so that click, press and tapRow can look up views by id
        // without taking it as an argument.
        editor = open(userFrameIntent(CreateCoverActivityLand.class, 900, 600, Color.WHITE), 0);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, whether it passed or failed, so forgetDatabase always
        // gets its turn.
        setup.forgetDatabase();
    }

    /**
     * Taps the view found by id, then idles, so the click handler and anything it posts have run
     * before the caller goes on.
     */
    private void click(int id) {
        TestSupport.tap(editor.findViewById(id));
        idle();
    }

    /** A finger down and up on a view: one step of a repeating button, a tap on a list row or colour cell. */
    private static void touch(View view, float x, float y) {
        // Both events share the down time t, and the up event comes 20 ms later, well under the
        // long-press timeout, so the view sees a short press.
        long t = SystemClock.uptimeMillis();
        TestSupport.shown(view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up use the same point in the view's own coordinates, so no movement lies
        // between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void press(int id) {
        // The point (1, 1) sits just inside the top-left corner. One call is one step of a
        // repeating button, which the tests count on: for example, one press of a move button
        // moves the layer 2 px.
        touch(editor.findViewById(id), 1, 1);
    }

    /** Taps the row at position in a list of the editor (its panel laid out first). */
    private void tapRow(int listId, int position) {
        tapRow((ViewGroup) editor.findViewById(listId), position);
    }

    private void tapRow(ViewGroup list, int position) {
        // getChildAt counts laid-out children, not adapter positions. The two agree only while the
        // list is scrolled to its top, and a position beyond the laid-out rows gives null.
        View row = list.getChildAt(position);
        // Touches the centre of the row in the list's coordinates, for example y 120 + 60 / 2 =
        // 150 for a row at 120 that is 60 high. The events go to the list, so its own touch
        // handling picks the row.
        touch(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }

    private static void idle() {
        // 300 ms of virtual time also runs delayed runnables and short animations, not only work
        // posted with no delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static StickerTextView text(int index) {
        // The cast throws ClassCastException if the layer at that index is an image sticker and
        // not a text.
        return (StickerTextView) layer(index);
    }

    /** Adds the texts; then the first and the last are selected, the others not. */
    private void addTexts(String... texts) {
        for (String text : texts) {
            click(R.id.add_text);
            enterText(text);
        }
        // A tap on layer 0 adds it to the selection that the last added text already holds. With
        // the three texts of the first test, this leaves 0 and 2 selected and 1 not.
        tap(layer(0), SystemClock.uptimeMillis());
        idle();
    }

    @Test
    public void styleButtonsFontAndColourChangeEverySelectedText() {
        addTexts("One", "Two", "Three");
        click(R.id.lay_fonts_control);
        // The font cell at index 1, which the assertions below expect to be ComingSoon.ttf.
        TestSupport.tap(((ViewGroup) editor.findViewById(R.id.font_gridview)).getChildAt(1));
        click(R.id.lay_colors_control);
        // Colour row 2, which the assertions expect to set #f44336.
        tapRow(R.id.text_color_recycler, 2);
        click(R.id.lay_fonts_style);
        // Each style button is clicked once. The assertions expect bold, italic, underline and
        // capital to be 1, and btnRightFont to give alignment 2.
        for (int id : new int[]{R.id.btnBoldFont, R.id.btnItalicFont, R.id.btnUnderlineFont, R.id.btnCapitalFont, R.id.btnRightFont}) {
            click(id);
        }

        // Indexes 0 and 2 are the texts that addTexts left selected.
        for (int i : new int[]{0, 2}) {
            TextInfo info = text(i).getTextInfo();
            assertEquals(1, info.getBold());
            assertEquals(1, info.getItalic());
            assertEquals(1, info.getUnderline());
            assertEquals(1, info.getFontstyle());
            assertEquals(2, info.getFontAlignment());
            assertEquals("ComingSoon.ttf", info.getFONT_NAME());
            assertEquals(Color.parseColor("#f44336"), info.getTEXT_COLOR());
        }
        // The unselected middle text keeps bold 0 and black, so the style buttons change only
        // selected texts.
        TextInfo unselected = text(1).getTextInfo();
        assertEquals(0, unselected.getBold());
        assertEquals(Color.BLACK, unselected.getTEXT_COLOR());
    }

    private void progress(int barId, int value) {
        ((SeekBar) TestSupport.shown(editor.findViewById(barId))).setProgress(value);
    }

    @Test
    public void textPanelsSetOpacityBackgroundShadowSpacingSizeRotationAndPlace() {
        addTexts("One", "Two");
        View one = layer(0);
        // The position and width are taken before any edit, to check later that the size step
        // keeps the centre.
        float x = one.getX(), y = one.getY();
        int width = one.getWidth();
        click(R.id.lay_colors_control);
        progress(R.id.seekBar2, 100);
        click(R.id.lay_backgnd_control);
        // Background row 3, which the assertions expect to store the drawable name btxt3 and then
        // take alpha 50.
        tapRow(R.id.txtBg_recylr, 3);
        progress(R.id.seekBar3, 50);
        click(R.id.lay_shadow_control);
        tapRow(R.id.text_shadow_color_recycler, 5);
        // Switches the shadow panel to the part that holds seekBar_shadow and the shadow arrow
        // buttons.
        click(R.id.btnShadowTabChange);
        progress(R.id.seekBar_shadow, 7);
        // One press each; the assertions expect shadow dx and dy of 4 px.
        press(R.id.btnShadowRight);
        press(R.id.btnShadowBottom);
        click(R.id.lay_fonts_Spacing);
        // The assertions expect letter spacing 9 to put non-breaking spaces between the letters,
        // and line spacing 10 to give 5 px of extra.
        progress(R.id.seekLetterSpacing, 9);
        progress(R.id.seekLineSpacing, 10);
        click(R.id.lay_size_control);
        // One size step; the assertions expect the stored width to grow by 4 px.
        press(R.id.ivIncrease);
        click(R.id.lay_fonts_rotate);
        press(R.id.ivIncreaseRotate);
        click(R.id.lay_controls_control);
        press(R.id.btnUp);
        press(R.id.btnUp);
        press(R.id.btnRight);

        TextInfo info = text(0).getTextInfo();
        assertEquals(100, info.getTEXT_ALPHA());
        assertEquals("btxt3", info.getBG_DRAWABLE());
        assertEquals(50, info.getBG_ALPHA());
        assertEquals(Color.parseColor("#3f51b5"), info.getSHADOW_COLOR());
        assertEquals(7, info.getSHADOW_PROG());
        // Child 1 of a text layer is the TextView that shows the text.
        TextView shown = (TextView) text(0).getChildAt(1);
        assertEquals(4, shown.getShadowDx(), 0);
        assertEquals(4, shown.getShadowDy(), 0);
        assertEquals("O\u00A0n\u00A0e", shown.getText().toString());
        assertEquals(5, shown.getLineSpacingExtra(), 0);
        assertEquals(width + 4, info.getWIDTH());
        assertEquals(1, info.getROTATION(), 0);
        // the up button moves up, the right one right (2 px a step), the size step keeps the centre
        assertEquals(x + 2 - 2, info.getPOS_X(), 0.01);
        // For example, with y at 100: two up steps give 96, and the size step, keeping the centre
        // while 4 px are added, gives 94.
        assertEquals(y - 4 - 2, info.getPOS_Y(), 0.01);
    }

    /** A small image file of one colour. */
    private File image(String name, int color) throws Exception {
        // Every call writes a 400 x 300 PNG under the editor's files dir. The same name overwrites
        // the earlier file, and the 4:3 shape is checked again in the layer thumbnail.
        File file = new File(editor.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the screen the editor started last with RESULT_OK and data. */
    private void answer(Intent data) {
        // This call takes the request off the queue. If the editor started nothing, started is
        // null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Answering by the started intent lets Robolectric deliver the result with the request
        // code the editor used.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    private static ElementInfo sticker(int index) {
        return ((ImageLayerView) layer(index)).getComponentInfo();
    }

    @Test
    public void stickersComeFromThePickerAndTakeColourOpacityAndHue() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.add_sticker);
        answer(new Intent().putExtra("sticker", image("star.png", Color.RED).getPath()));
        click(R.id.rl_color);
        // The colour is read from picker1 at point (1, 1), and the assertions expect it to be
        // white.
        touch(editor.findViewById(R.id.picker1), 1, 1);
        progress(R.id.hue_seekBar, 90);
        click(R.id.rl_opacity);
        progress(R.id.alpha_seekBar, 120);

        // A second sticker is added. The assertions then check that the first one kept hue 90 and
        // that the new one starts selected with hue 1.
        click(R.id.add_sticker);
        answer(new Intent().putExtra("sticker", image("photo.png", Color.BLUE).getPath()));

        assertEquals(2, CreateCoverActivityLand.canvasLayout.getChildCount());
        assertTrue(sticker(0).getSTKR_PATH().endsWith("star.png"));
        assertEquals(Color.WHITE, sticker(0).getSTC_COLOR());
        assertEquals(120, sticker(0).getSTC_OPACITY());
        // adding the next sticker left the first one's hue
        assertEquals(90, sticker(0).getSTC_HUE());
        assertTrue(sticker(1).getSTKR_PATH().endsWith("photo.png"));
        assertTrue(((ImageLayerView) layer(1)).getBorderVisbilty());
        assertEquals(1, sticker(1).getSTC_HUE());
    }

    private Bitmap background() {
        // Throws if the canvas drawable is not a BitmapDrawable, for example before any background
        // is set.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.canvas_image)).getDrawable()).getBitmap();
    }

    @Test
    public void backgroundComesFromThePickerAndTakesAnOverlayWithItsOpacityAndBlur() throws Exception {
        click(R.id.select_backgnd);
        // Peeking leaves the request queued for answer to take. The ratio string comes from the
        // 900 x 600 canvas.
        assertEquals("900:600", shadowOf(editor).peekNextStartedActivityForResult().intent.getStringExtra("isRatio"));
        // An empty hex extra is what the background picker returns for an image, as PickersTest
        // checks.
        answer(new Intent().setData(Uri.fromFile(image("bg.png", Color.GREEN))).putExtra("hex", ""));
        // The background loads after the result arrives, so the test polls for up to 5000 ms until
        // pixel (2, 2) is green.
        TestSupport.idleUntil(() -> background().getPixel(2, 2) == Color.GREEN, 5000);
        assertEquals(Color.GREEN, background().getPixel(2, 2));

        click(R.id.select_effect);
        // Overlay row 1; the overlay's bar at 150 should show as image alpha 150 on
        // background_img.
        tapRow(R.id.overlay_recylr, 1);
        progress(R.id.seek, 150);
        click(R.id.btnLayoutFilter);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutFilterView).getVisibility());
        progress(R.id.seek_blur, 60);
        ImageView overlay = editor.findViewById(R.id.background_img);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.getDrawable() != null);
        assertEquals(150, overlay.getImageAlpha());
        ImageView blur = editor.findViewById(R.id.background_blur);
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertEquals(60, blur.getImageAlpha());
        // the blur put back to zero stays hidden once the texture bar has moved
        progress(R.id.seek_blur, 0);
        progress(R.id.seek_tailys, 120);
        // Called by hand because setProgress does not end a touch on the bar.
        editor.onStopTrackingTouch(editor.findViewById(R.id.seek_tailys));
        assertEquals(View.GONE, blur.getVisibility());
    }

    /** A finger put down at (x, y) of the view, moved by (dx, dy) in steps, and lifted. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // Sends ten MOVE events, 20 ms apart, with an idle after each. For dx 30 the finger passes
        // 3, 6, and so on up to 30, and the UP comes at t + 300 on the final point.
        long t = SystemClock.uptimeMillis();
        TestSupport.shown(view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
            idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static void dragBody(View layer, float dx, float dy) {
        // Starts at the layer's centre in its own coordinates, away from the corner handles.
        drag(layer, layer.getWidth() / 2f, layer.getHeight() / 2f, dx, dy);
    }

    @Test
    public void layersPanelListsTopFirstReordersByDragAndLocks() throws Exception {
        addTexts("One", "Two");
        click(R.id.add_sticker);
        answer(new Intent().putExtra("sticker", image("star.png", Color.RED).getPath()));
        // The layers are indexed in the order they were added; the panel lists them top first, so
        // the star is row 0 and One is row 2.
        View one = layer(0), two = layer(1), star = layer(2);
        click(R.id.btn_layControls);
        DragListView list = editor.findViewById(R.id.drag_list_view);
        // Each item is a Pair whose second part is the layer view that the row stands for.
        List<?> rows = list.getAdapter().getItemList();
        assertEquals(star, ((Pair<?, ?>) rows.get(0)).second);
        assertEquals(one, ((Pair<?, ?>) rows.get(2)).second);

        RecyclerView shown = list.getRecyclerView();
        // the star's row shows its image (red, larger than the layer), cropped from the layer as drawn
        Bitmap thumb = ((BitmapDrawable) ((ImageView) shown.getChildAt(0).findViewById(R.id.image1)).getDrawable()).getBitmap();
        // The source image is 400 x 300, so the thumbnail's ratio should be about 4 / 3 within
        // 0.05.
        assertEquals(4 / 3f, thumb.getWidth() / (float) thumb.getHeight(), 0.05);
        int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        // red, turned by the 1 degree of hue that a new sticker takes
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        // Row 1 is Two. The first tap locks it, so the drag leaves x alone; the second tap unlocks
        // it, so the next drag moves it 30 px.
        TestSupport.tap(shown.getChildAt(1).findViewById(R.id.img_lock));
        float x = two.getX();
        dragBody(two, 30, 0);
        assertEquals(x, two.getX(), 0);
        TestSupport.tap(shown.getChildAt(1).findViewById(R.id.img_lock));
        dragBody(two, 30, 0);
        // An exact match holds because ten 3 px steps add up to 30.
        assertEquals(x + 30, two.getX(), 0);
        // dragging on the canvas slid the panel out: it is opened again
        click(R.id.btn_layControls);

        // the star's handle dragged from the top row to the bottom one puts it under the texts
        View handle = shown.getChildAt(0).findViewById(R.id.img_updown);
        Rect at = new Rect();
        handle.getDrawingRect(at);
        // Turns the handle's rect into the list's coordinates, since drag dispatches to the list.
        list.offsetDescendantRectToMyCoords(handle, at);
        // The finger ends 2 px above the bottom of row 2, the last row. For example, with the
        // handle centre at 40 and the row bottom at 180, dy is 138.
        drag(list, at.centerX(), at.centerY(), 0, shown.getChildAt(2).getBottom() - at.centerY() - 2);
        // Two seconds let the drop settle and the editor apply the new order before the layer
        // indexes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The star is now the bottom layer at index 0, and the texts keep their order above it.
        assertEquals(star, layer(0));
        assertEquals(one, layer(1));
        assertEquals(two, layer(2));
    }

    /** Drags the layer's handle (screen coordinates) from right of its centre by (dx, dy). */
    private static void handle(View layer, int child, float from, float dx, float dy) {
        Rect shown = new Rect();
        // Per the javadoc, the drag points are in screen coordinates from the visible rect, not in
        // the child handle's own coordinates.
        layer.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX() + from, y = shown.exactCenterY();
        drag(((ViewGroup) layer).getChildAt(child), x, y, dx, dy);
    }

    private static float turn(View layer) {
        // Brings any rotation into [0, 360): -270 gives (-270 + 360) % 360 = 90, and 450 gives 90.
        return (layer.getRotation() % 360 + 360) % 360;
    }

    @Test
    public void layersAreDuplicatedMovedTurnedScaledAndDeletedByHandlesAndButtons() throws Exception {
        addTexts("One");
        // The duplicate becomes text 1 and takes the selection, while the original loses its
        // border.
        click(R.id.lay_dupliText);
        StickerTextView copy = text(1);
        assertEquals("One", copy.getTextInfo().getTEXT());
        assertTrue(copy.getBorderVisibility() && !text(0).getBorderVisibility());
        float x = copy.getX(), y = copy.getY();
        dragBody(copy, 40, 30);
        assertEquals(x + 40, copy.getX(), 0);
        assertEquals(y + 30, copy.getY(), 0);
        // Child 4 is dragged from 100 px right of the centre to 100 px below it. The angle around
        // the centre goes from 0 to 90 degrees, so the copy turns a quarter.
        handle(copy, 4, 100, -100, 100);
        assertEquals(90, turn(copy), 0.5);
        // turned a quarter, the sticker grows along its own axes: 30 px right and 10 down
        int width = copy.getWidth(), height = copy.getHeight();
        handle(copy, 6, 0, 30, 10);
        // Both sizes are checked with a tolerance of 2 px for rounding in the gesture.
        assertEquals(width + 20, copy.getTextInfo().getWIDTH(), 2);
        assertEquals(height - 60, copy.getTextInfo().getHEIGHT(), 2);

        click(R.id.add_sticker);
        answer(new Intent().putExtra("sticker", image("star.png", Color.RED).getPath()));
        // The sticker copy becomes layer 3 and is selected, while layer 2, the original star, is
        // not.
        click(R.id.lay_dupliStkr);
        ImageLayerView star = (ImageLayerView) layer(3);
        assertTrue(star.getBorderVisbilty() && !((ImageLayerView) layer(2)).getBorderVisbilty());
        ElementInfo before = star.getComponentInfo();
        click(R.id.rl_control);
        press(R.id.btnRightS);
        press(R.id.btnDownS);
        click(R.id.lay_sticker_size_control);
        press(R.id.ivIncreaseSticker);
        click(R.id.lay_sticker_fonts_rotate);
        press(R.id.ivIncreaseRotateSticker);
        ElementInfo after = star.getComponentInfo();
        // Each move press adds 2 px, and the 2 px size step keeps the centre by moving the
        // position back 1 px, which gives before + 2 - 1.
        assertEquals(before.getPOS_X() + 2 - 1, after.getPOS_X(), 0);
        assertEquals(before.getPOS_Y() + 2 - 1, after.getPOS_Y(), 0);
        assertEquals(before.getWIDTH() + 2, after.getWIDTH());
        assertEquals(1, after.getROTATION(), 0);
        // Child 3 of the sticker takes the same quarter-turn drag on top of its 1 degree.
        handle(star, 3, 100, -100, 100);
        assertEquals(1 + 90, turn(star), 0.5);
        // The finger moves from 50 px to 100 px right of the centre, so the distance doubles and
        // so does the width.
        handle(star, 4, 50, 50, 0);
        assertEquals(2 * after.getWIDTH(), star.getComponentInfo().getWIDTH(), 2);

        // the text copy's delete handle removes it with the selected layer next to it; its panel closes
        click(R.id.center_rel);
        tap(copy, SystemClock.uptimeMillis());
        tap(layer(2), SystemClock.uptimeMillis());
        // The text panel is opened first so the test can check that the delete closes
        // lay_TextMain.
        click(R.id.lay_size_control);
        TestSupport.tap(copy.getChildAt(5));
        // Four layers less the copy and the selected star leave 2: the first text and the sticker
        // copy, now at index 1.
        assertEquals(2, CreateCoverActivityLand.canvasLayout.getChildCount());
        assertTrue(layer(0) == text(0) && layer(1) == star);
        assertEquals(View.GONE, editor.findViewById(R.id.lay_TextMain).getVisibility());
    }

    /** Undo or redo, and the layers rebuilt from the snapshot. */
    private void step(int id) throws Exception {
        // After the click, the test waits up to 5000 ms for the undo progress view to be gone,
        // which marks the rebuild from the snapshot as done.
        click(id);
        View loading = editor.findViewById(R.id.progress_undo);
        TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE, 5000);
    }

    @Test
    public void undoAndRedoGoOverEachKindOfChange() throws Exception {
        addTexts("One");
        float x = layer(0).getX();
        click(R.id.lay_fonts_style);
        click(R.id.btnBoldFont);
        click(R.id.btnUnderlineFont);
        dragBody(layer(0), 30, 0);
        click(R.id.add_sticker);
        answer(new Intent().putExtra("sticker", image("star.png", Color.RED).getPath()));
        click(R.id.rl_opacity);
        progress(R.id.alpha_seekBar, 100);
        // Ends the opacity change, as a real drag on the bar would.
        editor.onStopTrackingTouch(editor.findViewById(R.id.alpha_seekBar));
        click(R.id.lay_dupliStkr);
        click(R.id.center_rel);
        tap(layer(0), SystemClock.uptimeMillis());
        // Child 5 of a text layer is its delete handle, and this press leaves only the two
        // stickers.
        TestSupport.tap(text(0).getChildAt(5));
        idle();
        assertEquals(2, CreateCoverActivityLand.canvasLayout.getChildCount());

        // Undos walk back one change each: first the text comes back, then the duplicate goes,
        // then the opacity returns to 255, the sticker goes, the move reverts and lastly the
        // underline is removed.
        step(R.id.edit_undo);
        assertEquals("One", text(0).getTextInfo().getTEXT());
        step(R.id.edit_undo);
        assertEquals(2, CreateCoverActivityLand.canvasLayout.getChildCount());
        step(R.id.edit_undo);
        assertEquals(255, sticker(1).getSTC_OPACITY());
        step(R.id.edit_undo);
        assertEquals(1, CreateCoverActivityLand.canvasLayout.getChildCount());
        step(R.id.edit_undo);
        assertEquals(x, layer(0).getX(), 0);
        assertEquals(1, text(0).getTextInfo().getBold());
        Spanned shown = SpannableString.valueOf(((TextView) text(0).getChildAt(1)).getText());
        assertEquals(1, shown.getSpans(0, shown.length(), UnderlineSpan.class).length);
        step(R.id.edit_undo);
        assertEquals(0, text(0).getTextInfo().getUnderline());

        // Six redos replay the six undone changes, ending with the text deleted and both stickers
        // at opacity 100.
        for (int i = 0; i < 6; i++) {
            step(R.id.edit_redo);
        }
        assertEquals(2, CreateCoverActivityLand.canvasLayout.getChildCount());
        assertEquals(100, sticker(0).getSTC_OPACITY());
        assertEquals(100, sticker(1).getSTC_OPACITY());
    }

    @Test
    public void undoWritesBackABundledStickerWhoseFileIsGone() throws Exception {
        // a sticker named after one of the app's drawables
        File bundled = image("o1.png", Color.RED);
        click(R.id.add_sticker);
        answer(new Intent().putExtra("sticker", bundled.getPath()));
        addTexts("One");
        // The file is deleted after a later change, so undo has to restore the sticker without it;
        // the assertions expect the same path to be written again.
        assertTrue(bundled.delete());

        step(R.id.edit_undo);
        // An extra wait until only the sticker is left, beyond the hidden progress view.
        TestSupport.idleUntil(() -> CreateCoverActivityLand.canvasLayout.getChildCount() == 1, 5000);
        assertEquals(1, CreateCoverActivityLand.canvasLayout.getChildCount());
        assertEquals(bundled.getPath(), sticker(0).getSTKR_PATH());
        assertTrue(bundled.isFile());
    }

    @Test
    public void backClosesTheSelectionThenAsksBeforeLeaving() {
        addTexts("One");
        // The first back press only clears the selection and shows no exit dialog. Back then asks
        // through a dialog where no keeps the editor open and yes finishes it.
        editor.onBackPressed();
        assertTrue(!text(0).getBorderVisibility() && !ShadowDialog.getLatestDialog().isShowing());
        click(R.id.btn_bckprass);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_no));
        assertTrue(!editor.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        editor.onBackPressed();
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertTrue(editor.isFinishing());
    }
}
