/*
 * Landscape poster editor screen that edits a canvas of movable text stickers and image layers,
 * then saves the result and records it as a reusable template. A sticker counts as selected when
 * its border is visible, so every colour, move and resize action walks the children of
 * canvasLayout and changes only those with a visible border, pushing an undo state for each
 * change. Camera, gallery, picker and save actions each first ask for permissions through Dexter
 * and go on only when all are granted. Saving writes overlayBitmap on a worker thread; the
 * progress dialog's dismiss listener then takes a canvas snapshot, stores a TemplateInfo row plus
 * its layers, and opens the share screen.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ShareModule.ShareImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.layer.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import java.io.IOException;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Handles clicks, seek bar changes and sticker callbacks for the editor; panels are shown and
 * hidden by toggling visibility rather than by swapping fragments.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {

    /**
     * Static handle to the running editor, so other classes can reach it without an Intent.
     */
    public static CreateCoverActivityLand instance;
    /**
     * Static parent of all stickers; every apply, move and resize method scans its children in
     * order.
     */
    public static RelativeLayout canvasLayout;
    /**
     * Despite the name, holds the boolean result of saveBitmapToGallery, which the save dialog's
     * dismiss listener reads to choose between the success and error paths.
     */
    private boolean isDragging;
    private RelativeLayout canvasContainer;
    private Animation fadeInAnimation;
    private Uri imageUri;
    private int shadowProgress;
    private LineColorPicker backgroundColorPicker;
    private LineColorPicker textColorPicker;
    /**
     * Width of canvasImage, taken in resetCanvasWithColor and reused to size the saved thumbnail.
     */
    private float offsetY;
    private LineColorPicker alternateColorPicker;
    /**
     * Height of canvasImage, taken together with offsetX and reused for the thumbnail.
     */
    private float offsetX;
    public Bitmap save_bitmap1;
    public InterstitialAdHelper interstitialHelper;
    private int rotationProgress;
    private Handler uiHandler;
    private InterstitialAd interstitialAd;
    private int bgAlpha;
    private RelativeLayout canvasOverlayLayout;
    private int textAlpha;
    private LinearLayout colorMenu;
    private LinearLayout moveLeftPanel;
    private LinearLayout alignPanel;
    private LinearLayout alignRowLayout;
    private int overlayOpacity;
    private LinearLayout effectPanel;
    private ImageView centerImage;
    private LinearLayout frameRowLayout;
    private String fontName;
    private RelativeLayout imageContainer;
    private SeekBar opacityBar;
    private LinearLayout captureLayout;
    private SeekBar alphaSeekBar2;
    private String framePosition;
    private String profileType;
    private RelativeLayout bottomSheet;
    private String ratio;
    private ImageView canvasImage;
    private RelativeLayout bottomPanelLayer;
    private RelativeLayout downloadBtnLayout;
    private SeekBar alphaSeekBar;
    private SeekBar opacitySeekBarSticker;
    private GridLine gridLine;
    private RelativeLayout customBackgroundLayout;
    private SeekBar blurSeekBar;
    /**
     * Bitmap written to the gallery by saveCreatedImage.
     */
    private Bitmap overlayBitmap;
    /**
     * Passed as the initial colour argument of every AmbilWarnaDialog this class opens.
     */
    private final int bitmapWidth;
    private final float sizeoflay;
    private boolean isBackgroundSet;
    private boolean hasOverlay;
    private boolean cameraReady;
    /**
     * When true, hideAllPanels shows customBackgroundLayout again; resetCanvasWithColor clears it.
     */
    private boolean bottomPanelLayout;
    private float rotation;
    private int seekValue;
    private int shadowOffset;
    private int bgColor;
    private int shadowColor;
    private int stickerColor;
    private int stickerSize;
    /**
     * Despite the name, receives the colour last applied to a selected image layer in
     * applyTextColor.
     */
    private int borderWidth;
    private int canvasHeight;
    private int textColor;
    private int bgColorDefault;
    private int canvasWidth;
    private int selectedIndex;
    private String bgDrawable;
    private String colorType;
    private String frameName;
    private String overlayName;
    private String tempcolor;
    private String tempPath;
    private float imageScale;
    private int overlayBlur;

    /**
     * Opens the edit panel that matches the touched sticker: text stickers get frameRowLayout,
     * image layers get bottomSheet. A panel is shown only if it was GONE, so touching an
     * already-edited sticker does not scroll again. The grid guide is always hidden at the end.
     */
    private void showPanelForView(View stickerView, android.view.MotionEvent event) {

        if (stickerView instanceof StickerTextView) {
            // Keeps the text sticker's current rotation in the rotation field.
            rotation = stickerView.getRotation();

            if (frameRowLayout.getVisibility() == View.GONE) {
                frameRowLayout.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.GONE);
                // Posting delays stickerScrollView until the newly visible panel has been laid
                // out, so the scroll works on measured positions.
                frameRowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        CreateCoverActivityLand.this.stickerScrollView(stickerView);
                    }
                });
            }

            // Zero is treated as "nothing stored", so alphaSeekBar keeps its current progress in
            // that case.
            if (rotationProgress != 0) {
                alphaSeekBar.setProgress(rotationProgress);
            }
        }

        if (stickerView instanceof ImageLayerView) {
            if (bottomSheet.getVisibility() == View.GONE) {
                bottomPanelLayer.setVisibility(View.GONE);
                bottomSheet.setVisibility(View.VISIBLE);
                // Same deferral as for text stickers: scroll only after bottomSheet has been laid
                // out.
                bottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        CreateCoverActivityLand.this.stickerScrollView(stickerView);
                    }
                });
            }
        }

        if (gridLine.getVisibility() == View.VISIBLE) {
            gridLine.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the canvas background with a solid colour and resets the template metadata (ratio,
     * frame position, profile type, temp colour) to plain-background values. Any exception from
     * resizing or setting the bitmap is printed and the fields after the failing step stay
     * unchanged.
     */
    private void resetCanvasWithColor(int s) {
        if (alignPanel.getVisibility() == View.VISIBLE) {
            alignPanel.startAnimation(fadeInAnimation);
            alignPanel.setVisibility(View.GONE);
        }
        // A 720x1280 ARGB_8888 bitmap takes 720*1280*4 = 3,686,400 bytes before it is resized.
        android.graphics.Bitmap bitmap1 = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(s);
        try {
            // Reads the canvas size at call time; these values later feed the thumbnail size in
            // saveCreatedImage.
            offsetX = canvasImage.getWidth();
            offsetY = canvasImage.getHeight();
            // Height is passed before width. The result is also stored in the static
            // AllConstants.bitmap, so other code sees the new background.
            android.graphics.Bitmap resized = AllConstants.bitmap = DimensionUtils.resizeBitmap(bitmap1, (int) offsetY, (int) offsetX);
            bottomPanelLayout = false;
            ratio = "";
            framePosition = "1";
            // "Temp_Path" and framePosition "1" are the metadata values that mark a plain coloured
            // background in the saved template row.
            profileType = "Temp_Path";
            tempcolor = "";
            setCanvasBitmap(resized, "nonCreated");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a background colour to each selected text sticker, using alphaSeekBar2's current
     * progress as its alpha. Image layers are skipped. With several stickers selected, each gets
     * the colour and its own undo entry; with none selected, nothing changes and no undo state is
     * pushed.
     */
    private void applyBackgroundColor(int i) {
        int count = canvasLayout.getChildCount();
        for (int j = 0; j < count; j++) {
            View child = canvasLayout.getChildAt(j);
            if (child instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) child;
                if (stickerText.getBorderVisibility()) {
                    stickerText.setBgAlpha(alphaSeekBar2.getProgress());
                    stickerText.setBgColor(i);
                    bgColor = i;
                    // "0" marks that the background is now a plain colour rather than a drawable.
                    bgDrawable = "0";
                    pushUndoState();
                }
            }
        }
    }

    /**
     * flag is passed straight to AmbilWarnaDialog as its alpha-support argument; cancelling leaves
     * every sticker as it was.
     */
    private void openBackgroundColorPicker(boolean flag) {
        new AmbilWarnaDialog(this, bitmapWidth, flag, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int i) {
                CreateCoverActivityLand.this.applyBackgroundColor(i);
            }

            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }
        }).show();
    }

    /**
     * Moves each selected sticker one step: "incrX" right, "decX" left, "incrY" down, "decY" up;
     * any other string moves nothing. After checking each child, selected or not, it also
     * recomputes the centre guide lines, so the guides finally shown reflect the last child in
     * canvasLayout.
     */
    private void moveSelectedView(String s) {
        int count = canvasLayout.getChildCount();
        for (int k = 0; k < count; k++) {
            View child = canvasLayout.getChildAt(k);
            if (child instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) child;
                if (stickerText.getBorderVisibility()) {
                    if (s.equals("incrX")) {
                        stickerText.moveRight();
                    }

                    if (s.equals("decX")) {
                        stickerText.moveLeft();
                    }

                    if (s.equals("incrY")) {
                        stickerText.moveDown();
                    }

                    if (s.equals("decY")) {
                        stickerText.moveUp();
                    }

                }
            }

            if (child instanceof ImageLayerView) {
                ImageLayerView imageLayerView = (ImageLayerView) child;
                if (imageLayerView.getBorderVisbilty()) {
                    if (s.equals("incrX")) {
                        imageLayerView.moveRight();
                    }

                    if (s.equals("decX")) {
                        imageLayerView.moveLeft();
                    }

                    if (s.equals("incrY")) {
                        imageLayerView.moveDown();
                    }

                    if (s.equals("decY")) {
                        imageLayerView.moveUp();
                    }

                }
            }

            // The centre is child position plus half its size. getWidth()/2 uses integer division,
            // so a width of 201 adds 100.
            float parentHeight = canvasContainer.getHeight();
            int centerX = (int) ((child.getX() + (child.getWidth() / 2)));
            int centerY = (int) ((child.getY() + (child.getHeight() / 2)));

            boolean selectedH = false;
            // Tolerance is under one pixel each side: with a container width of 1000 the half is
            // 500.0, so only centerX == 500 passes (499 and 501 fail the strict comparisons).
            if ((centerX > (canvasContainer.getWidth() / 2.0f) - 1) && (centerX < (canvasContainer.getWidth() / 2.0f) + 1)) {
                selectedH = true;
            }

            boolean selectedV = false;
            if ((centerY > (parentHeight / 2) - 1) && (centerY < (parentHeight / 2) + 1)) {
                selectedV = true;
            }

            // Both centred shows both guides, horizontal-only shows the first, otherwise only the
            // vertical guide follows selectedV.
            if (selectedH && selectedV) {
                gridLine.setCenterLines(true, true);
            } else if (selectedH) {
                gridLine.setCenterLines(true, false);
            } else {
                gridLine.setCenterLines(false, selectedV);
            }

        }
    }

    /**
     * Sets the shadow colour on each selected text sticker, keeps the last colour in shadowColor
     * and pushes one undo state per sticker changed.
     */
    private void applyTextShadowColor(int i) {
        int childCount = canvasLayout.getChildCount();
        for (int loc = 0; loc < childCount; loc++) {
            View childView = canvasLayout.getChildAt(loc);
            if (childView instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) childView;
                if (stickerText.getBorderVisibility()) {
                    stickerText.setTextShadowColor(i);
                    shadowColor = i;
                    pushUndoState();
                }
            }
        }
    }

    /**
     * Opens the colour dialog for text shadows; cancelling does nothing.
     */
    private void openTextShadowPicker(boolean flag) {
        new AmbilWarnaDialog(this, bitmapWidth, flag, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int i) {
                CreateCoverActivityLand.this.applyTextShadowColor(i);
            }

            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }
        }).show();
    }

    /**
     * Colours the selection: text stickers get a text colour and image layers get a tint, each
     * syncing its own colour picker strip. A null canvasLayout makes this a no-op, unlike the
     * sibling methods, which would throw.
     */
    private void applyTextColor(int i) {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int k = 0; k < count; k++) {
                View child = canvasLayout.getChildAt(k);
                if (child instanceof StickerTextView) {
                    StickerTextView stickerText = (StickerTextView) child;
                    if (stickerText.getBorderVisibility()) {
                        stickerText.setTextColor(i);
                        textColor = i;
                        // The text colour is also stored in bgColorDefault.
                        bgColorDefault = i;
                        textColorPicker.setSelectedColor(i);
                        pushUndoState();
                    }
                }

                if (child instanceof ImageLayerView) {
                    ImageLayerView imageLayerView = (ImageLayerView) child;
                    if (imageLayerView.getBorderVisbilty()) {
                        imageLayerView.setColor(i);
                        borderWidth = i;
                        // Image layers sync alternateColorPicker, while text stickers sync
                        // textColorPicker.
                        alternateColorPicker.setSelectedColor(i);
                        pushUndoState();
                    }
                }
            }
        }
    }


    /**
     * Opens the colour dialog whose OK result goes to applyTextColor.
     */
    private void openTextColorPicker(boolean flag) {
        new AmbilWarnaDialog(this, bitmapWidth, flag, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int i) {
                CreateCoverActivityLand.this.applyTextColor(i);
            }

            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }
        }).show();
    }

    /**
     * Despite its name, resizes the selection: "incrX"/"decX" grow or shrink text stickers by 2
     * and image layers by 1; "incrY"/"decY" and other strings change nothing. The centre guides
     * are then recomputed exactly as in moveSelectedView.
     */
    private void adjustSelectedSpacing(String s) {
        int count = canvasLayout.getChildCount();
        for (int k = 0; k < count; k++) {
            View child = canvasLayout.getChildAt(k);
            if (child instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) child;
                if (stickerText.getBorderVisibility()) {
                    if (s.equals("incrX")) {
                        stickerText.resizeBy(2);
                    }

                    if (s.equals("decX")) {
                        stickerText.resizeBy(-2);
                    }

                }
            }

            if (child instanceof ImageLayerView) {
                ImageLayerView imageLayerView = (ImageLayerView) child;
                if (imageLayerView.getBorderVisbilty()) {
                    if (s.equals("incrX")) {
                        imageLayerView.resizeBy(1);
                    }

                    if (s.equals("decX")) {
                        imageLayerView.resizeBy(-1);
                    }

                }
            }

            // Same centre test as moveSelectedView, repeated so the guides follow the new size.
            float parentHeight = canvasContainer.getHeight();
            int centerX = (int) ((child.getX() + (child.getWidth() / 2)));
            int centerY = (int) ((child.getY() + (child.getHeight() / 2)));

            boolean selectedH = false;
            if ((centerX > (canvasContainer.getWidth() / 2.0f) - 1) && (centerX < (canvasContainer.getWidth() / 2.0f) + 1)) {
                selectedH = true;
            }

            boolean selectedV = false;
            if ((centerY > (parentHeight / 2) - 1) && (centerY < (parentHeight / 2) + 1)) {
                selectedV = true;
            }

            if (selectedH && selectedV) {
                gridLine.setCenterLines(true, true);
            } else if (selectedH) {
                gridLine.setCenterLines(true, false);
            } else {
                gridLine.setCenterLines(false, selectedV);
            }

        }
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB bitmap through View.draw.
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the view
     * must already be measured. The finally block runs even when creation or drawing throws, and
     * the exception is then passed on to the caller.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Returns the editor to its idle state: resets panel backgrounds, collapses every edit panel,
     * restores the custom background panel when bottomPanelLayout is set, then deselects all
     * stickers and hides the overlay.
     */
    private void hideAllPanels() {
        // Hide all relevant panels
        resetPanelBackgrounds();
        if (effectPanel.getVisibility() == View.VISIBLE) {
            effectPanel.setVisibility(View.GONE);
        }
        if (frameRowLayout.getVisibility() == View.VISIBLE) {
            frameRowLayout.setVisibility(View.GONE);
        }
        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.setVisibility(View.GONE);
        }
        // Closing bottomSheet also hides imageContainer, and closing bottomPanelLayer also hides
        // frameRowLayout, so no half-open pair stays on screen.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }
        if (bottomPanelLayer.getVisibility() == View.VISIBLE) {
            bottomPanelLayer.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.GONE);
        }

        if (bottomPanelLayout) {
            customBackgroundLayout.setVisibility(View.VISIBLE);
        }

        // Hide additional components
        bottomSheet.clearAnimation();
        bottomPanelLayer.clearAnimation();
        hideAllBorders();
        hideOverlayView();
    }

    /**
     * Opens this app's system settings page so the user can grant permissions that were
     * permanently denied; 101 is the request code the result comes back with.
     */
    private void openAppSettings() {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        android.net.Uri uri = android.net.Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        this.startActivityForResult(intent, 101);
    }

    /**
     * Asks for camera and storage write access and opens the camera only when both are granted.
     * The grant and permanent-denial checks are independent, so a partial grant with no permanent
     * denial ends silently. A rationale request resumes at once, so the system prompt appears
     * again with no custom explanation.
     */
    private void requestCameraForPhoto() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openCamera();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Same permission flow as requestCameraForPhoto, but success opens the gallery.
     */
    private void requestCameraForGallery() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openGallery();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Same permission flow again, but success opens the image picker.
     */
    private void requestCameraForShare() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            openImagePicker();
                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Builds an ad request that registers one test device and loads it into interstitialAd, which
     * must already be created before this is called.
     */
    private void loadInterstitialAd2() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D7F5D9AE341DF537E24E9BCD3D5BB96A")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks for storage read and write access, then saves the design as JPEG (false means no PNG).
     */
    private void requestStorageAndSaveJpg() {
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            saveCreatedImage(false);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Saves overlayBitmap as PNG when z is true and as JPEG otherwise, showing a modal progress
     * dialog. The worker thread stores the save result in isDragging, pauses one second and
     * dismisses the dialog. The dismiss listener, set on the UI thread right after the thread
     * starts, then handles either success or failure.
     */
    private void saveCreatedImage(boolean z) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            public void run() {
                try {
                    // For example, z false gives "Photo_<current millis>.jpg".
                    String str = "Photo_" + System.currentTimeMillis() + (z ? ".png" : ".jpg");
                    try {
                        isDragging = saveBitmapToGallery(overlayBitmap, str, z);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(1000);
                    progressDialog.dismiss();
                } catch (Exception e2) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), 1).show();
                }
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Success path: snapshot the whole canvas container, save the editable source and
                // a thumbnail, insert a template row, then open the share screen.
                if (isDragging) {
                    canvasContainer.setDrawingCacheEnabled(true);
                    // The drawing cache is copied with createBitmap before caching is turned off,
                    // so the snapshot stays valid afterwards.
                    android.graphics.Bitmap drawingCache = android.graphics.Bitmap.createBitmap(canvasContainer.getDrawingCache());
                    canvasContainer.setDrawingCacheEnabled(false);

                    DatabaseHelper databaseHelper = null;
                    try {

                        // Saves save_bitmap1 and keeps its path as the template's editable source.
                        tempPath = AllConstants.saveBitmapObject1(CreateCoverActivityLand.this, save_bitmap1);
                        // Thumbnail is one third of the canvas size taken in resetCanvasWithColor,
                        // e.g. 1080x1920 becomes 360x640.
                        android.graphics.Bitmap resizedBitmap = DimensionUtils.scaleBitmap(
                                drawingCache, (int) offsetX / 3, (int) offsetY / 3);
                        String TEMP_THUMBPATH = AllConstants.saveBitmapObject(CreateLogoActivity.instance, resizedBitmap);

                        // A null thumbnail path skips the database insert, but the share screen
                        // still opens.
                        if (TEMP_THUMBPATH != null) {
                            // Create drawable object
                            TemplateInfo drawable = new TemplateInfo();
                            drawable.setTHUMB_URI(TEMP_THUMBPATH);
                            drawable.setFRAME_NAME(frameName);
                            drawable.setRATIO(ratio);
                            drawable.setPROFILE_TYPE(profileType);
                            drawable.setSEEK_VALUE(String.valueOf(seekValue));
                            // "USER" marks the row as a user-made template; overlay opacity and
                            // blur come from the seek bars' current progress.
                            drawable.setTYPE("USER");
                            drawable.setTEMP_PATH(tempPath);
                            drawable.setTEMPCOLOR(tempcolor);
                            drawable.setOVERLAY_NAME(overlayName);
                            drawable.setOVERLAY_OPACITY(opacityBar.getProgress());
                            drawable.setOVERLAY_BLUR(blurSeekBar.getProgress());

                            // Save drawable to database
                            databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                            // The new row id links the saved layers to this template in
                            // exportLayers.
                            long insertID = databaseHelper.insertTemplate(drawable);
                            exportLayers(insertID, databaseHelper);

                            // Set only after the row and its layers were stored without an
                            // exception.
                            isBackgroundSet = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The helper is closed even when the insert or the layer export throws; if
                        // the exception came before getInstance, there is nothing to close.
                        if (databaseHelper != null) {
                            databaseHelper.close();
                        }
                    }

                    if (hasOverlay) {
                        hasOverlay = false;
                    }

                    // The share screen gets the image Uri and the "Poster" mode.
                    Intent intent = new Intent(CreateCoverActivityLand.this, ShareImageActivity.class);
                    intent.putExtra("uri", imageUri);
                    intent.putExtra("way", "Poster");

                    InterstitialAdHelper adHelper = interstitialHelper;
                    // With no interstitial helper, the share screen opens directly; otherwise the
                    // helper gets the intent to start.
                    if (adHelper != null) {
                        adHelper.showInterstitial(intent);
                    } else {
                        startActivity(intent);
                    }

                } else {
                    // Failure path: the save did not succeed, so a dialog shows the memory error
                    // message and nothing is stored.
                    new AlertDialog.Builder(CreateCoverActivityLand.this, android.R.style.Theme_DeviceDefault_Dialog)
                            .setMessage(AllConstants.getSpannableString(CreateCoverActivityLand.this, Typeface.DEFAULT, R.string.memoryerror))
                            .setPositiveButton(AllConstants.getSpannableString(CreateCoverActivityLand.this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                }
            }
        });
    }
}
