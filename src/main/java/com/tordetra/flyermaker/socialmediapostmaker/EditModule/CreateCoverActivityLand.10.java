/*
 * Hosts the landscape cover editor: it builds a cover template's canvas, lets the user add or edit
 * text stickers through a dialog, and restores saved image and text layers. TemplateLoadTask reads
 * one TemplateInfo into the template fields, then hands off to loadCoverImage or loadBackground.
 * ElementLoadTask merges the saved TextInfo and ElementInfo lists into elementCache by ORDER and
 * rebuilds canvasLayout in ascending order. StickerSaveTask decodes a drawable sticker to its
 * STKR_PATH file before adding it. All of them share loadedCount, allElementsLoaded and
 * loadingDialog to track progress, and every text change ends with pushUndoState.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.image.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.view.FitEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {

    /**
     * Static, so it holds the one canvas that every sticker and text view is added to. Its width
     * and height set where new text is centred.
     */
    public static RelativeLayout canvasLayout;
    /**
     * Its size is passed to new stickers through setMainSize, resizeCanvas and resizeCanvasTo, so
     * layers scale against the container rather than the canvas.
     */
    private RelativeLayout canvasContainer;
    public InterstitialAdHelper interstitialHelper;
    protected RecyclerView fontRecycler;
    protected RecyclerView colorRecycler;
    ProgressBar loadingBar;
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    private ProgressDialog loadingDialog;
    /**
     * Maps each layer's ORDER to its TextInfo or ElementInfo. Because of HashMap.put, an
     * ElementInfo with the same ORDER as a TextInfo replaces it, since element infos are inserted
     * second.
     */
    private HashMap<Integer, Object> elementCache;
    private List<TemplateInfo> templateInfos;
    /**
     * loadedCount is incremented by both ElementLoadTask and StickerSaveTask and compared with
     * elementCache.size(). alignmentIndex decides whether TemplateLoadTask uses the requested
     * index or index 0.
     */
    private int selectedIndex, seekValue, templateId, loadedCount, alignmentIndex;
    private String tempPath, ratio, profileType, tempColor, overlayName, frameName;
    /**
     * These style values are overwritten by each restored text layer, so after loading they hold
     * the last text layer's settings.
     */
    private int shadowColor, textColor, shadowProgress, textAlpha, bgAlpha, bgColor, overlayOpacity, overlayBlur;
    /**
     * offsetX and offsetY are passed to each restored ImageLayerView through setOffset.
     */
    private float rotation, offsetX, offsetY;
    private final float baseHeight, baseScaleX;
    private String fontName, bgDrawable;
    private final BitmapFactory.Options decodeOptions;
    private final int bitmapWidth;
    /**
     * isEditingText chooses between editing the selected text and adding a new one in
     * showTextDialog. hasImage lets the missing-sticker error dialog appear only once per load.
     */
    private boolean allElementsLoaded, isEditingText, hasImage, cameraReady, hasOverlay, bottomPanelVisible;
    private LinearLayout elementPanel, firstPanel, colorPanel4, frameRowLayout;
    ImageView undoButton, redoButton;
    private SeekBar blurSeekBar, opacitySeekBar2, shadowSeekBar, alphaSeekBar, alphaSeekBar2, alphaSeekBar3;
    private ImageView canvasImage;

    /**
     * Opens a non-cancelable dialog that is pre-filled with textInfo's text, or left empty when
     * textInfo is null. On confirm it either restyles the selected text sticker or adds a new one.
     */
    public void showTextDialog(TextInfo textInfo) {
        final Dialog addTextDialog = new Dialog(CreateCoverActivityLand.this, R.style.ThemeWithCorners);
        addTextDialog.setContentView(R.layout.add_text_popup);
        addTextDialog.setCancelable(false);
        TextView txtTitle = addTextDialog.findViewById(R.id.txtTitle);
        FitEditText auto_fit_edit_text = addTextDialog.findViewById(R.id.auto_fit_edit_text);

        auto_fit_edit_text.setImeActionLabel(getString(R.string.home_done), EditorInfo.IME_ACTION_SEND);
        Button btnCancel = addTextDialog.findViewById(R.id.btnCancelDialog);
        Button btnAddText = addTextDialog.findViewById(R.id.btnAddTextSDialog);

        auto_fit_edit_text.setText(textInfo != null ? textInfo.getTEXT() : "");
        txtTitle.setTypeface(titleTypeface());
        auto_fit_edit_text.setTypeface(bodyTypeface());
        btnCancel.setTypeface(bodyTypeface());
        btnAddText.setTypeface(bodyTypeface());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextDialog.dismiss();
                // Cancel closes the dialog and also resets the panel backgrounds, so no tool panel
                // stays highlighted.
                resetPanelBackgrounds();
            }
        });

        btnAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input such as "   " fails this check and only shows the toast,
                // so no sticker is created or changed.
                if (auto_fit_edit_text.getText().toString().trim().length() > 0) {
                    // Newlines become spaces, so multi-line input is always applied as a single
                    // line.
                    String processedText = (auto_fit_edit_text.getText().toString()).replace("\n", " ");
                    TextInfo newText = new TextInfo();
                    // The flag is read once here, because the loop below clears isEditingText
                    // after restyling a sticker.
                    boolean isEdit = isEditingText;
                    newText.setTEXT(processedText);
                    if (isEdit) {
                        try {
                            // Copies every style and geometry value from the existing sticker.
                            // Only the text changes and FIELD_TWO is cleared, so the edited
                            // sticker keeps its place, size, rotation and colours.
                            if (textInfo != null) {
                                newText.setTEXT(processedText);
                                newText.setFONT_NAME(textInfo.getFONT_NAME());
                                newText.setTEXT_COLOR(textInfo.getTEXT_COLOR());
                                newText.setTEXT_ALPHA(textInfo.getTEXT_ALPHA());
                                newText.setSHADOW_COLOR(textInfo.getSHADOW_COLOR());
                                newText.setSHADOW_PROG(textInfo.getSHADOW_PROG());
                                newText.setBG_COLOR(textInfo.getBG_COLOR());
                                newText.setBG_DRAWABLE(textInfo.getBG_DRAWABLE());
                                newText.setBG_ALPHA(textInfo.getBG_ALPHA());
                                newText.setROTATION(textInfo.getROTATION());
                                newText.setFIELD_TWO("");
                                newText.setPOS_X(textInfo.getPOS_X());
                                newText.setPOS_Y(textInfo.getPOS_Y());
                                newText.setWIDTH(textInfo.getWIDTH());
                                newText.setHEIGHT(textInfo.getHEIGHT());
                                newText.setFontAlignment(textInfo.getFontAlignment());
                            } else {
                                newText.setFONT_NAME(fontName);
                                newText.setTEXT_COLOR(Color.BLACK);
                                newText.setTEXT_ALPHA(255);
                                newText.setSHADOW_COLOR(Color.BLACK);
                                newText.setSHADOW_PROG(0);
                                newText.setBG_COLOR(Color.BLACK);
                                newText.setBG_DRAWABLE("0");
                                newText.setBG_ALPHA(0);
                                newText.setROTATION(0.0F);
                                newText.setFIELD_TWO("");
                                newText.setPOS_X(canvasLayout.getWidth() / 2 - DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 100.0F));
                                newText.setPOS_Y(canvasLayout.getHeight() / 2 - DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 100.0F));
                                newText.setWIDTH(DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 200.0F));
                                newText.setHEIGHT(DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 200.0F));
                                newText.setFontAlignment(1);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            newText.setFONT_NAME(fontName);
                            newText.setTEXT_COLOR(Color.BLACK);
                            newText.setTEXT_ALPHA(255);
                            newText.setSHADOW_COLOR(Color.BLACK);
                            newText.setSHADOW_PROG(0);
                            newText.setBG_COLOR(Color.BLACK);
                            newText.setBG_DRAWABLE("0");
                            newText.setBG_ALPHA(0);
                            newText.setROTATION(0.0F);
                            newText.setFIELD_TWO("");
                            newText.setPOS_X(canvasLayout.getWidth() / 2 - DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 100.0F));
                            newText.setPOS_Y(canvasLayout.getHeight() / 2 - DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 100.0F));
                            newText.setWIDTH(DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 200.0F));
                            newText.setHEIGHT(DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 200.0F));
                            newText.setFontAlignment(1);

                        }

                        // Applies the new text to every StickerTextView whose border is visible.
                        // The visible border marks the selected sticker, and the border is set
                        // again so it stays selected.
                        int childCount = canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childView = canvasLayout.getChildAt(i);
                            if (childView instanceof StickerTextView) {
                                StickerTextView stickerTextView = (StickerTextView) childView;
                                if (stickerTextView.getBorderVisibility()) {
                                    stickerTextView.applyTextInfo(newText, false);
                                    stickerTextView.setBorderVisibility(true);
                                    isEditingText = false;
                                }
                            }
                        }
                    } else {
                        // The new text box is 200dp square and centred on the canvas. If
                        // dpToPixels(100) gives 300 on a 1080x720 canvas, it becomes 600x600 at
                        // (240, 60).
                        newText.setFONT_NAME(fontName);
                        newText.setTEXT_COLOR(Color.BLACK);
                        newText.setTEXT_ALPHA(255);
                        newText.setSHADOW_COLOR(Color.BLACK);
                        newText.setSHADOW_PROG(0);
                        newText.setBG_COLOR(Color.BLACK);
                        newText.setBG_DRAWABLE("0");
                        newText.setBG_ALPHA(0);
                        newText.setROTATION(0.0F);
                        newText.setFIELD_TWO("");
                        newText.setPOS_X(canvasLayout.getWidth() / 2 - DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 100.0F));
                        newText.setPOS_Y(canvasLayout.getHeight() / 2 - DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 100.0F));
                        newText.setWIDTH(DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 200.0F));
                        newText.setHEIGHT(DimensionUtils.dpToPixels(CreateCoverActivityLand.this, 200.0F));
                        newText.setFontAlignment(1);
                        try {
                            // Resets the opacity, shadow and alpha sliders to match the new
                            // sticker's defaults: alpha 255 and shadow 0.
                            opacitySeekBar2.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            alphaSeekBar.setProgress(255);
                            StickerTextView textWidget = new StickerTextView(CreateCoverActivityLand.this);
                            // The view is added to the canvas before applyTextInfo and setMainSize
                            // are called on it.
                            canvasLayout.addView(textWidget);
                            textWidget.setFromAddText(true);
                            textWidget.applyTextInfo(newText, false);
                            textWidget.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            textWidget.setId(IdGenerator.nextId() - 1);
                            textWidget.setActionListener(CreateCoverActivityLand.this);
                            textWidget.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    // Makes sure the frame row is shown once there is text on the canvas.
                    if (frameRowLayout.getVisibility() == View.GONE) {
                        frameRowLayout.setVisibility(View.VISIBLE);
                    }
                    // Records the undo state only after the add or edit is done, so undo sees the
                    // new text.
                    pushUndoState();
                    addTextDialog.dismiss();
                } else {
                    Toast.makeText(CreateCoverActivityLand.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        addTextDialog.show();
    }

    /**
     * Rebuilds the whole canvas from textInfos and elementInfos. Both lists must be filled before
     * execute is called.
     */
    private class ElementLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Replaces any earlier cache, so each run works only from the current lists. Text
            // infos go in first, and element infos then overwrite any text with the same ORDER.
            elementCache = new HashMap<>();

            for (TextInfo textInfo : textInfos) {
                elementCache.put(textInfo.getORDER(), textInfo);
            }
            for (ElementInfo elementInfo : elementInfos) {
                elementCache.put(elementInfo.getORDER(), elementInfo);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clears the canvas before rebuilding, so loading twice does not leave duplicate
            // layers.
            canvasLayout.removeAllViews();

            // Keys are sorted in ascending order and views are added in that order. Later children
            // draw on top, so a higher ORDER appears above a lower one.
            List<Integer> orderList = new ArrayList<>(elementCache.keySet());
            Collections.sort(orderList);
            int orderCount = orderList.size();

            for (int i = 0; i < orderCount; i++) {
                Object content = elementCache.get(orderList.get(i));
                if (content instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) content;
                    String stickerPath = elementInfo.getSTKR_PATH();
                    ImageLayerView stickerView;

                    // An empty STKR_PATH skips the file checks and creates the image layer
                    // directly from its ElementInfo.
                    if (!stickerPath.equals("")) {
                        File categoryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".CoverMK Stickers/category1");
                        // If the sticker folder is missing and cannot be made, the method returns
                        // here. The loading bar stays visible and undo/redo stay hidden, and no
                        // later layers are added.
                        if (!categoryDir.exists() && !categoryDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            Toast.makeText(CreateCoverActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".CoverMK Stickers/category1").exists()) {
                            File stickerFile = new File(stickerPath);
                            // A missing sticker file whose name is shorter than 7 characters after
                            // removing ".png", such as "abc.png" (3), is skipped and clears
                            // allElementsLoaded without counting toward loadedCount.
                            if (!stickerFile.exists()) {
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allElementsLoaded = false;
                                    continue;
                                }
                                // Longer missing names show the error dialog only while hasImage
                                // is true. Clearing hasImage stops the dialog from appearing again
                                // for the next missing file, and the skipped layer still counts as
                                // loaded.
                                if (hasImage) {
                                    allElementsLoaded = true;
                                    showErrorDialog();
                                    hasImage = false;
                                }
                                ++loadedCount;
                                continue;
                            }
                            stickerView = new ImageLayerView(CreateCoverActivityLand.this, true);
                        } else {
                            File stickerFile = new File(stickerPath);
                            if (!stickerFile.exists()) {
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allElementsLoaded = false;
                                    continue;
                                }
                                if (hasImage) {
                                    allElementsLoaded = true;
                                    showErrorDialog();
                                    hasImage = false;
                                }
                                ++loadedCount;
                                continue;
                            }
                            stickerView = new ImageLayerView(CreateCoverActivityLand.this, true);
                        }
                    } else {
                        stickerView = new ImageLayerView(CreateCoverActivityLand.this, true);
                    }

                    // The view is added before its offset, canvas size and ElementInfo are set,
                    // and it starts without a border, so nothing looks selected after loading.
                    canvasLayout.addView(stickerView);
                    stickerView.setOffset(offsetX, offsetY);
                    stickerView.resizeCanvas(canvasContainer.getWidth(), canvasContainer.getHeight());
                    stickerView.setComponentInfo(elementInfo);
                    stickerView.setId(IdGenerator.nextId());
                    stickerView.setScale(1.0f, 1.0f);
                    stickerView.setStickerListener(CreateCoverActivityLand.this);
                    stickerView.setBorderVisibility(false);

                } else {
                    // Each text layer is rebuilt from its TextInfo with a fresh id and no visible
                    // border.
                    StickerTextView textWidget = new StickerTextView(CreateCoverActivityLand.this, true);
                    canvasLayout.addView(textWidget);
                    TextInfo textInfo = (TextInfo) content;
                    textWidget.applyTextInfo(textInfo, false);
                    textWidget.setId(IdGenerator.nextId());
                    textWidget.scaleBy(1.0f, 1.0f);
                    textWidget.setActionListener(CreateCoverActivityLand.this);
                    textWidget.setBorderVisibility(false);

                    // Copies this layer's style into the activity fields. With several text
                    // layers, the one with the highest ORDER sets the values that remain.
                    fontName = textInfo.getFONT_NAME();
                    textColor = textInfo.getTEXT_COLOR();
                    shadowColor = textInfo.getSHADOW_COLOR();
                    shadowProgress = textInfo.getSHADOW_PROG();
                    textAlpha = textInfo.getTEXT_ALPHA();
                    bgDrawable = textInfo.getBG_DRAWABLE();
                    bgAlpha = textInfo.getBG_ALPHA();
                    rotation = textInfo.getROTATION();
                    bgColor = textInfo.getBG_COLOR();
                }
                // Counts every layer that was rebuilt.
                ++loadedCount;
            }
            // Loading finishes by hiding the progress bar and showing undo and redo, so these
            // controls only appear after a full pass.
            loadingBar.setVisibility(View.GONE);
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Decodes a drawable named by params[0] and saves it to the ElementInfo's STKR_PATH, then adds
     * the matching image layer to the canvas. The constructor argument must be an ElementInfo.
     */
    private class StickerSaveTask extends AsyncTask<String, String, Boolean> {
        Object element;
        String stickerPath;

        public StickerSaveTask(Object obj) {
            element = obj;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String stickerName = params[0];
            stickerPath = ((ElementInfo) element).getSTKR_PATH();
            try {
                // getIdentifier returns 0 for an unknown name. The decode then gives null, and the
                // task returns false.
                Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(stickerName, "drawable", getPackageName()));
                if (stickerBitmap != null) {
                    return AllConstants.saveBitmapObject(CreateCoverActivityLand.this, stickerBitmap, stickerPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Every run counts, even a failed save. When loadedCount reaches elementCache.size(),
            // for example the 5th of 5 entries, all elements count as loaded.
            ++loadedCount;
            if (elementCache.size() == loadedCount) {
                allElementsLoaded = true;
            }

            // A layer is added only when the save succeeded. This uses resizeCanvasTo, not the
            // resizeCanvas call used when restoring layers.
            if (result) {
                ImageLayerView stickerView = new ImageLayerView(CreateCoverActivityLand.this);
                canvasLayout.addView(stickerView);
                stickerView.setOffset(offsetX, offsetY);
                stickerView.resizeCanvasTo(canvasContainer.getWidth(), canvasContainer.getHeight());
                stickerView.setComponentInfo((ElementInfo) element);
                stickerView.setId(IdGenerator.nextId());
                stickerView.setScale(1.0f, 1.0f);
                stickerView.setStickerListener(CreateCoverActivityLand.this);
                stickerView.setBorderVisibility(false);
            }

            // The dialog is closed only once every cached element has been counted, so earlier
            // tasks leave it open.
            if (allElementsLoaded) {
                loadingDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onDoubleTap2() {
        // A double tap on a sticker switches to text editing.
        enterTextEditMode();
    }


    /**
     * Loads one template's settings into the activity fields in the background, then starts
     * loading its image. onPreExecute shows the progress dialog first.
     */
    public class TemplateLoadTask extends AsyncTask<String, String, Boolean> {
        int templateIndex = 0;
        String sortKey = "1";

        private TemplateLoadTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // When alignmentIndex is 0, params[0] is parsed as the template index, and non-numeric
            // input throws NumberFormatException. Any other alignmentIndex always loads template
            // 0.
            if (alignmentIndex == 0) {
                templateIndex = Integer.parseInt(params[0]);
            } else {
                templateIndex = 0;
            }
            TemplateInfo tempInfo = templateInfos.get(templateIndex);
            templateId = tempInfo.getTEMPLATE_ID();
            frameName = tempInfo.getFRAME_NAME();
            tempPath = tempInfo.getTEMP_PATH();
            ratio = tempInfo.getRATIO();
            profileType = tempInfo.getPROFILE_TYPE();
            String seek_text = tempInfo.getSEEK_VALUE();
            tempColor = tempInfo.getTEMPCOLOR();
            overlayName = tempInfo.getOVERLAY_NAME();
            overlayOpacity = tempInfo.getOVERLAY_OPACITY();
            overlayBlur = tempInfo.getOVERLAY_BLUR();
            // SEEK_VALUE is stored as text and parsed here, so it must be an integer string.
            seekValue = Integer.parseInt(seek_text);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // sortKey is parsed and turned back into a string, so "1" is passed on as "1".
            String sortValue = String.valueOf(Integer.parseInt(sortKey));
            // Only templates of type "USER" go on to loading. For any other type nothing happens
            // here, and the dialog opened in onPreExecute stays open.
            if (templateInfos.get(templateIndex).getTYPE().equals("USER")) {
                // A non-zero alignmentIndex loads the cover image from frameName. Otherwise the
                // background is loaded from tempPath.
                if (alignmentIndex != 0) {
                    loadCoverImage(ratio, sortValue, frameName, "created");
                } else {
                    loadBackground(ratio, sortValue, tempPath, "created");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog is made for each run and stored in loadingDialog.
            // StickerSaveTask later dismisses it when all elements are loaded.
            loadingDialog = new ProgressDialog(CreateCoverActivityLand.this);
            loadingDialog.setMessage(getResources().getString(R.string.plzwait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }
}
