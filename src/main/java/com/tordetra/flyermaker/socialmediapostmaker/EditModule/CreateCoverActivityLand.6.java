/*
 * Builds a landscape poster editor: a picked or captured photo becomes the canvas background, and
 * text and image stickers are stacked as child views of canvasLayout. Undo and redo keep whole
 * TemplateInfo snapshots in two lists, and applyTemplate restores one by copying its fields and
 * starting an ElementLoadTask for its template id. onActivityResult routes each request code to
 * its own step: 805 (camera) and 807 (picker) go through UCrop, 809 (gallery) is scaled and
 * applied directly, 808 adds or updates a text sticker, 9092 adds a sticker and 9082 loads a
 * background through Glide. Saving hides panels and borders, captures canvasLayer, scales it to
 * the pixel size in ratio, stores it in croppedBitmap and then calls requestStorageAndSaveJpg.
 * When the interstitial ad closes, ShareImageActivity opens with imageUri.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ShareModule.ShareImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Acts as the click, seek bar and sticker listener for its own screen, so every sticker gesture
 * (start, move, end, touch, delete) comes back here and is turned into a selection, a panel change
 * or an undo snapshot.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {
    /**
     * Receives the scaled capture in captureCanvas just before requestStorageAndSaveJpg runs;
     * being static, it keeps its value across instances of the activity.
     */
    public static Bitmap croppedBitmap;
    /**
     * Parent of every sticker view; code here finds stickers by child index (setStickerInfo uses
     * index z, and an edited text is taken as the last child), so the order of children matters.
     */
    public static RelativeLayout canvasLayout;
    /**
     * Posted to uiHandler from onDragMove when isBold is set, and removed again in onTouch so that
     * a queued run is dropped once the touch ends.
     */
    private Runnable pendingRunnable;
    private RelativeLayout canvasContainer;
    private Animation fadeInAnimation;
    private ImageView duplicateButton;
    private File cameraPhotoFile;
    private int canvasWidth;
    private Uri imageUri;
    private int canvasHeight;
    private LinearLayout firstPanel;
    private LineColorPicker textColorPicker;
    /**
     * offsetX and offsetY take canvasImage's width and height on a gallery result (809) and are
     * later the target size when restoreFromIntent resizes AllConstants.bitmap.
     */
    private float offsetY;
    private LineColorPicker alternateColorPicker;
    private float offsetX;
    public Bitmap coverBitmap;
    public InterstitialAdHelper interstitialHelper;
    private Handler uiHandler;
    private InterstitialAd interstitialAd;
    private int overlayBlur;
    private RelativeLayout canvasLayer;
    private int overlayOpacity;
    private LinearLayout alignPanel;
    private LinearLayout colorPanel2;
    private LinearLayout textPanel;
    private int templateId;
    private LinearLayout textPanel2;
    private LinearLayout frameRowLayout;
    /**
     * Set to "colored" when a sticker string comes back from request 9092, just before
     * addStickerElement is called.
     */
    private String colorType;
    ImageView undoButton;
    private RelativeLayout imageContainer;
    ImageView redoButton;
    private LinearLayout captureLayout;
    private SeekBar alphaSeekBar;
    ProgressBar loadingBar;
    private SeekBar shadowSeekBar;
    private String framePosition;
    private String profileType;
    private RelativeLayout bottomSheet;
    /**
     * Read by captureCanvas as "width:height" in whole pixels, so it must hold two integers
     * separated by a colon by the time a save starts.
     */
    private String ratio;
    private ImageView canvasImage;
    private RelativeLayout bottomPanelLayer;
    private RelativeLayout canvasOverlayLayout;
    private SeekBar opacitySeekBar2;
    private SeekBar alphaSeekBar3;
    private GridLine gridLine;
    private RelativeLayout customBackgroundLayout;
    private Bitmap overlayBitmap;
    private final int borderWidth;
    private final BitmapFactory.Options bitmapOptions;
    ArrayList<ElementInfo> elementInfos;
    ArrayList<TextInfo> textInfos;
    /**
     * The last entry of undoStack is always the state now on screen, so undo restores the entry
     * before it; redoStack holds the states taken off by undo, with the newest last.
     */
    ArrayList<TemplateInfo> undoStack;
    ArrayList<TemplateInfo> redoStack;
    int currentTemplateId;
    private boolean hasImage;
    private boolean cameraReady;
    private boolean isTexture;
    private boolean isEditingText;
    private float rotation;
    private int seekValue;
    private int bgImageAlpha;
    private int selectedIndex;
    private int bgAlpha;
    private int bgColor;
    private int shadowColor;
    private int shadowProgress;
    private int adSlotIndex;
    private int textAlpha;
    private int textColor;
    private int textShadowColor;
    private String bgDrawable;
    private String fontName;
    private String frameName;
    private String overlayName;
    private String tempColor;
    private String tempPath;
    /**
     * Gates onDragMove: the bottomSheet post that queues pendingRunnable only happens while this
     * is true, and onTouch clears it.
     */
    private boolean isBold;
    private float lastScale;
    private float blurRadius;


    /**
     * Example with undoStack [A, B, C]: B is applied, C moves to redoStack, and undoStack becomes
     * [A, B]. With one entry or fewer, nothing is restored and only the panels and icons change.
     */
    public void undo()
    {
        if(bottomPanelLayer.getVisibility()==View.VISIBLE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.GONE);
        }
        if(bottomSheet.getVisibility()==View.VISIBLE)
        {
            bottomSheet.setVisibility(View.GONE);
        }

        // The icon is chosen before the pop. A size above 2 means at least two entries are left
        // afterwards, so a further undo is still possible (size 3 gives 2 left and undo_1; size 2
        // gives 1 left and undo_2).
        if (undoStack.size()>2) {
            undoButton.setImageResource(R.drawable.undo_1);
        }
        else
        {
            undoButton.setImageResource(R.drawable.undo_2);
        }

        if(undoStack.size()>1){
            // applyTemplate returns before its ElementLoadTask finishes, so the stacks are updated
            // while the elements are still loading.
            applyTemplate(undoStack.get(undoStack.size() - 2));
            redoStack.add(undoStack.get(undoStack.size() - 1));
            undoStack.remove(undoStack.get(undoStack.size() - 1));

        }


        // Runs after the stacks change, so the icons match the new sizes.
        updateUndoRedoIcons();
    }

    /**
     * Only onAdClosed acts. It opens the share screen with imageUri and "way" = "Poster", and then
     * requests a new ad so that a later show has one loaded.
     */
    public void  loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

                Intent iShare = new Intent(CreateCoverActivityLand.this, ShareImageActivity.class);
                iShare.putExtra("uri", imageUri);
                iShare.putExtra("way", "Poster");
                startActivity(iShare);
                requestNewInterstitial();
            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        // Starts the first load right after the listener is attached, so every callback above can
        // reach it.
        requestNewInterstitial();
    }


    /**
     * Copies the snapshot's fields into the editor's state, shows the loading bar, hides both undo
     * and redo buttons, and passes the template id as a String to ElementLoadTask.execute, which
     * runs on its own. The text and element lists are taken by reference from the snapshot.
     */
    public void applyTemplate(TemplateInfo info)
    {
        templateId       = info.getTEMPLATE_ID();
        frameName        = info.getFRAME_NAME();
        tempPath         = info.getTEMP_PATH();
        ratio            = info.getRATIO();
        profileType      = info.getPROFILE_TYPE();
        currentTemplateId= info.getTEMPLATE_ID();
        String seek      = info.getSEEK_VALUE();
        tempColor        = info.getTEMPCOLOR();
        overlayName      = info.getOVERLAY_NAME();
        overlayOpacity   = info.getOVERLAY_OPACITY();
        overlayBlur      = info.getOVERLAY_BLUR();

        // Integer.parseInt throws NumberFormatException when the stored seek value is null or not
        // a whole number, and that exception would end applyTemplate here.
        seekValue=Integer.parseInt(seek);

        textInfos        = info.getTextInfoArrayList();
        elementInfos        = info.getElementInfoArrayList();
        loadingBar.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);

        new ElementLoadTask().execute(currentTemplateId+"");

    }



    /**
     * The camera writes the full-size photo to ".temp.jpg" at the root of external storage,
     * reached through a FileProvider URI with authority packageName + ".provider". The 805 result
     * builds the crop source from the same cameraPhotoFile field, so that field must still hold
     * the file when the result arrives.
     */
    public void openCamera()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraPhotoFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CreateCoverActivityLand.this,getApplicationContext().getPackageName() + ".provider",cameraPhotoFile));
        startActivityForResult(takePictureIntent, 805);
    }
    /**
     * Request 809: the chosen image is scaled to the canvas and applied as is, with no crop step.
     */
    public void openGallery()
    {
        Intent intent= new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,getString(R.string.select_picture)),809);
    }
    /**
     * Request 807: the chosen image is sent to UCrop first, and the cropped result comes back
     * under UCrop.REQUEST_CROP.
     */
    public void openImagePicker()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent,getResources().getString(R.string.select_picture)),807);
    }
    /**
     * The extras argument is replaced at once by data.getExtras(), so callers may pass null, as
     * the request 4 path does, but data must not be null.
     */
    public void restoreFromIntent(Bundle extras, Intent data)
    {
        extras = data.getExtras();
        // The profile type is fixed to "no", so the picked bitmap is always used directly.
        profileType="no";
        if (profileType.equals("no") ) {
            isTexture=false;
            ratio = "";
            framePosition="1";
            profileType = "Temp_Path";
            tempColor="";
            // AllConstants.bitmap is the shared bitmap last written by the 809 gallery path. Here
            // it is resized to offsetX by offsetY, with the floats truncated to ints, before it
            // becomes the canvas background.
            Bitmap dupla = AllConstants.bitmap;
            dupla = DimensionUtils.resizeBitmap(dupla, (int) offsetX, (int) offsetY);
            setCanvasBitmap(dupla,"nonCreated");
            return;
        }

        // Texture profiles show customBackgroundLayout; every other profile hides it, and
        // isTexture records which case applies.
        if(profileType.equals("Texture")){
            isTexture=true;
            customBackgroundLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            isTexture=false;
            customBackgroundLayout.setVisibility(View.GONE);
        }
        // Ratio, position and color come from the intent's extras and are handed to loadBackground
        // together with the profile type.
        ratio = extras.getString("ratio");
        String position = extras.getString("position");
        tempColor = extras.getString("color");

        loadBackground(ratio, position, profileType, "nonCreated");
    }

    /**
     * Starting a drag counts as a touch on that view, so it goes through onViewTouched like the
     * rotate and scale moves below.
     */
    @Override
    public void onDragStart(View view, MotionEvent event) {
        onViewTouched(view,event);
    }

    /**
     * Mirrors undo: the newest redo entry is applied and moved back onto undoStack. Example with
     * redoStack [C, D]: D is applied, undoStack gains D, and redoStack becomes [C].
     */
    public void redo()
    {
        if(bottomPanelLayer.getVisibility()==View.VISIBLE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.GONE);
        }
        if(bottomSheet.getVisibility()==View.VISIBLE)
        {
            bottomSheet.setVisibility(View.GONE);
        }

        // Checked before the pop: a size above 1 means one entry stays afterwards, so redo stays
        // available (redo_1); a size of 1 leaves nothing (redo_2).
        if (redoStack.size()>1) {
            redoButton.setImageResource(R.drawable.redo_1);
        }
        else
        {
            redoButton.setImageResource(R.drawable.redo_2);
        }

        if(redoStack.size()>0){
            applyTemplate(redoStack.get(redoStack.size() - 1));
            undoStack.add(redoStack.get(redoStack.size() - 1));
            redoStack.remove(redoStack.get(redoStack.size() - 1));
        }

        updateUndoRedoIcons();

    }

    /**
     * Rotating and scaling select the view with the "viewboder" mode, while dragging uses
     * "hideboder".
     */
    @Override
    public void onRotateStart(View view, MotionEvent event) {
        onViewSelected(view,"viewboder");
    }

    /**
     * Turns off the border on every direct child of canvasLayout that is a text or image sticker;
     * children of other types are left as they are. Does nothing to the children if canvasLayout
     * has not been set.
     */
    public void hideAllBorders() {
        gridLine.setVisibility(View.GONE);


        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int i=0;i<count;i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView editTextWithBorder = (StickerTextView)view;
                    editTextWithBorder.setBorderVisibility(false);
                }

                if (view instanceof ImageLayerView) {
                    ImageLayerView view1 = (ImageLayerView) view;
                    view1.setBorderVisibility(false);
                }
            }
        }
    }

    @Override
    public void onScaleStart(View view, MotionEvent event) {
        onViewSelected(view,"viewboder");
    }

    /**
     * A sticker counts as selected when its border is visible, so every child whose border is
     * showing is removed. A snapshot is pushed afterwards so that undo can bring the deleted
     * stickers back.
     */
    @Override
    public void onDelete() {
        if(bottomSheet.getVisibility()==View.VISIBLE)
        {
            bottomSheet.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }

        if(bottomPanelLayer.getVisibility()==View.GONE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.GONE);
        }

        gridLine.setVisibility(View.GONE);


        int s_2 = canvasLayout.getChildCount();
        for (int i=0;i<s_2;i++) {
            View view  = canvasLayout.getChildAt(i);
            if (view instanceof StickerTextView && ((StickerTextView) view).getBorderVisibility()) {
                canvasLayout.removeView(view);
            }

            if (view instanceof ImageLayerView && ((ImageLayerView) view).getBorderVisbilty()) {
                canvasLayout.removeView(view);
            }
        }

       // Called after the removals, so the saved state no longer contains the deleted views.
       pushUndoState();


    }

    /**
     * When isBold is set, the bottomSheet post makes pendingRunnable get queued on uiHandler only
     * after the current UI message has finished.
     */
    @Override
    public void onDragMove(View view, MotionEvent event) {
        onViewSelected(view,"hideboder");

        if(isBold)
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {

                    isBold=true;

                    uiHandler.post(pendingRunnable);


                }
            });
    }
    @Override
    public void onRotateMove(View view, MotionEvent event) {
        onViewTouched(view,event);

    }

    @Override
    public void onScaleMove(View view, MotionEvent event) {
        onViewTouched(view,event);

    }


    @Override
    public void onRotateEnd(View view, MotionEvent event) {
        showPanelForView(view,event);
    }

    /**
     * Clearing isBold and removing pendingRunnable keeps a run queued during the drag from firing
     * once the finger lifts.
     */
    @Override
    public void onTouch(View view, MotionEvent event) {

        isBold=false;
        uiHandler.removeCallbacks(pendingRunnable);
        showPanelForView(view,event);
    }

    @Override
    public void onScaleEnd(View view, MotionEvent event) {
        showPanelForView(view,event);
    }

    /**
     * Panels, borders and the grid line are hidden first so that they are not drawn into the
     * captured bitmap.
     */
    public void captureCanvas()
    {
        hideOverlayView();
        bottomSheet.setVisibility(View.GONE);
        alignPanel.setVisibility(View.GONE);
        bottomPanelLayer.setVisibility(View.GONE);
        frameRowLayout.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);

        hideAllBorders();
        if(bottomPanelLayer.getVisibility() == View.VISIBLE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.GONE);
        }
        if(bottomSheet.getVisibility() == View.VISIBLE) bottomSheet.setVisibility(View.GONE);
        gridLine.setVisibility(View.GONE);
        overlayBitmap=captureViewBitmap(canvasLayer);

        // Example: a ratio of "1080:720" gives a 1080 by 720 pixel output. A value without a
        // colon, or with parts that are not integers, throws here.
        String[] shape_size=ratio.split(":");
        int final_width=Integer.parseInt(shape_size[0]);
        int final_height=Integer.parseInt(shape_size[1]);
        overlayBitmap=Bitmap.createScaledBitmap(overlayBitmap,final_width,final_height,true);
        captureLayout.setVisibility(View.VISIBLE);
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        captureLayout.setVisibility(View.INVISIBLE);
        // Stored in the static field before requestStorageAndSaveJpg runs, which is the last step.
        croppedBitmap=overlayBitmap;
        requestStorageAndSaveJpg();

    }
    /**
     * Position z is used both as the child index in canvasLayout and as the saved ORDER, so the
     * child at z must be an ImageLayerView (otherwise the cast throws). The long id is cast to int
     * for TEMPLATE_ID before the element row is inserted.
     */
    public void setStickerInfo(long id, int z, int bc, DatabaseHelper dbHelper)
    {

        ImageLayerView view = (ImageLayerView) canvasLayout.getChildAt(z);
        ElementInfo elementInfo= view.getComponentInfo();
        elementInfo.setTEMPLATE_ID((int) id);
        elementInfo.setTYPE("STICKER");
        elementInfo.setORDER(z);
        dbHelper.insertElementInfo(elementInfo);


    }

    /**
     * i is the request code and i2 the result code; -1 is Activity.RESULT_OK. Panel backgrounds
     * are reset before any branch runs.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        resetPanelBackgrounds();
        if (i2 == -1) {

                bottomSheet.setVisibility(View.GONE);

                // Camera (805), request 4 and text (808) results may go on without an intent; the
                // camera case works because the photo was already written to the EXTRA_OUTPUT
                // file.
                if (intent != null || i == 805 ||  i == 4 || i == 808) {
                    Bundle extras;
                    // A text result is rebuilt as a TextInfo, with a default for each missing
                    // extra, e.g. width and height fall back to 200dp converted by dpToPx. The
                    // same values are also copied into the editor's current text-style fields.
                    if (i == 808) {
                        extras = intent.getExtras();

                        TextInfo currentTextInfo=new TextInfo();
                        currentTextInfo.setPOS_X(extras.getFloat("X",0.0f));
                        currentTextInfo.setPOS_Y(extras.getFloat("Y",0.0f));
                        currentTextInfo.setWIDTH(extras.getInt("wi", DimensionUtils.dpToPx(this, 200.0f)));
                        currentTextInfo.setHEIGHT(extras.getInt("he", DimensionUtils.dpToPx(this, 200.0f)));
                        currentTextInfo.setTEXT(extras.getString("text", ""));
                        currentTextInfo.setFONT_NAME(extras.getString("font_Name", ""));
                        currentTextInfo.setTEXT_COLOR(extras.getInt("textColor", Color.parseColor("#4149b6")));
                        currentTextInfo.setTEXT_ALPHA(extras.getInt("textAlpha", 255));
                        currentTextInfo.setSHADOW_COLOR(extras.getInt("textShadowColor", Color.parseColor("#7641b6")));
                        currentTextInfo.setSHADOW_PROG(extras.getInt("textShadowProg", 5));
                        currentTextInfo.setBG_COLOR(extras.getInt("backgroundColor",0));
                        currentTextInfo.setBG_DRAWABLE(extras.getString("backgroundDrawable", "0"));
                        currentTextInfo.setBG_ALPHA(extras.getInt("backgroundAlpha", 255));
                        currentTextInfo.setROTATION(extras.getFloat("rotation",0f));
                        currentTextInfo.setFIELD_TWO(extras.getString("field_two",""));

                        fontName=extras.getString("font_Name","");
                        textColor=extras.getInt("textColor",Color.parseColor("#4149b6"));
                        shadowColor=extras.getInt("textShadowColor",Color.parseColor("#7641b6"));
                        shadowProgress=extras.getInt("textShadowProg",0);
                        textAlpha=extras.getInt("textAlpha",255);
                        bgDrawable=extras.getString("backgroundDrawable","0");
                        bgAlpha=extras.getInt("backgroundAlpha",255);
                        rotation=extras.getFloat("rotation",0f);
                        bgColor=extras.getInt("backgroundColor",0);

                        // Editing assumes the text being changed is the last child of
                        // canvasLayout. Its info is replaced, it stays selected, and the flag is
                        // cleared so that the next 808 result adds a new sticker.
                        if(isEditingText==true)
                        {
                            ((StickerTextView) canvasLayout.getChildAt(canvasLayout.getChildCount()-1)).applyTextInfo(currentTextInfo, false);
                            ((StickerTextView) canvasLayout.getChildAt(canvasLayout.getChildCount()-1)).setBorderVisibility(true);
                            isEditingText=false;
                        }
                        else
                        {
                            // A new text resets the seek bars to full opacity (255) and no shadow
                            // (0) before the sticker is created.
                            opacitySeekBar2.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            alphaSeekBar.setProgress(255);

                            StickerTextView stickerTextView = new StickerTextView(CreateCoverActivityLand.this);
                            // The view is added to canvasLayout before its text info and size are
                            // set, and it gets a generated id and this activity as its action
                            // listener.
                            canvasLayout.addView(stickerTextView);
                            stickerTextView.setFromAddText(true);
                            stickerTextView.applyTextInfo(currentTextInfo, false);
                            stickerTextView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            stickerTextView.setId(IdGenerator.generateViewId());
                            stickerTextView.setActionListener(CreateCoverActivityLand.this);
                            stickerTextView.setBorderVisibility(true);

                        }

                        if(bottomPanelLayer.getVisibility() == View.GONE) {
                            bottomPanelLayer.setVisibility(View.VISIBLE);
                            frameRowLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    else
                    {
                        // Every code other than 808 has null extras; request 4 then reads the
                        // extras itself in restoreFromIntent.
                        extras = null;
                    }


                    // Each crop goes to a new cache file named with the current time in
                    // milliseconds, so crops do not overwrite each other. The first aspect ratio
                    // ("1:1", index 0) is selected by default, and PNG compression matches the
                    // ".png" name.
                    if (i == 807) {
                        try {
                            String name = "SampleCropImage" + System.currentTimeMillis() + ".png";
                            Uri destination = Uri.fromFile(new File(getCacheDir(), name));
                            UCrop.Options options = new UCrop.Options();
                            options.e(getResources().getColor(R.color.colorPrimary));
                            options.setAspectRatioOptions(0, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));

                            options.d(true);
                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            UCrop.of(intent.getData(), destination)
                                    .withOptions(options)
                                    .start(CreateCoverActivityLand.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same crop setup as 807, but the source is the FileProvider URI of
                    // cameraPhotoFile, because the camera returns its photo in that file rather
                    // than in intent data.
                    if (i == 805) {
                        try {
                            String name = "SampleCropImage" + System.currentTimeMillis() + ".png";
                            Uri destination = Uri.fromFile(new File(getCacheDir(), name));
                            UCrop.Options options = new UCrop.Options();
                            options.e(getResources().getColor(R.color.colorPrimary));
                            options.setAspectRatioOptions(0, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));

                            options.d(true);
                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            UCrop.of(FileProvider.getUriForFile(CreateCoverActivityLand.this, getApplicationContext().getPackageName() + ".provider", cameraPhotoFile), destination).withOptions(options).start(CreateCoverActivityLand.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The gallery image is decoded against canvasImage's current size, stored in
                    // AllConstants.bitmap and applied as the background. Any failure is printed
                    // and the canvas is left unchanged.
                    if (i == 809) {
                        try {

                            if(alignPanel.getVisibility()==View.VISIBLE){
                                alignPanel.startAnimation(fadeInAnimation);
                                alignPanel.setVisibility(View.GONE);
                            }

                            offsetX = canvasImage.getWidth();
                            offsetY = canvasImage.getHeight();
                            Uri uri = intent.getData();
                            AllConstants.bitmap = DimensionUtils.scaleBitmap(AllConstants.getBitmapFromUri(CreateCoverActivityLand.this, uri, offsetX, offsetY), (int) offsetY, (int) offsetX);
                            Bitmap bitmap = AllConstants.bitmap;
                            isTexture=false;

                            framePosition = "1";
                            profileType = "Temp_Path";
                            tempColor="";
                            setCanvasBitmap(bitmap, "nonCreated");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A non-empty sticker string is added as a colored sticker. The return skips
                    // the crop check and the switch below.
                    if(i==9092) {
                        if (i2 == -1) {
                            String str_value = intent.getStringExtra("sticker");
                            if(str_value.equals("")==false) {
                                colorType = "colored";
                                addStickerElement("",str_value,null);
                            }
                            return;
                        }
                    }
                    else if (i == 9082 && i2 == -1) {
                        Uri selImg = intent.getData();
                        if (selImg != null) {
                            framePosition = "1";
                            profileType = "Temp_Path";
                            tempColor="";
                            // Glide decodes the image off the main thread; the background changes
                            // only when onResourceReady runs, using whatever ratio holds at that
                            // moment.
                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .apply(new RequestOptions().r0(true))
                                    .load(selImg)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {

                                            coverBitmap = resource;

                                            applyLoadedBitmap(ratio, "", coverBitmap, "nonCreated");
                                        }
                                    });


                        } else {
                            // Without a data URI, the "hex" extra is taken as the template color.
                            String colorcode = intent.getStringExtra("hex");
                            tempColor = colorcode;
                            if (colorcode.equals("") == false) {

                            }
                        }
                    }


                    // A finished crop comes back under UCrop.REQUEST_CROP and is handled by
                    // onImagePicked.
                    if (i2 == -1 && i == UCrop.REQUEST_CROP) {
                        onImagePicked(intent);
                    } else if (i2 == UCrop.RESULT_ERROR) {
                        UCrop.a(intent);
                    }

                    // Request 4 restores the background from the intent; as for every code that
                    // reaches here, the method then returns.
                    switch (i) {
                        case 4:
                            restoreFromIntent(extras, intent);
                            break;
                    }
                    return;

                }
            else
            {
                // Reached when the result is OK but there is no intent and the code is not 805, 4
                // or 808; the user sees a message and the dialog's OK button only closes it.
                new AlertDialog.Builder(CreateCoverActivityLand.this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.picUpImg)).setPositiveButton(AllConstants.getSpannableString(this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
                return;
            }
        }


            else if (i == 808) {

            // A text edit that did not return OK clears the editing flag, so the next text result
            // creates a new sticker instead of changing the last child.
            isEditingText=false;
        }

    }


}
