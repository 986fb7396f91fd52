/*
 * Saves and reloads user designs in a local SQLite database. A design is written with
 * insertTemplate first. The row id it returns must be set as TEMPLATE_ID on each TextInfo and
 * ElementInfo before they go through insertTextInfo and insertElementInfo. Reading follows the
 * same path: getTemplateList gives the designs, then getTextInfoList and getComponentInfoList
 * fetch each design's layers by its TEMPLATE_ID. Every caller goes through the single instance
 * from getInstance, so the screens share one helper and its connection. The private readers str
 * and num look columns up by name, and str turns NULL text into an empty string.
 */
package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The designs the user saved: one row per design in TEMPLATES (type "USER"), with its text layers
 * in TEXT_INFO and its image layers in COMPONENT_INFO, both keyed by the design's TEMPLATE_ID and
 * stacked by LAYER_ORDER (the child index on the canvas).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "designs.db";
    private static final int DB_VERSION = 1;
    private static final String TEMPLATES = "TEMPLATES";
    private static final String TEXT_INFO = "TEXT_INFO";
    private static final String COMPONENT_INFO = "COMPONENT_INFO";
    /**
     * The one shared helper, created on first use inside the synchronized getInstance so that two
     * threads cannot build two of them.
     */
    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is held rather than the caller's, so the static instance
            // does not keep an activity alive after it closes.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // No cursor factory is passed. With DB_VERSION 1, onCreate runs once, when designs.db does
        // not exist yet.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TEMPLATE_ID is INTEGER PRIMARY KEY AUTOINCREMENT, which makes it the SQLite rowid. The
        // id that insert returns is therefore the design's TEMPLATE_ID, and ids keep growing with
        // each save.
        db.execSQL("CREATE TABLE " + TEMPLATES + " (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, THUMB_URI TEXT,"
                + " FRAME_NAME TEXT, RATIO TEXT, PROFILE_TYPE TEXT, SEEK_VALUE TEXT, TYPE TEXT, TEMP_PATH TEXT,"
                + " TEMPCOLOR TEXT, OVERLAY_NAME TEXT, OVERLAY_OPACITY INTEGER, OVERLAY_BLUR INTEGER)");
        // Text layers. TEMPLATE_ID here is a plain integer column, so the link to TEMPLATES holds
        // only as long as callers store the right id. LAYER_ORDER is the column the reads sort on.
        db.execSQL("CREATE TABLE " + TEXT_INFO + " (TEXT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER,"
                + " LAYER_ORDER INTEGER, TYPE TEXT, POS_X REAL, POS_Y REAL, WIDTH INTEGER, HEIGHT INTEGER, TEXT TEXT,"
                + " FONT_NAME TEXT, TEXT_COLOR INTEGER, TEXT_ALPHA INTEGER, SHADOW_COLOR INTEGER, SHADOW_PROG INTEGER,"
                + " BG_COLOR INTEGER, BG_DRAWABLE TEXT, BG_ALPHA INTEGER, ROTATION REAL, FIELD_ONE INTEGER,"
                + " FIELD_TWO TEXT, FIELD_THREE TEXT, FIELD_FOUR TEXT, FONT_STYLE INTEGER, ALIGNMENT INTEGER,"
                + " BOLD INTEGER, ITALIC INTEGER, UNDERLINE INTEGER, STRIKE INTEGER, LOCK_UNLOCK INTEGER)");
        // Image layers, linked to TEMPLATES the same way. TYPE lets getComponentInfoList read one
        // kind of image layer at a time.
        db.execSQL("CREATE TABLE " + COMPONENT_INFO + " (COMP_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER,"
                + " LAYER_ORDER INTEGER, TYPE TEXT, POS_X REAL, POS_Y REAL, WIDTH INTEGER, HEIGHT INTEGER,"
                + " ROTATION REAL, RES_ID TEXT, STC_COLOR INTEGER, STC_OPACITY INTEGER, STC_HUE INTEGER,"
                + " STKR_PATH TEXT, COLORTYPE TEXT, FIELD_ONE INTEGER, FIELD_TWO TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the design and returns its new TEMPLATE_ID (the row id). */
    public long insertTemplate(TemplateInfo info) {
        // TEMPLATE_ID is not put, so SQLite assigns it.
        ContentValues v = new ContentValues();
        v.put("THUMB_URI", info.getTHUMB_URI());
        v.put("FRAME_NAME", info.getFRAME_NAME());
        v.put("RATIO", info.getRATIO());
        v.put("PROFILE_TYPE", info.getPROFILE_TYPE());
        v.put("SEEK_VALUE", info.getSEEK_VALUE());
        v.put("TYPE", info.getTYPE());
        v.put("TEMP_PATH", info.getTEMP_PATH());
        v.put("TEMPCOLOR", info.getTEMPCOLOR());
        v.put("OVERLAY_NAME", info.getOVERLAY_NAME());
        v.put("OVERLAY_OPACITY", info.getOVERLAY_OPACITY());
        v.put("OVERLAY_BLUR", info.getOVERLAY_BLUR());
        // insert returns the new row id, which is the TEMPLATE_ID, or -1 if the insert fails.
        // Callers need this id before they store any of the design's layers.
        return getWritableDatabase().insert(TEMPLATES, null, v);
    }

    public long insertTextInfo(TextInfo t) {
        ContentValues v = new ContentValues();
        // This must be the id insertTemplate returned. Otherwise the layer never appears in
        // getTextInfoList for that design.
        v.put("TEMPLATE_ID", t.getTEMPLATE_ID());
        // The layer's order is stored as LAYER_ORDER, so the reads return layers in the saved
        // stacking order.
        v.put("LAYER_ORDER", t.getORDER());
        v.put("TYPE", t.getTYPE());
        v.put("POS_X", t.getPOS_X());
        v.put("POS_Y", t.getPOS_Y());
        v.put("WIDTH", t.getWIDTH());
        v.put("HEIGHT", t.getHEIGHT());
        v.put("TEXT", t.getTEXT());
        v.put("FONT_NAME", t.getFONT_NAME());
        v.put("TEXT_COLOR", t.getTEXT_COLOR());
        v.put("TEXT_ALPHA", t.getTEXT_ALPHA());
        v.put("SHADOW_COLOR", t.getSHADOW_COLOR());
        v.put("SHADOW_PROG", t.getSHADOW_PROG());
        v.put("BG_COLOR", t.getBG_COLOR());
        v.put("BG_DRAWABLE", t.getBG_DRAWABLE());
        v.put("BG_ALPHA", t.getBG_ALPHA());
        v.put("ROTATION", t.getROTATION());
        v.put("FIELD_ONE", t.getFIELD_ONE());
        v.put("FIELD_TWO", t.getFIELD_TWO());
        v.put("FIELD_THREE", t.getFIELD_THREE());
        v.put("FIELD_FOUR", t.getFIELD_FOUR());
        v.put("FONT_STYLE", t.getFontstyle());
        v.put("ALIGNMENT", t.getFontAlignment());
        v.put("BOLD", t.getBold());
        v.put("ITALIC", t.getItalic());
        v.put("UNDERLINE", t.getUnderline());
        v.put("STRIKE", t.getStrick());
        v.put("LOCK_UNLOCK", t.isLockUnlock());
        return getWritableDatabase().insert(TEXT_INFO, null, v);
    }

    public long insertElementInfo(ElementInfo e) {
        ContentValues v = new ContentValues();
        // As with text layers, this must be the TEMPLATE_ID returned by insertTemplate.
        v.put("TEMPLATE_ID", e.getTEMPLATE_ID());
        v.put("LAYER_ORDER", e.getORDER());
        // Reads filter on this TYPE, so the same value must later be passed to
        // getComponentInfoList, or the layer is never read back.
        v.put("TYPE", e.getTYPE());
        v.put("POS_X", e.getPOS_X());
        v.put("POS_Y", e.getPOS_Y());
        v.put("WIDTH", e.getWIDTH());
        v.put("HEIGHT", e.getHEIGHT());
        v.put("ROTATION", e.getROTATION());
        v.put("RES_ID", e.getRES_ID());
        v.put("STC_COLOR", e.getSTC_COLOR());
        v.put("STC_OPACITY", e.getSTC_OPACITY());
        v.put("STC_HUE", e.getSTC_HUE());
        v.put("STKR_PATH", e.getSTKR_PATH());
        v.put("COLORTYPE", e.getCOLORTYPE());
        v.put("FIELD_ONE", e.getFIELD_ONE());
        v.put("FIELD_TWO", e.getFIELD_TWO());
        return getWritableDatabase().insert(COMPONENT_INFO, null, v);
    }

    /** The designs of one type, oldest first. */
    public List<TemplateInfo> getTemplateList(String type) {
        // The list is always non-null. An unknown type or an empty table gives an empty list.
        List<TemplateInfo> list = new ArrayList<>();
        // The type is bound as a ? argument rather than joined into the SQL. Sorting by
        // TEMPLATE_ID gives save order, because the ids only grow. try-with-resources closes the
        // cursor even when a column lookup throws.
        try (Cursor c = getReadableDatabase().query(TEMPLATES, null, "TYPE = ?", new String[]{type},
                null, null, "TEMPLATE_ID")) {
            while (c.moveToNext()) {
                TemplateInfo t = new TemplateInfo();
                // The id is read with getInt directly instead of through num.
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
                t.setTEMPLATE_ID(c.getInt(c.getColumnIndexOrThrow("TEMPLATE_ID")));
                t.setTHUMB_URI(str(c, "THUMB_URI"));
                t.setFRAME_NAME(str(c, "FRAME_NAME"));
                t.setRATIO(str(c, "RATIO"));
                t.setPROFILE_TYPE(str(c, "PROFILE_TYPE"));
                t.setSEEK_VALUE(str(c, "SEEK_VALUE"));
                t.setTYPE(str(c, "TYPE"));
                t.setTEMP_PATH(str(c, "TEMP_PATH"));
                t.setTEMPCOLOR(str(c, "TEMPCOLOR"));
                t.setOVERLAY_NAME(str(c, "OVERLAY_NAME"));
                t.setOVERLAY_OPACITY(num(c, "OVERLAY_OPACITY"));
                t.setOVERLAY_BLUR(num(c, "OVERLAY_BLUR"));
                list.add(t);
            }
        }
        return list;
    }

    public ArrayList<TextInfo> getTextInfoList(int templateId) {
        ArrayList<TextInfo> list = new ArrayList<>();
        // Text layers of one design, sorted by LAYER_ORDER ascending. Adding them to the canvas in
        // list order rebuilds the saved stacking. A design with no text layers gives an empty
        // list.
        try (Cursor c = getReadableDatabase().query(TEXT_INFO, null, "TEMPLATE_ID = ?",
                new String[]{String.valueOf(templateId)}, null, null, "LAYER_ORDER")) {
            while (c.moveToNext()) {
                TextInfo t = new TextInfo();
                t.setTEMPLATE_ID(num(c, "TEMPLATE_ID"));
                t.setORDER(num(c, "LAYER_ORDER"));
                t.setTYPE(str(c, "TYPE"));
                // Positions and rotation are REAL columns and are read with getFloat. Sizes,
                // colours, alpha and style flags go through num as ints.
                t.setPOS_X(c.getFloat(c.getColumnIndexOrThrow("POS_X")));
                t.setPOS_Y(c.getFloat(c.getColumnIndexOrThrow("POS_Y")));
                t.setWIDTH(num(c, "WIDTH"));
                t.setHEIGHT(num(c, "HEIGHT"));
                t.setTEXT(str(c, "TEXT"));
                t.setFONT_NAME(str(c, "FONT_NAME"));
                t.setTEXT_COLOR(num(c, "TEXT_COLOR"));
                t.setTEXT_ALPHA(num(c, "TEXT_ALPHA"));
                t.setSHADOW_COLOR(num(c, "SHADOW_COLOR"));
                t.setSHADOW_PROG(num(c, "SHADOW_PROG"));
                t.setBG_COLOR(num(c, "BG_COLOR"));
                t.setBG_DRAWABLE(str(c, "BG_DRAWABLE"));
                t.setBG_ALPHA(num(c, "BG_ALPHA"));
                t.setROTATION(c.getFloat(c.getColumnIndexOrThrow("ROTATION")));
                t.setFIELD_ONE(num(c, "FIELD_ONE"));
                t.setFIELD_TWO(str(c, "FIELD_TWO"));
                t.setFIELD_THREE(str(c, "FIELD_THREE"));
                t.setFIELD_FOUR(str(c, "FIELD_FOUR"));
                t.setFontstyle(num(c, "FONT_STYLE"));
                t.setFontAlignment(num(c, "ALIGNMENT"));
                t.setBold(num(c, "BOLD"));
                t.setItalic(num(c, "ITALIC"));
                t.setUnderline(num(c, "UNDERLINE"));
                t.setStrick(num(c, "STRIKE"));
                // The lock state comes back as an int through num, whatever type isLockUnlock gave
                // when it was stored.
                t.setLockUnlock(num(c, "LOCK_UNLOCK"));
                list.add(t);
            }
        }
        return list;
    }

    public ArrayList<ElementInfo> getComponentInfoList(int templateId, String type) {
        ArrayList<ElementInfo> list = new ArrayList<>();
        // Both the design id and the type must match. A type that no element was saved with gives
        // an empty list, so loading every kind of image layer takes one call per type.
        try (Cursor c = getReadableDatabase().query(COMPONENT_INFO, null, "TEMPLATE_ID = ? AND TYPE = ?",
                new String[]{String.valueOf(templateId), type}, null, null, "LAYER_ORDER")) {
            while (c.moveToNext()) {
                ElementInfo e = new ElementInfo();
                e.setTEMPLATE_ID(num(c, "TEMPLATE_ID"));
                e.setORDER(num(c, "LAYER_ORDER"));
                e.setTYPE(str(c, "TYPE"));
                e.setPOS_X(c.getFloat(c.getColumnIndexOrThrow("POS_X")));
                e.setPOS_Y(c.getFloat(c.getColumnIndexOrThrow("POS_Y")));
                e.setWIDTH(num(c, "WIDTH"));
                e.setHEIGHT(num(c, "HEIGHT"));
                e.setROTATION(c.getFloat(c.getColumnIndexOrThrow("ROTATION")));
                e.setRES_ID(str(c, "RES_ID"));
                e.setSTC_COLOR(num(c, "STC_COLOR"));
                e.setSTC_OPACITY(num(c, "STC_OPACITY"));
                e.setSTC_HUE(num(c, "STC_HUE"));
                e.setSTKR_PATH(str(c, "STKR_PATH"));
                e.setCOLORTYPE(str(c, "COLORTYPE"));
                e.setFIELD_ONE(num(c, "FIELD_ONE"));
                e.setFIELD_TWO(str(c, "FIELD_TWO"));
                list.add(e);
            }
        }
        return list;
    }

    /**
     * SQL NULL becomes an empty string, so callers can use every text field without a null check.
     */
    private static String str(Cursor c, String column) {
        String s = c.getString(c.getColumnIndexOrThrow(column));
        return s == null ? "" : s;
    }

    /**
     * Integer columns are read as int and looked up by name, so neither reader depends on the
     * table's column order.
     */
    private static int num(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
