/*
 * Holds one text layer as plain mutable fields, read and written only through getters and setters.
 * The long constructor fills it from a server template's values and turns the caps and align
 * strings into codes through toInt. Every field the constructor does not take keeps its
 * initializer or Java's zero default: the background, the four rotate progress values, italic,
 * underline, strick and lock. getTEXT_ALPHA and getOpacity both read TEXT_ALPHA, so a write
 * through setTEXT_ALPHA shows in both.
 */
package com.tordetra.flyermaker.socialmediapostmaker.model;

/**
 * A text layer as the editor snapshots it and DatabaseHelper stores it: geometry in canvas pixels,
 * text and style, and its place in the layer stack (ORDER = child index on the canvas).
 */
public class TextInfo {
    private int TEMPLATE_ID;
    private int ORDER;
    /**
     * Starts as "TEXT" for every instance, whichever constructor builds it; only setTYPE changes
     * it.
     */
    private String TYPE = "TEXT";
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    /**
     * TEXT and FONT_NAME start as "" but the long constructor assigns whatever it is passed, so a
     * null argument leaves them null.
     */
    private String TEXT = "";
    private String FONT_NAME = "";
    private int TEXT_COLOR;
    /** Text alpha 0..255; getOpacity() reads the same value. */
    private int TEXT_ALPHA = 255;
    private int SHADOW_COLOR;
    private int SHADOW_PROG;
    private int BG_COLOR;
    /** Name of a btxt drawable, or "0" for none. */
    private String BG_DRAWABLE = "0";
    private int BG_ALPHA;
    private float ROTATION;
    /**
     * All four start at 0 and no constructor sets them, so a template text loads with no 3D or
     * curve rotation until the setters run.
     */
    private int XRotateProg, YRotateProg, ZRotateProg, CurveRotateProg;
    private int FIELD_ONE;
    /**
     * These start as "" only for the no-argument constructor; the long constructor copies its
     * arguments as given.
     */
    private String FIELD_TWO = "", FIELD_THREE = "", FIELD_FOUR = "";
    /** 0 as typed, 1 lower case, 2 upper case. */
    private int Fontstyle;
    /** 0 left, 1 centre, 2 right. */
    private int FontAlignment = 1;
    private int Bold, Italic, Underline, Strick;
    /** 1 locked, anything else unlocked. */
    private int LockUnlock;

    /**
     * Keeps every initializer, so an instance filled through setters starts unlocked (0), centred,
     * fully opaque and with no background drawable ("0").
     */
    public TextInfo() {
    }

    /**
     * A text of a server template, with its geometry already in canvas pixels; caps and align are
     * the server's numbers as text (font style and alignment codes).
     */
    public TextInfo(int templateId, int order, String text, float curve, String caps, int bold, int alpha,
                    float posX, float posY, int width, int height, float rotation, String fontName, int textColor,
                    int shadowColor, int shadowProg, float scaleX, float scaleY, String align, int fieldOne,
                    String fieldTwo, String fieldThree, String fieldFour) {
        TEMPLATE_ID = templateId;
        ORDER = order;
        TEXT = text;
        // A caps value that does not parse falls back to 0 (as typed); for example "2" gives upper
        // case, while "x" or null gives 0.
        Fontstyle = toInt(caps, 0);
        Bold = bold;
        TEXT_ALPHA = alpha;
        POS_X = posX;
        POS_Y = posY;
        WIDTH = width;
        HEIGHT = height;
        ROTATION = rotation;
        FONT_NAME = fontName;
        TEXT_COLOR = textColor;
        SHADOW_COLOR = shadowColor;
        SHADOW_PROG = shadowProg;
        // Falls back to 1 (centre), the same as the field's default, so a bad align string keeps
        // the usual centring.
        FontAlignment = toInt(align, 1);
        FIELD_ONE = fieldOne;
        FIELD_TWO = fieldTwo;
        FIELD_THREE = fieldThree;
        FIELD_FOUR = fieldFour;
    }

    /**
     * Trims before parsing, so " 2 " gives 2. Catching RuntimeException covers both the
     * NumberFormatException from text like "abc" and the NullPointerException from trim() on null;
     * either one returns otherwise.
     */
    private static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public int getTEMPLATE_ID() { return TEMPLATE_ID; }
    public void setTEMPLATE_ID(int templateId) { TEMPLATE_ID = templateId; }
    public int getORDER() { return ORDER; }
    public void setORDER(int order) { ORDER = order; }
    public String getTYPE() { return TYPE; }
    public void setTYPE(String type) { TYPE = type; }
    public float getPOS_X() { return POS_X; }
    public void setPOS_X(float posX) { POS_X = posX; }
    public float getPOS_Y() { return POS_Y; }
    public void setPOS_Y(float posY) { POS_Y = posY; }
    public int getWIDTH() { return WIDTH; }
    public void setWIDTH(int width) { WIDTH = width; }
    public int getHEIGHT() { return HEIGHT; }
    public void setHEIGHT(int height) { HEIGHT = height; }
    public String getTEXT() { return TEXT; }
    public void setTEXT(String text) { TEXT = text; }
    public String getFONT_NAME() { return FONT_NAME; }
    public void setFONT_NAME(String fontName) { FONT_NAME = fontName; }
    public int getTEXT_COLOR() { return TEXT_COLOR; }
    public void setTEXT_COLOR(int textColor) { TEXT_COLOR = textColor; }
    public int getTEXT_ALPHA() { return TEXT_ALPHA; }
    /**
     * Reads the same field as getTEXT_ALPHA; there is no separate opacity value to keep in step.
     */
    public int getOpacity() { return TEXT_ALPHA; }
    public void setTEXT_ALPHA(int textAlpha) { TEXT_ALPHA = textAlpha; }
    public int getSHADOW_COLOR() { return SHADOW_COLOR; }
    public void setSHADOW_COLOR(int shadowColor) { SHADOW_COLOR = shadowColor; }
    public int getSHADOW_PROG() { return SHADOW_PROG; }
    public void setSHADOW_PROG(int shadowProg) { SHADOW_PROG = shadowProg; }
    public int getBG_COLOR() { return BG_COLOR; }
    public void setBG_COLOR(int bgColor) { BG_COLOR = bgColor; }
    public String getBG_DRAWABLE() { return BG_DRAWABLE; }
    public void setBG_DRAWABLE(String bgDrawable) { BG_DRAWABLE = bgDrawable; }
    public int getBG_ALPHA() { return BG_ALPHA; }
    public void setBG_ALPHA(int bgAlpha) { BG_ALPHA = bgAlpha; }
    public float getROTATION() { return ROTATION; }
    public void setROTATION(float rotation) { ROTATION = rotation; }
    public int getXRotateProg() { return XRotateProg; }
    public void setXRotateProg(int value) { XRotateProg = value; }
    public int getYRotateProg() { return YRotateProg; }
    public void setYRotateProg(int value) { YRotateProg = value; }
    public int getZRotateProg() { return ZRotateProg; }
    public void setZRotateProg(int value) { ZRotateProg = value; }
    public int getCurveRotateProg() { return CurveRotateProg; }
    public void setCurveRotateProg(int value) { CurveRotateProg = value; }
    public int getFIELD_ONE() { return FIELD_ONE; }
    public void setFIELD_ONE(int value) { FIELD_ONE = value; }
    public String getFIELD_TWO() { return FIELD_TWO; }
    public void setFIELD_TWO(String value) { FIELD_TWO = value; }
    public String getFIELD_THREE() { return FIELD_THREE; }
    public void setFIELD_THREE(String value) { FIELD_THREE = value; }
    public String getFIELD_FOUR() { return FIELD_FOUR; }
    public void setFIELD_FOUR(String value) { FIELD_FOUR = value; }
    public int getFontstyle() { return Fontstyle; }
    public void setFontstyle(int fontstyle) { Fontstyle = fontstyle; }
    public int getFontAlignment() { return FontAlignment; }
    public void setFontAlignment(int fontAlignment) { FontAlignment = fontAlignment; }
    public int getBold() { return Bold; }
    public void setBold(int bold) { Bold = bold; }
    public int getItalic() { return Italic; }
    public void setItalic(int italic) { Italic = italic; }
    public int getUnderline() { return Underline; }
    public void setUnderline(int underline) { Underline = underline; }
    public int getStrick() { return Strick; }
    public void setStrick(int strick) { Strick = strick; }
    /**
     * Returns the int code, not a boolean, so callers must compare it with 1 to test for locked.
     */
    public int isLockUnlock() { return LockUnlock; }
    public void setLockUnlock(int lockUnlock) { LockUnlock = lockUnlock; }
}
