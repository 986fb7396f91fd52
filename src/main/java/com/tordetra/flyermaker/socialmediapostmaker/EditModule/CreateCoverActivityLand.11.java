/*
 * Loads a saved cover design onto the landscape editing canvas. ReloadTask clears canvasLayout and
 * starts LoadElementsTask. Its background step gathers text and sticker records, either from
 * DatabaseHelper by templateId or from the textInfos2 and stickerInfos lists, and keys them by
 * layer order in elementCache. On the main thread the keys are sorted, and each record becomes a
 * StickerTextView or an ImageLayerView appended to canvasLayout, so lower orders sit beneath
 * higher ones. Shared counters and flags decide when the loading dialog closes and the canvas
 * shakes, and each run ends by pushing an undo state and, until dismissed once, showing an intro
 * hint.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.layer.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {

    /**
     * Static so other code can reach it; the intro hint points at it and clicks it when the hint
     * is tapped.
     */
    public static ImageView previewImage;
    /**
     * Parent of every text and image layer view built here; ReloadTask empties it before each load
     * so layers are not added twice.
     */
    public static RelativeLayout canvasLayout;

    private String fontName;                        // font family name of the last loaded text
    private String bgDrawable;
    private String overlayName;
    private String tempPath;

    private int textColor;
    private int shadowColor;
    private int shadowProgress;
    private int leftRightShadow;
    private int textAlpha;
    private int bgAlpha;
    private int bgColor;
    private final int bitmapWidth;

    private float zoomLevel;
    private final float baseHeight, baseScaleX;
    /**
     * offsetX and offsetY are handed unchanged to every ImageLayerView through setOffset; text
     * views do not receive them.
     */
    private float offsetX;
    private float offsetY;
    private float rotation;

    private int selectedIndex;
    /**
     * Passed as the first constructor argument of every ElementInfo and TextInfo built from the
     * in-memory lists.
     */
    private int lastY;

    private boolean hasImage;                      // the missing-sticker error is still to be shown

    private SharedPreferences prefs;
    private PreferenceClass preferenceHelper;


    /**
     * Dismissed at the start of onPostExecute inside a try, and dismissed again only when every
     * element has been counted and coverReady is true.
     */
    private ProgressDialog loadingDialog;

    private final BitmapFactory.Options decodeOptions;
    private RelativeLayout canvasContainer;
    private LinearLayout backgroundControlLayout, colorPanel4, colorPanelLayout;

    /**
     * Maps layer order to either a TextInfo or an ElementInfo; rebuilt on every load, so it holds
     * only the latest template.
     */
    private HashMap<Integer, Object> elementCache;

    private SeekBar opacitySeekBar;
    private SeekBar alphaSeekBar, alphaSeekBar2, alphaSeekBar3;

    /**
     * Source of text layers when alignmentIndex is non-zero; its numeric fields must hold
     * parseable strings, or the background step throws.
     */
    private ArrayList<Text_info> textInfos2;
    private ArrayList<Sticker_info> stickerInfos;

    private boolean shakeOnLoad;
    /**
     * Set to false while a sticker is handed to StickerSaveTask and to true when the
     * missing-sticker error is shown; it must be true for the final dismiss and shake to run.
     */
    private boolean coverReady;
    private int loadedCount;           // elements rendered

    private int alignmentIndex;           // 0 = load from the database, otherwise from the sticker/text lists
    /**
     * Key for both DatabaseHelper queries and the string passed to each LoadElementsTask;
     * doInBackground reads the field, not that argument.
     */
    private int templateId;

    public InterstitialAdHelper interstitialHelper;

    /**
     * Builds the canvas layers in two phases: collecting and indexing records off the main thread,
     * then creating views on the main thread, where canvasLayout may be touched.
     */
    private class LoadElementsTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Closed after both branches, so the helper is released whether or not the database
            // was queried.
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
            // Step 1: Fetch data from the database or build it from the lists
            ArrayList<TextInfo> allTexts;
            ArrayList<ElementInfo> allElements;

            // Any non-zero alignmentIndex skips the database and converts stickerInfos and
            // textInfos2 into the same model types the database returns.
            if (alignmentIndex == 0) {
                allTexts = dbHelper.getTextInfoList(templateId);
                allElements = dbHelper.getComponentInfoList(templateId, "STICKER");
            } else {
                // Initialize empty lists
                allTexts = new ArrayList<>();
                allElements = new ArrayList<>();

                for (int i = 0; i < stickerInfos.size(); i++) {
                    // Size, position and rotation come from strings; Float.parseFloat and
                    // Integer.parseInt throw on text that is not a number, which aborts the
                    // background step.
                    int stickerWidth = (int) widthPercent(Float.parseFloat(stickerInfos.get(i).getStWidth()));
                    int stickerHeight = (int) heightPercent(Float.parseFloat(stickerInfos.get(i).getStHeight()));
                    // A null image path becomes an empty string, which onPostExecute treats as the
                    // case with no file to check.
                    String imagePath = stickerInfos.get(i).getStField2() != null
                            ? stickerInfos.get(i).getStField2() : "";
                    // A null or empty rotation falls back to 0 degrees, so such stickers are drawn
                    // upright.
                    float rotation = stickerInfos.get(i).getStRotation() != null
                            && !stickerInfos.get(i).getStRotation().equals("")
                            ? Float.parseFloat(stickerInfos.get(i).getStRotation()) : 0f;

                    allElements.add(new ElementInfo(lastY, widthPercent(Float.parseFloat(stickerInfos.get(i).getStXPos())),
                            heightPercent(Float.parseFloat(stickerInfos.get(i).getStYPos())),
                            stickerWidth, stickerHeight, rotation, 0.0f, "",
                            "STICKER", Integer.parseInt(stickerInfos.get(i).getStOrder()), 0, 255, 0, 0, 0, 0,
                            stickerInfos.get(i).getStImage(), "colored", 1, 0, imagePath, "", "", null, null, 1));
                }

                for (int i = 0; i < textInfos2.size(); i++) {
                    // Colours go through Color.parseColor, which throws IllegalArgumentException
                    // on a string it cannot read; shadow colour is always black here.
                    allTexts.add(new TextInfo(lastY, Integer.parseInt(textInfos2.get(i).getTxtOrder()),
                            textInfos2.get(i).getText(), 0f, textInfos2.get(i).getTxtCaps(), 0,
                            Integer.parseInt(textInfos2.get(i).getTxtAlpha()),
                            widthPercent(Float.valueOf(textInfos2.get(i).getTxtXPos())),
                            heightPercent(Float.valueOf(textInfos2.get(i).getTxtYPos())),
                            rangeWidth(0f, Float.valueOf(textInfos2.get(i).getTxtWidth())),
                            rangeHeight(0f, Float.valueOf(textInfos2.get(i).getTxtHeight())),
                            Float.parseFloat(textInfos2.get(i).getTxtRotation()),
                            textInfos2.get(i).getFontFamily(),
                            Color.parseColor(textInfos2.get(i).getTxtColor()),
                            Color.parseColor("#000000"), 0, 1f, 0f, textInfos2.get(i).getTxtAlign(),
                            0, " ", " ", " "));
                }
            }
            dbHelper.close();

            // Step 2: Index all elements by their order
            elementCache = new HashMap<>();

            // Texts are indexed before elements, so when a text and a sticker share an order, the
            // sticker overwrites the text and only the sticker is drawn.
            for (TextInfo textItem : allTexts) {
                elementCache.put(textItem.getORDER(), textItem);
            }

            for (ElementInfo elementItem : allElements) {
                elementCache.put(elementItem.getORDER(), elementItem);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismiss the dialog
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Add the elements in their order
            List<Integer> orderedKeys = new ArrayList<>(elementCache.keySet());
            Collections.sort(orderedKeys);



            for (int key : orderedKeys) {
                Object element = elementCache.get(key);

                if (element instanceof ElementInfo) {
                    ElementInfo elementInfo = (ElementInfo) element;
                    String elementName = elementInfo.getSTKR_PATH();

                    // Check if the element is a sticker
                    if (elementName.equals("")) {
                        // Add sticker to the canvas
                        ImageLayerView imageLayerView;
                        try {
                            imageLayerView = new ImageLayerView(CreateCoverActivityLand.this);
                            canvasLayout.addView(imageLayerView);
                            imageLayerView.setOffset(offsetX, offsetY);
                            imageLayerView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            imageLayerView.setFromAddText(false);

                            imageLayerView.setComponentInfo((ElementInfo) element);


                            imageLayerView.setId(IdGenerator.generateId());
                            imageLayerView.scaleBy(1, 1);
                            imageLayerView.setStickerListener(CreateCoverActivityLand.this);
                            imageLayerView.setBorderVisibility(false);

                            loadedCount++;
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        // Define the directory where stickers are stored
                        File stickerCategoryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Covermaker Design Stickers/category1");

                        // Check if the directory exists, create it if not
                        if (!stickerCategoryDir.exists()) {
                            // If the folder cannot be made, return leaves onPostExecute entirely,
                            // so later elements, the undo push and the intro hint are all skipped.
                            boolean isDirCreated = stickerCategoryDir.mkdirs();
                            if (!isDirCreated) {
                                Toast.makeText(CreateCoverActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                                return; // Exit if directory couldn't be created
                            }
                        }

                        // Handle if the sticker directory exists and add the sticker
                        ImageLayerView imageLayerView;
                        // Both this branch and the next add the view only when the sticker file
                        // exists; the folder check changes nothing about what is drawn.
                        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Covermaker Design Stickers/category1").exists() &&
                                new File(elementName).exists()) {
                            // Add sticker image layer to the canvas
                            imageLayerView = new ImageLayerView(CreateCoverActivityLand.this);
                            canvasLayout.addView(imageLayerView);
                            imageLayerView.setOffset(offsetX, offsetY);
                            imageLayerView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            imageLayerView.setFromAddText(false);

                            imageLayerView.setComponentInfo((ElementInfo) element);

                            // Set scale factors and other configurations
                            imageLayerView.setId(IdGenerator.generateId());
                            imageLayerView.scaleBy(1, 1);
                            imageLayerView.setStickerListener(CreateCoverActivityLand.this);
                            imageLayerView.setBorderVisibility(false);
                        } else {
                            if (new File(elementName).exists()) {
                                imageLayerView = new ImageLayerView(CreateCoverActivityLand.this);
                                canvasLayout.addView(imageLayerView);
                                imageLayerView.setOffset(offsetX, offsetY);
                                imageLayerView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                                imageLayerView.setFromAddText(false);

                                imageLayerView.setComponentInfo((ElementInfo) element);


                                imageLayerView.setId(IdGenerator.generateId());
                                imageLayerView.scaleBy(1, 1);
                                imageLayerView.setStickerListener(CreateCoverActivityLand.this);
                                imageLayerView.setBorderVisibility(false);
                            } else {
                                // Short file names are fetched by StickerSaveTask. For
                                // "/x/abc12.png" the name without ".png" is "abc12", length 5 < 7,
                                // so it is fetched and not counted yet. Longer missing names show
                                // the error dialog once, guarded by hasImage.
                                if ((new File(elementName).getName().replace(".png", "")).length() < 7) {
                                    coverReady = false;

                                    new StickerSaveTask(element).execute(elementName);
                                    continue;
                                } else {
                                    if (hasImage) {
                                        coverReady = true;
                                        showErrorDialog();
                                        hasImage = false;
                                    }
                                }


                            }
                        }
                    }
                } else {
                    // Handle text or other elements
                    StickerTextView stickerTextView = new StickerTextView(CreateCoverActivityLand.this);
                    canvasLayout.addView(stickerTextView);
                    stickerTextView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                    stickerTextView.setFromAddText(false);
                    TextInfo textInfo = (TextInfo) element;
                    stickerTextView.applyTextInfo((TextInfo) element, false);
                    stickerTextView.setId(IdGenerator.generateId());
                    stickerTextView.scaleBy((float) 1, (float) 1);
                    stickerTextView.setActionListener(CreateCoverActivityLand.this);
                    stickerTextView.setBorderVisibility(false);


                    // These fields are overwritten for each text in turn, so after the loop they
                    // hold the values of the text with the highest order.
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

                // Counts texts and file-backed stickers, including a missing sticker that only
                // raised the error dialog, but not one sent to StickerSaveTask.
                loadedCount++;
            }

            // Only a complete, ready load closes the dialog and shakes the canvas once, repeated
            // one time, over 700 ms. A load with pending downloads leaves both undone here.
            if (elementCache.size() == loadedCount && coverReady) {
                loadingDialog.dismiss();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(canvasLayout);
            }

            // Runs after all views are added, so the saved undo state includes the whole loaded
            // layout.
            pushUndoState();
            // The hint appears until its second callback stores isIntro as true through apply; the
            // first callback instead opens the layer panel by clicking previewImage.
            if (!preferenceHelper.getBoolean("isIntro", false)) {
                new f.a.a.a_2.a_3(CreateCoverActivityLand.this).c(previewImage)
                        .d("Tap to Open Layer").b(new f.a.a.i.b_2() {
                            @Override
                            public void a(String idiomaticoId) {
                                previewImage.performClick();
                            }

                            @Override
                            public void b(String idiomaticoId) {
                                preferenceHelper.getBoolean("isIntro", false);

                                SharedPreferences.Editor editor = preferenceHelper.getPrefernce().edit();
                                editor.putBoolean("isIntro", true);
                                editor.apply();
                            }
                        }).a().C();
            }

        }
    }


    /**
     * Reloads the canvas after a short async hop. The work is done in onPostExecute, on the main
     * thread, where views may be removed.
     */
    public class ReloadTask extends AsyncTask<String, Void, String> {
        Activity context;
        Bitmap bitmap;
        ImageView target;

        public ReloadTask(CreateCoverActivityLand context, Bitmap bitmap, ImageView target) {
            this.context = context;
            this.bitmap = bitmap;
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            // Returns a fixed value, so onPostExecute always runs with the same result and reads
            // no input from here.
            return "yes";
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing first keeps the next LoadElementsTask from stacking new views over the old
            // ones.
            canvasLayout.removeAllViews();
            // tempPath must be non-null here, or equals throws; an empty path starts loading at
            // once.
            if (tempPath.equals("")) {
                // Create and execute the LoadElementsTask
                new LoadElementsTask().execute("" + templateId);
            } else {
                // Every branch below starts a new LoadElementsTask with templateId; the folder,
                // file-count and tempPath checks only choose which branch does it.
                File stickerDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".Covermaker Design Stickers/category1");
                if (stickerDir.exists()) {
                    File[] files = stickerDir.listFiles();
                    if (files != null && files.length >= 7) {
                        new LoadElementsTask().execute("" + templateId);
                    } else {
                        if (new File(tempPath).exists()) {
                            new LoadElementsTask().execute("" + templateId);

                        } else {
                            new LoadElementsTask().execute("" + templateId);
                        }
                    }
                } else if (new File(tempPath).exists()) {
                    new LoadElementsTask().execute("" + templateId);

                } else {
                    new LoadElementsTask().execute("" + templateId);

                }
            }
        }
    }

    /**
     * Protected views that subclasses in the same design can reach; nothing shown here assigns
     * them.
     */
    protected RecyclerView fontRecycler, colorRecycler;

}
