/*
 * Robolectric tests of the saved-designs screen. Each test starts from an empty designs database,
 * and saveDesign inserts USER rows with their thumbnail files. The tests check the grid's count,
 * the empty message, thumbnail loading and which editor a tap starts. A tapped design's list
 * position goes into the position extra, and its ratio picks the editor. Rows show in the order
 * they were inserted.
 */
package com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkDesignActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The database helper is kept for the process, so forgetting it gives each test an empty
        // database.
        TestSupport.forgetDatabase();
    }

    /** A design as the editor saves it: a "USER" row with its thumbnail file. */
    private static void saveDesign(String ratio) {
        TemplateInfo design = new TemplateInfo();
        design.setTYPE("USER");
        design.setRATIO(ratio);
        // A 40 x 30 bitmap is written through saveBitmapObject, and its return value becomes the
        // row's thumbnail URI.
        design.setTHUMB_URI(AllConstants.saveBitmapObject(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertTemplate(design);
    }

    /**
     * Idling the main looper after the scroll binds the holder, so the lookup doesn't return null.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void savedDesignsShowWithThumbnailsAndReopenInTheEditor() throws Exception {
        saveDesign("16:9");
        saveDesign("1080:1350");
        WorkDesignActivity edit = Robolectric.buildActivity(WorkDesignActivity.class).setup().get();
        RecyclerView grid = edit.findViewById(R.id.gridView);
        // Two saved rows give two cells, and the empty message stays hidden.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, edit.findViewById(R.id.rel_text).getVisibility());
        ImageView thumbnail = cell(grid, 1).findViewById(R.id.imgDesign);
        // The thumbnail arrives asynchronously, so the test idles for up to ten seconds until a
        // drawable is set.
        TestSupport.idleUntil(() -> thumbnail.getDrawable() != null, 10_000);
        assertNotNull(thumbnail.getDrawable());

        // by its place in the list, in the editor for its ratio
        TestSupport.tap(cell(grid, 1));
        // Position 1 is the 1080:1350 design, which opens CreateLogoActivity.
        Intent editor = shadowOf(edit).getNextStartedActivity();
        assertEquals(CreateLogoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("USER", editor.getStringExtra("Temp_Type"));
        // -1 is the default, so it would show up if the position extra were missing.
        assertEquals(1, editor.getIntExtra("position", -1));
        TestSupport.tap(cell(grid, 0));
        editor = shadowOf(edit).getNextStartedActivity();
        // Position 0 is the 16:9 design, which opens the landscape editor.
        assertEquals(CreateCoverActivityLand.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getIntExtra("position", -1));
    }

    @Test
    public void noSavedDesignShowsTheEmptyMessage() {
        WorkDesignActivity edit = Robolectric.buildActivity(WorkDesignActivity.class).setup().get();
        // With no USER rows the adapter is empty and rel_text is shown.
        assertEquals(0, ((RecyclerView) edit.findViewById(R.id.gridView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rel_text).getVisibility());
    }
}
