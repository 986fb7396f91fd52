/*
 * Runs a landscape poster editor whose canvas holds a background bitmap or color with text and
 * image layers as children of a shared RelativeLayout. Background loading goes from
 * loadBackground, through a Glide load and applyLoadedBitmap, into setCanvasBitmap, which resizes
 * the canvas and passes the new size to every layer through resizeChildren. Most tools walk the
 * canvas children and act only on those whose border is visible, so the border flag serves as the
 * selection. pushUndoState snapshots every layer into the undo list, and updateUndoRedoIcons
 * reflects the sizes of the undo and redo lists. exportLayers and saveBitmapToGallery write the
 * layers to the database and the rendered bitmap to shared storage.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterCo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.CoverLayersFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {
    /**
     * Static, so every instance of this screen shares one canvas; every layer is a child, and its
     * child index is saved as the layer's ORDER.
     */
    public static RelativeLayout canvasLayout;
    private ImageView backgroundImage;
    private RelativeLayout canvasContainer;
    private int alpha;
    private ImageView overlayImage;
    private SeekBar opacitySeekBar;
    private SharedPreferences prefs;
    private PreferenceClass preferenceHelper;
    private float rotation;
    private Uri imageUri;
    private float heightValue;
    private float widthValue;
    private LinearLayout boldItalicLayout;
    /**
     * Last bitmap shown on the canvas, set by both setCanvasBitmap and setStageBitmap;
     * setTextureBackground tiles over it.
     */
    public Bitmap coverBitmap;
    private RelativeLayout canvasLayer;
    PosterCo posterCo;
    private LinearLayout textPanel;
    private int templateId;
    private LinearLayout lineSpaceLayout;
    private LinearLayout effectPanel;
    private ImageView eraseImage;
    private String colorType;
    ImageView undoButton;
    private RelativeLayout imageContainer;
    ImageView redoButton;
    private SeekBar opacityBar;
    private String adCustomColor;
    private String profileType;
    private ImageView backgroundBlurImage;
    private RelativeLayout bottomSheet;
    private String ratio;
    private ImageView canvasImage;
    private RelativeLayout bottomPanelLayer;
    private RelativeLayout filterLayer;
    private ProgressDialog loading;
    private SeekBar alphaSeekBar;
    private GridLine gridLine;
    private RelativeLayout filterLayout2;
    private SeekBar hueSeekBar;
    private FrameLayout canvasLayoutTemp;
    private SeekBar blurSeekBar;
    private CoverLayersFragment coverLayersFragment;
    private Bitmap previewBitmap;
    private HashMap<Integer, Object> cachedFonts;
    private int currentPosX;
    private int currentPosY;
    private final int bitmapWidth;
    /**
     * Snapshot stacks: pushUndoState appends to the undo list, and updateUndoRedoIcons reads both
     * sizes to choose the button images.
     */
    ArrayList<TextInfo> textInfoArrayList;
    ArrayList<TemplateInfo> templateInfoUndoArrayList;
    ArrayList<TemplateInfo> templateInfoRedoArrayList;
    /**
     * Incremented before every snapshot, so each undo entry carries its own TEMPLATE_ID, separate
     * from templateId, which is stamped on the layers inside it.
     */
    int userTemplateId;
    private boolean isBackgroundSet;
    private boolean hasImage;
    private boolean hasOverlay;
    private boolean isCreated;
    private boolean isEditingText;
    private float mScaleFactor;
    private int seekValue;
    /**
     * Running top-bottom shadow value: increaseShadow adds 4 to it on each call and applies the
     * total to the selected text.
     */
    private int selectedIndex;
    /**
     * Running left-right shadow value: decreaseShadow subtracts 4 on each call, so it can go
     * negative.
     */
    private int leftRightShadow;
    private String fontName;
    private String frameName;
    private String overlayName;
    /**
     * An empty or null value makes loadBackground load the image at tempPath; any other value is
     * parsed as a color string.
     */
    private String tempColor;
    private String customFamilyId;
    private String tempPath;
    private String[] colorHexes;
    private ArrayList<Text_info> alText;
    private List<TemplateInfo> templateInfoArrayList;
    private float blurRadius;
    private int currentColorPosition;

    /**
     * Records the current editor state as a TemplateInfo and appends it to the undo list, then
     * refreshes the undo and redo icons. Overlay opacity and blur are read from the live seek
     * bars, so the snapshot holds their positions at the moment of the call.
     */
    private void pushUndoState() {
        try {
            userTemplateId++;
            TemplateInfo templateInfo = new TemplateInfo();
            templateInfo.setTHUMB_URI("");
            templateInfo.setTEMPLATE_ID(userTemplateId);
            templateInfo.setFRAME_NAME(frameName);
            templateInfo.setRATIO(ratio);
            templateInfo.setPROFILE_TYPE(profileType);
            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
            templateInfo.setTYPE("USER");
            templateInfo.setTEMP_PATH(tempPath);
            templateInfo.setTEMPCOLOR(tempColor);
            templateInfo.setOVERLAY_NAME(overlayName);
            templateInfo.setOVERLAY_OPACITY(opacityBar.getProgress());
            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());


            ArrayList<TextInfo> textInfos = new ArrayList<>();
            ArrayList<ElementInfo> elementInfos = new ArrayList<>();
            // Walks the children in z-order; ORDER is the child index, so restoring in ascending
            // ORDER rebuilds the same stacking.
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                View view = canvasLayout.getChildAt(i);
                // Every child that is not a StickerTextView is cast to ImageLayerView, so only
                // these two view types may be added to the canvas.
                if (!(view instanceof StickerTextView)) {
                    ElementInfo elementInfo;
                    ImageLayerView imageLayerView = (ImageLayerView) canvasLayout.getChildAt(i);
                    elementInfo = imageLayerView.getComponentInfoUR();
                    elementInfo.setTEMPLATE_ID(templateId);
                    elementInfo.setTYPE("STICKER");
                    elementInfo.setORDER(i);
                    elementInfos.add(elementInfo);
                } else {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    TextInfo textInfo = stickerTextView.getTextInfo();
                    textInfo.setTEMPLATE_ID(templateId);
                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");
                    textInfos.add(textInfo);
                }
            }

            templateInfo.setTextInfoArrayList(textInfos);
            templateInfo.setElementInfoArrayList(elementInfos);
            templateInfoUndoArrayList.add(templateInfo);
            updateUndoRedoIcons();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes every canvas layer to the database under the template row rowId. Text layers are
     * inserted directly with rowId as TEMPLATE_ID and their child index as ORDER; all other
     * children go through setStickerInfo with the same index.
     */
    private void exportLayers(long rowId, DatabaseHelper db) {
        int len = canvasLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            if (!(canvasLayout.getChildAt(i) instanceof StickerTextView)) {
                setStickerInfo(rowId, i, 8072, db);
            } else {
                StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                TextInfo textInfo = stickerTextView.getTextInfo();
                // rowId is narrowed to int here, so a row id above Integer.MAX_VALUE would wrap.
                textInfo.setTEMPLATE_ID((int) rowId);
                textInfo.setORDER(i);
                textInfo.setTYPE("TEXT");
                db.insertTextInfo(textInfo);
            }
        }
    }

    /**
     * Writes the bitmap into a folder under the public DCIM directory, stores its file Uri in
     * imageUri, and asks the media scanner to index the folder. Returns the compress result, while
     * stream failures propagate as IOException.
     */
    private boolean saveBitmapToGallery(Bitmap bitmap, String imageFileName, boolean hasTransparency) throws IOException {
        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File folder = new File(dcim + File.separator + "Post Maker");
        // mkdir creates only this last folder level and relies on DCIM already existing.
        if (!folder.exists())
            folder.mkdir();
        File xfile = new File(folder, imageFileName);
        OutputStream fOut = new FileOutputStream(xfile);

        // PNG keeps the alpha channel when hasTransparency is set; otherwise JPEG at quality 100
        // is used, which drops transparency.
        boolean result = bitmap.compress(hasTransparency ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
        imageUri = Uri.fromFile(xfile);
        // The scan is requested for the folder path, not the new file, and the callback only logs
        // the scanned path and Uri.
        MediaScannerConnection.scanFile(this, new String[]{folder.toString()}, null, (path, uri) -> {
            Log.e("ExternalStorage", "Scanned " + path + ":");
            Log.e("ExternalStorage", "-> uri=" + uri);
        });
        // The broadcast Uri is built through a FileProvider whose authority is the package name
        // plus ".provider"; that authority has to be declared for the app, or getUriForFile
        // throws.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(folder.toString()))));

        return result;

    }

    /**
     * Shows a drawable resource in backgroundImage, first decoding it at full size.
     */
    private void showPreviewResource(int filter) {

        filterLayout2.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);

        try {

            backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), filter));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), filter, options);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = DimensionUtils.calculateInSampleSize(options.outWidth, options.outHeight, (canvasContainer.getWidth() < canvasContainer.getHeight()) ? canvasContainer.getWidth() : canvasContainer.getHeight());
            options.inJustDecodeBounds = false;
            backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), filter, options1));
        }

    }

    /**
     * For each text layer whose border is visible, calls toggleBold; unselected text layers are
     * left as they are.
     */
    private void deselectAllBorders() {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.toggleBold();
                    }
                }

            }
        }
    }

    /**
     * Sizes canvasLayer to the bitmap's exact pixel size, shows the bitmap, and passes the new
     * size to every layer. Only the "created" situation starts a ReloadTask for
     * backgroundBlurImage; any other value skips it.
     */
    private void setCanvasBitmap(Bitmap bitmap, String situation) {

        canvasLayer.getLayoutParams().width = bitmap.getWidth();
        canvasLayer.getLayoutParams().height = bitmap.getHeight();
        canvasLayer.postInvalidate();
        canvasLayer.requestLayout();
        canvasImage.setImageBitmap(bitmap);
        coverBitmap = bitmap;
        resizeChildren(bitmap.getWidth(), bitmap.getHeight());
        if (situation.equals("created")) {
            new ReloadTask(CreateCoverActivityLand.this, null, backgroundBlurImage).execute("");
        }
    }

    /**
     * Each call adds 4 to the shared value before applying it. Starting from 0, three calls apply
     * 4, 8 and then 12 to the selected text.
     */
    private void increaseShadow() {
        if (canvasLayout != null) {
            selectedIndex += 4;
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.setTopBottomShadow(selectedIndex);
                    }
                }
            }
        }
    }

    /**
     * Adds a 140dp square image layer centered on canvasLayer and makes it the only selected
     * layer. All borders are hidden first, and the new view's border is shown last.
     */
    private void addStickerElement(String resID, String stickerPath, Bitmap stickerBitmap) {

        if (bottomSheet.getVisibility() == View.GONE) {
            bottomSheet.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        }
        // The hue bar is reset before STC_HUE reads it, so a new sticker always starts at the
        // bar's reset position, not at the previous sticker's hue.
        hueSeekBar.setProgress(1);
        //BEFORE ADDING SHAPE DESELECT ALL BORDERS
        hideAllBorders();

        ElementInfo componentInfo = new ElementInfo();
        // Center minus half the 140dp size. With a 1000 px wide canvas and 70dp equal to 140 px,
        // POS_X is 500 - 140 = 360 and the width is 280 px.
        componentInfo.setPOS_X((canvasLayer.getWidth() / 2) - DimensionUtils.dpToPx(this, 70));
        componentInfo.setPOS_Y((canvasLayer.getHeight() / 2) - DimensionUtils.dpToPx(this, 70));
        componentInfo.setWIDTH(DimensionUtils.dpToPx(this, 140));
        componentInfo.setHEIGHT(DimensionUtils.dpToPx(this, 140));
        componentInfo.setROTATION(0);
        componentInfo.setRES_ID(resID);
        componentInfo.setBITMAP(stickerBitmap);
        componentInfo.setCOLORTYPE(colorType);
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(255);
        componentInfo.setSTC_COLOR(0);
        componentInfo.setSTKR_PATH(stickerPath);
        componentInfo.setSTC_HUE(hueSeekBar.getProgress());
        componentInfo.setFIELD_ONE(1);
        componentInfo.setFIELD_TWO("0,0");
        ImageLayerView imageLayerView = new ImageLayerView(this);
        // The view needs the canvas size and the parent size before setComponentInfo, which places
        // it.
        imageLayerView.setCanvasSize(widthValue, heightValue);
        imageLayerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
        imageLayerView.setFromAddText(true);
        imageLayerView.setComponentInfo(componentInfo);
        imageLayerView.setId(IdGenerator.generateId());
        canvasLayout.addView(imageLayerView);
        // The listener is attached after addView, so callbacks fired while the view is being added
        // are not delivered here.
        imageLayerView.setStickerListener(this);
        imageLayerView.setBorderVisibility(true);
    }

    /**
     * Calls clearSelection on each text layer whose border is visible.
     */
    private void clearTextSelections() {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.clearSelection();
                    }
                }
            }
        }
    }

    /**
     * Calls resetState on each selected text layer; image layers are left unchanged.
     */
    private void resetTextStates() {
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.resetState();
                    }
                }

            }
        }
    }

    /**
     * Nudges every selected layer, text or image, by one pixel on X for "incrX" or "decX"; other
     * action strings move nothing but still update the grid flags.
     */
    private void moveSelectedByKey(String action) {
        int len = canvasLayout.getChildCount();
        for (int i = 0; i < len; i++) {

            if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                if (stickerTextView.getBorderVisibility()) {
                    if (action.equals("incrX")) {
                        stickerTextView.moveX(1);
                    }
                    if (action.equals("decX")) {
                        stickerTextView.moveX(-1);
                    }
                }
            }
            if (canvasLayout.getChildAt(i) instanceof ImageLayerView) {
                ImageLayerView componentView = (ImageLayerView) canvasLayout.getChildAt(i);
                if (componentView.getBorderVisbilty()) {
                    if (action.equals("incrX")) {
                        componentView.moveX(1);
                    }
                    if (action.equals("decX")) {
                        componentView.moveX(-1);
                    }
                }
            }

            // show the center guides when the child's center is within one pixel of the canvas center
            float canvasHeight = canvasContainer.getHeight();
            // Center of the child in canvas coordinates: its X position plus half its width,
            // truncated to int.
            int xPos = (int) (canvasLayout.getChildAt(i).getX() + (canvasLayout.getChildAt(i).getWidth() / 2));
            int yPos = (int) (canvasLayout.getChildAt(i).getY() + (canvasLayout.getChildAt(i).getHeight() / 2));

            // True when the center lies outside the open band of one pixel around the container's
            // middle. With a width of 1000, the middle is 500: xPos 500 gives false, while xPos
            // 499 gives true because 499 <= 499, so only the exact integer center counts.
            boolean xPosition = xPos <= (canvasContainer.getWidth() / 2.0F) - 1 || xPos >= (canvasContainer.getWidth() / 2.0F) + 1;
            boolean yPosition = yPos <= (canvasHeight / 2) - 1 || yPos >= (canvasHeight / 2) + 1;

            // The flags passed to gridLine depend on which axes are centered; the last child
            // examined sets the final state.
            if (!xPosition && !yPosition) {
                gridLine.e(true, true);
            } else if (!xPosition) {
                gridLine.e(true, false);
            } else {
                gridLine.e(false, !yPosition);
            }

        }
    }

    /**
     * Resource id 0 means no texture and leaves the canvas unchanged. Otherwise the texture is
     * tiled over coverBitmap and shown through setStageBitmap.
     */
    private void setTextureBackground(int textureResId) {
        Bitmap scaled;

        if (textureResId != 0) {

            scaled = AllConstants.getTiledBitmap(CreateCoverActivityLand.this, textureResId, coverBitmap, opacitySeekBar);
            setStageBitmap(scaled);

        }
    }

    /**
     * Like setCanvasBitmap, but it sizes canvasContainer instead of canvasLayer and neither
     * resizes layers nor starts a ReloadTask.
     */
    private void setStageBitmap(Bitmap bitmap) {

        canvasContainer.getLayoutParams().width = bitmap.getWidth();
        canvasContainer.getLayoutParams().height = bitmap.getHeight();
        canvasContainer.postInvalidate();
        canvasContainer.requestLayout();
        canvasImage.setImageBitmap(bitmap);
        coverBitmap = bitmap;

    }

    /**
     * Scales the loaded image to the canvas size (widthValue x heightValue), tiles it when
     * loadType is "Texture", and hands it to setCanvasBitmap.
     */
    private void applyLoadedBitmap(String path, String loadType, Bitmap resource, String canvasState) {

        Bitmap scaled = DimensionUtils.resizeBitmap(resource, (int) widthValue, (int) heightValue);
        Bitmap tiled;
        String currentCanvasState = null;
        // Any canvasState other than "created" becomes "nonCreated", so only the "created" path
        // makes setCanvasBitmap refresh the blurred background.
        if (canvasState.equals("created")) {
            currentCanvasState = "created";
            if (loadType.equals("Texture")) {
                tiled = AllConstants.getTiledBitmap(CreateCoverActivityLand.this, 0, scaled, opacitySeekBar);
                scaled = tiled;
            }
        } else {
            currentCanvasState = "nonCreated";
            if (loadType.equals("Texture")) {
                tiled = AllConstants.getTiledBitmap(CreateCoverActivityLand.this, 0, scaled, opacitySeekBar);
                scaled = tiled;
            }
        }
        setCanvasBitmap(scaled, currentCanvasState);
    }

    /**
     * Calls flipHorizontal on each selected text layer.
     */
    private void flipTextHorizontal() {
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.flipHorizontal();
                    }
                }

            }
        }
    }

    /**
     * Opens an AmbilWarna color dialog. Cancel does nothing, and OK passes the chosen ARGB color
     * to resetCanvasWithColor.
     */
    private void openColorPicker(boolean singleCol) {


        AmbilWarnaDialog dialog = new AmbilWarnaDialog(CreateCoverActivityLand.this, bitmapWidth, singleCol, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                resetCanvasWithColor(color);
            }
        });
        dialog.show();

    }

    /**
     * Calls lockText on each selected text layer.
     */
    private void lockTextElements() {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.lockText();
                    }
                }
            }
        }
    }

    /**
     * Sets the text editing flag, then hides the effect, bottom sheet and bottom panels and opens
     * the text dialog with the selected layer's TextInfo. If several text layers are selected, a
     * dialog is opened for each of them.
     */
    private void enterTextEditMode() {

        isEditingText = true;
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        TextInfo textInfo = stickerTextView.getTextInfo();
                        effectPanel.setVisibility(View.GONE);
                        bottomSheet.setVisibility(View.GONE);
                        bottomPanelLayer.setVisibility(View.GONE);
                        showTextDialog(textInfo);

                    }
                }

            }
        }

    }

    private void decreaseShadow() {
        if (canvasLayout != null) {
            leftRightShadow -= 4;
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * Chooses between an image background and a color background. When posterCo is present, its
     * back color decides and tempColor is overwritten; otherwise the existing tempColor decides.
     * The method returns silently if the image file at tempPath is missing.
     */
    private void loadBackground(String path, String action_value, String loadType, String canvasState) {
        textPanel.setVisibility(View.GONE);
        if (posterCo != null) {
            if (posterCo.getBackColor() == null || posterCo.getBackColor().isEmpty() || posterCo.getBackColor().equalsIgnoreCase("")) {

                tempColor = "";
                if (!new File(tempPath).exists())
                    return;
                // The decode is capped at the larger canvas side; for a 1080 x 720 canvas the
                // override is 1080. The result arrives asynchronously in onResourceReady, so the
                // canvas changes after this method has returned.
                RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().r0(true)).load(tempPath).apply(new RequestOptions().override((int) (widthValue > heightValue ? widthValue : heightValue)));
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyLoadedBitmap(path, loadType, resource, canvasState);
                    }
                });
            } else {
                tempColor = posterCo.getBackColor();
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception is not caught here.
                canvasImage.setBackgroundColor(Color.parseColor(tempColor));
                new ReloadTask(CreateCoverActivityLand.this, null, backgroundBlurImage).execute("");
            }

        } else {
            if (tempColor == null || tempColor.length() == 0 || tempColor.equals("")) {
                if (!new File(tempPath).exists())
                    return;
                RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().r0(true)).load(tempPath).apply(new RequestOptions().override((int) (widthValue > heightValue ? widthValue : heightValue)));

                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyLoadedBitmap(path, loadType, resource, canvasState);
                    }
                });
            } else {
                canvasImage.setBackgroundColor(Color.parseColor(tempColor));
                new ReloadTask(CreateCoverActivityLand.this, null, backgroundBlurImage).execute("");
            }
        }

    }

    /**
     * Applies the current blurRadius field to each selected text layer; callers must update
     * blurRadius before calling.
     */
    private void setBlurOnSelected() {
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.setBlur(blurRadius);
                    }
                }
            }
        }
    }

    /**
     * Passes the canvas size to every text and image layer; setCanvasBitmap calls it after each
     * background change.
     */
    public void resizeChildren(int w, int h) {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    ((StickerTextView) view).setParentSize(w, h);
                }
                if (view instanceof ImageLayerView) {
                    ((ImageLayerView) view).setParentSize(w, h);
                }
            }

        }
    }


    /**
     * Asks the runtime to run pending finalizers and a collection; both are only requests, so
     * memory may not be freed.
     */
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Pixel height of the span between two percentages of canvasLayer's height. With a height of
     * 800, start 10 and diff 35, the result is 800 * 25 / 100 = 200. It returns 0 before layout.
     */
    int rangeHeight(float start, float diff) {
        return (int) (canvasLayer.getHeight() * (diff - start) / 100);
    }

    /**
     * Same as rangeHeight but uses the width, and it truncates toward zero.
     */
    int rangeWidth(float start, float diff) {
        return (int) (canvasLayer.getWidth() * (diff - start) / 100);
    }

    /**
     * Converts a percentage of canvasLayer's width to pixels: 25 on a 1200 px canvas gives 300.
     */
    float widthPercent(float w) {
        return (float) (w * canvasLayer.getWidth() / (float) 100);
    }

    /**
     * Converts a percentage of canvasLayer's height to pixels in the same way.
     */
    float heightPercent(float h) {
        return (float) (h * canvasLayer.getHeight() / (float) 100);
    }


    /**
     * Undo uses the undo_1 image only when more than one snapshot exists, so a single snapshot
     * still shows undo_2. Redo uses redo_1 as soon as one entry exists.
     */
    public void updateUndoRedoIcons() {

        if (templateInfoUndoArrayList.size() > 1) {
            undoButton.setImageResource(R.drawable.undo_1);
        } else {
            undoButton.setImageResource(R.drawable.undo_2);
        }
        if (templateInfoRedoArrayList.size() > 0) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
    }
}
