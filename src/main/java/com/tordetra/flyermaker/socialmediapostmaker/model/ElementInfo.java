/*
 * Holds one image layer's full state as plain fields with unchecked getters and setters. A layer
 * is filled either all at once through the long constructor or field by field after the
 * no-argument one. The string fields start empty instead of null, so comparisons and storage work
 * on a fresh layer until a caller sets null.
 */
package com.tordetra.flyermaker.socialmediapostmaker.model;

import android.graphics.Bitmap;

/**
 * An image layer (sticker) as the editor snapshots it and DatabaseHelper stores it: geometry in
 * canvas pixels, look (opacity, colour, hue), its image (STKR_PATH file, else RES_ID as a drawable
 * name or file path, else BITMAP) and its place in the layer stack (ORDER = child index).
 */
public class ElementInfo {
    private int TEMPLATE_ID;
    private float POS_X;
    private float POS_Y;
    /**
     * Size is whole pixels while position and rotation are floats, so a fractional size must be
     * rounded or cut by the caller before it is stored.
     */
    private int WIDTH;
    private int HEIGHT;
    private float ROTATION;
    private String RES_ID = "";
    /**
     * The no-argument constructor keeps this default, so a layer built that way is a sticker
     * unless setTYPE changes it.
     */
    private String TYPE = "STICKER";
    private int ORDER;
    private int STC_COLOR;
    /**
     * Starts at 255, not 0; the long constructor always overwrites it with stcOpacity.
     */
    private int STC_OPACITY = 255;
    private int STC_HUE;
    private String STKR_PATH = "";
    private String COLORTYPE = "";
    private int FIELD_ONE;
    private String FIELD_TWO = "";
    private Bitmap BITMAP;

    /**
     * Leaves every default in place: TYPE "STICKER", opacity 255, empty strings, other numbers 0
     * and a null bitmap.
     */
    public ElementInfo() {
    }

    /** A sticker of a server template, with its geometry already in canvas pixels. */
    public ElementInfo(int templateId, float posX, float posY, int width, int height, float rotation, float yRotation,
                       String unused, String type, int order, int stcColor, int stcOpacity, int xRotateProg,
                       int yRotateProg, int zRotateProg, int scaleProg, String resId, String colorType, int fieldOne,
                       int stcHue, String stkrPath, String fieldTwo, String fieldThree, Bitmap bitmap, Object extra,
                       int fieldFive) {
        // Arguments are matched to fields purely by position, so the order of the many int and
        // String parameters must be kept exactly when calling; null passed for resId, colorType,
        // stkrPath or fieldTwo replaces their empty-string defaults with null.
        TEMPLATE_ID = templateId;
        POS_X = posX;
        POS_Y = posY;
        WIDTH = width;
        HEIGHT = height;
        ROTATION = rotation;
        TYPE = type;
        ORDER = order;
        STC_COLOR = stcColor;
        STC_OPACITY = stcOpacity;
        RES_ID = resId;
        COLORTYPE = colorType;
        FIELD_ONE = fieldOne;
        STC_HUE = stcHue;
        STKR_PATH = stkrPath;
        FIELD_TWO = fieldTwo;
        BITMAP = bitmap;
    }

    /**
     * Accessors perform no checks: any int is accepted for size, order, colour and hue, and string
     * setters accept null.
     */
    public int getTEMPLATE_ID() { return TEMPLATE_ID; }
    public void setTEMPLATE_ID(int templateId) { TEMPLATE_ID = templateId; }
    public float getPOS_X() { return POS_X; }
    public void setPOS_X(float posX) { POS_X = posX; }
    public float getPOS_Y() { return POS_Y; }
    public void setPOS_Y(float posY) { POS_Y = posY; }
    public int getWIDTH() { return WIDTH; }
    public void setWIDTH(int width) { WIDTH = width; }
    public int getHEIGHT() { return HEIGHT; }
    public void setHEIGHT(int height) { HEIGHT = height; }
    public float getROTATION() { return ROTATION; }
    public void setROTATION(float rotation) { ROTATION = rotation; }
    public String getRES_ID() { return RES_ID; }
    public void setRES_ID(String resId) { RES_ID = resId; }
    public String getTYPE() { return TYPE; }
    public void setTYPE(String type) { TYPE = type; }
    public int getORDER() { return ORDER; }
    public void setORDER(int order) { ORDER = order; }
    public int getSTC_COLOR() { return STC_COLOR; }
    public void setSTC_COLOR(int color) { STC_COLOR = color; }
    public int getSTC_OPACITY() { return STC_OPACITY; }
    public void setSTC_OPACITY(int opacity) { STC_OPACITY = opacity; }
    public int getSTC_HUE() { return STC_HUE; }
    public void setSTC_HUE(int hue) { STC_HUE = hue; }
    public String getSTKR_PATH() { return STKR_PATH; }
    public void setSTKR_PATH(String path) { STKR_PATH = path; }
    public String getCOLORTYPE() { return COLORTYPE; }
    public void setCOLORTYPE(String colorType) { COLORTYPE = colorType; }
    public int getFIELD_ONE() { return FIELD_ONE; }
    public void setFIELD_ONE(int value) { FIELD_ONE = value; }
    public String getFIELD_TWO() { return FIELD_TWO; }
    public void setFIELD_TWO(String value) { FIELD_TWO = value; }
    public Bitmap getBITMAP() { return BITMAP; }
    public void setBITMAP(Bitmap bitmap) { BITMAP = bitmap; }
}
