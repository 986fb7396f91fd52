/*
 * Saves one design with two text layers and a sticker through DatabaseHelper, closes it, then
 * reads everything back through a new getInstance call and checks each stored field. A template of
 * another type is saved first, so the list query must filter by type.
 */
package com.tordetra.flyermaker.socialmediapostmaker.handler;

import static org.junit.Assert.assertEquals;

import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** A saved design comes back with its settings and its layers in stack order, after a close. */
    @Test
    public void savedDesignRoundTrip() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        TemplateInfo other = new TemplateInfo();
        other.setTYPE("FRAME");
        // This FRAME template is saved first, so getTemplateList("USER") must skip it and return
        // exactly one design.
        db.insertTemplate(other);
        TemplateInfo design = new TemplateInfo();
        design.setTYPE("USER");
        design.setRATIO("16:9");
        // Apostrophes here and in the text below check that values containing quotes are stored
        // and read back unchanged.
        design.setTEMP_PATH("/files/design's background.png");
        design.setSEEK_VALUE("90");
        design.setOVERLAY_NAME("o2");
        design.setOVERLAY_OPACITY(80);
        // insertTemplate returns the new row id as a long; the layers store it as an int template
        // id.
        long id = db.insertTemplate(design);

        TextInfo top = new TextInfo();
        top.setTEMPLATE_ID((int) id);
        // ORDER 2 is inserted before ORDER 0, so reading "First" at index 0 proves the text list
        // is sorted by ORDER, not by insertion.
        top.setORDER(2);
        top.setTEXT("Sale's on");
        top.setPOS_X(12.5f);
        top.setWIDTH(300);
        top.setROTATION(30f);
        top.setBG_DRAWABLE("btxt3");
        top.setFontAlignment(2);
        top.setBold(1);
        db.insertTextInfo(top);
        TextInfo bottom = new TextInfo();
        bottom.setTEMPLATE_ID((int) id);
        bottom.setORDER(0);
        bottom.setTEXT("First");
        db.insertTextInfo(bottom);
        ElementInfo sticker = new ElementInfo();
        sticker.setTEMPLATE_ID((int) id);
        sticker.setORDER(1);
        sticker.setTYPE("STICKER");
        sticker.setSTKR_PATH("/files/cat/7/star.png");
        sticker.setSTC_OPACITY(128);
        sticker.setSTC_HUE(40);
        db.insertElementInfo(sticker);
        // The reads come after close, so the helper fetched again must serve them once closed.
        db.close();

        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        List<TemplateInfo> designs = db.getTemplateList("USER");
        assertEquals(1, designs.size());
        TemplateInfo back = designs.get(0);
        assertEquals((int) id, back.getTEMPLATE_ID());
        assertEquals("16:9", back.getRATIO());
        assertEquals("/files/design's background.png", back.getTEMP_PATH());
        assertEquals("90", back.getSEEK_VALUE());
        assertEquals(80, back.getOVERLAY_OPACITY());

        List<TextInfo> texts = db.getTextInfoList((int) id);
        assertEquals(2, texts.size());
        assertEquals("First", texts.get(0).getTEXT());
        TextInfo topBack = texts.get(1);
        assertEquals("Sale's on", topBack.getTEXT());
        assertEquals(2, topBack.getORDER());
        // A delta of 0 demands that the float survives storage exactly; 12.5 and 30 are exact in
        // binary.
        assertEquals(12.5f, topBack.getPOS_X(), 0);
        assertEquals(300, topBack.getWIDTH());
        assertEquals(30f, topBack.getROTATION(), 0);
        assertEquals("btxt3", topBack.getBG_DRAWABLE());
        assertEquals(2, topBack.getFontAlignment());
        assertEquals(1, topBack.getBold());

        List<ElementInfo> stickers = db.getComponentInfoList((int) id, "STICKER");
        assertEquals(1, stickers.size());
        assertEquals("/files/cat/7/star.png", stickers.get(0).getSTKR_PATH());
        assertEquals(1, stickers.get(0).getORDER());
        assertEquals(128, stickers.get(0).getSTC_OPACITY());
        assertEquals(40, stickers.get(0).getSTC_HUE());
        // The text layers went in through insertTextInfo, so an element query for TEXT finds none.
        assertEquals(0, db.getComponentInfoList((int) id, "TEXT").size());
        db.close();
    }
}
