/*
 * Bundles one design's scalar settings with its two layer lists; callers fill it through setters
 * and read it back to store or restore the design. Nothing is validated, so values pass through
 * unchanged.
 */
package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;

/**
 * One saved design (a row of DatabaseHelper's template table) or one undo/redo snapshot of the
 * editor: the background and overlay settings, with the text and image layers it holds.
 */
public class TemplateInfo {
    /**
     * Defaults to 0 until set.
     */
    private int TEMPLATE_ID;
    private String THUMB_URI = "";
    private String FRAME_NAME = "";
    private String RATIO = "";
    private String PROFILE_TYPE = "";
    /**
     * Unlike the other strings, it starts as "0", so parsing it as a number works on a fresh
     * object.
     */
    private String SEEK_VALUE = "0";
    private String TYPE = "";
    private String TEMP_PATH = "";
    private String TEMPCOLOR = "";
    private String OVERLAY_NAME = "";
    /**
     * Overlay opacity and blur default to 0, unlike ElementInfo's opacity default of 255.
     */
    private int OVERLAY_OPACITY;
    private int OVERLAY_BLUR;
    /**
     * Both lists start empty, not null, so a design with no layers can be iterated straight away.
     */
    private ArrayList<TextInfo> textInfoArrayList = new ArrayList<>();
    private ArrayList<ElementInfo> elementInfoArrayList = new ArrayList<>();

    public int getTEMPLATE_ID() { return TEMPLATE_ID; }
    public void setTEMPLATE_ID(int templateId) { TEMPLATE_ID = templateId; }
    public String getTHUMB_URI() { return THUMB_URI; }
    public void setTHUMB_URI(String thumbUri) { THUMB_URI = thumbUri; }
    public String getFRAME_NAME() { return FRAME_NAME; }
    public void setFRAME_NAME(String frameName) { FRAME_NAME = frameName; }
    public String getRATIO() { return RATIO; }
    public void setRATIO(String ratio) { RATIO = ratio; }
    public String getPROFILE_TYPE() { return PROFILE_TYPE; }
    public void setPROFILE_TYPE(String profileType) { PROFILE_TYPE = profileType; }
    public String getSEEK_VALUE() { return SEEK_VALUE; }
    public void setSEEK_VALUE(String seekValue) { SEEK_VALUE = seekValue; }
    public String getTYPE() { return TYPE; }
    public void setTYPE(String type) { TYPE = type; }
    public String getTEMP_PATH() { return TEMP_PATH; }
    public void setTEMP_PATH(String tempPath) { TEMP_PATH = tempPath; }
    public String getTEMPCOLOR() { return TEMPCOLOR; }
    public void setTEMPCOLOR(String tempColor) { TEMPCOLOR = tempColor; }
    public String getOVERLAY_NAME() { return OVERLAY_NAME; }
    public void setOVERLAY_NAME(String overlayName) { OVERLAY_NAME = overlayName; }
    public int getOVERLAY_OPACITY() { return OVERLAY_OPACITY; }
    public void setOVERLAY_OPACITY(int overlayOpacity) { OVERLAY_OPACITY = overlayOpacity; }
    public int getOVERLAY_BLUR() { return OVERLAY_BLUR; }
    public void setOVERLAY_BLUR(int overlayBlur) { OVERLAY_BLUR = overlayBlur; }
    public ArrayList<TextInfo> getTextInfoArrayList() { return textInfoArrayList; }
    /**
     * Setters keep the caller's list object itself, so later changes to that list show up here; a
     * snapshot that must stay fixed needs its own list, and null can be stored.
     */
    public void setTextInfoArrayList(ArrayList<TextInfo> list) { textInfoArrayList = list; }
    public ArrayList<ElementInfo> getElementInfoArrayList() { return elementInfoArrayList; }
    public void setElementInfoArrayList(ArrayList<ElementInfo> list) { elementInfoArrayList = list; }
}
