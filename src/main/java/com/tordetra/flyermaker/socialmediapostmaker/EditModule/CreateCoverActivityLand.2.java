/*
 * Runs a landscape cover editor that asks before leaving, sends a cropped image either to the
 * background or onto the canvas as a sticker, and keeps option panels and seek bars in step with
 * whichever image or text layer is selected or touched. onViewSelected stores the chosen layer in
 * view1 and copies its properties into fields. The bottom panel helpers later scroll back to that
 * same view1 once layout has run. previewImage and containerLayout are static, so every instance
 * of this activity shares them. Overlay choices come from a horizontal list whose click position
 * is turned into a drawable name.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.BackgroundAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.ImageAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.CoverLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.handler.RecyclerItemClickHandler;
import com.tordetra.flyermaker.socialmediapostmaker.imagelayer.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The activity itself is the click, seek bar, image layer and text sticker listener, so callbacks
 * from its widgets and layers all arrive here.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {

    /**
     * Static and shared; hideOverlayView makes it visible again once containerLayout has been
     * hidden.
     */
    public static ImageView previewImage;
    /**
     * Static and shared; hideOverlayView animates it sideways before hiding it.
     */
    public static FrameLayout containerLayout;
    private Animation fadeInAnimation;
    private ImageView bannerImage;
    /**
     * The layer most recently passed to onViewSelected; the posted scroll in hideBottomPanel and
     * showBottomPanel reads it when the runnable runs, not when it is posted.
     */
    private View view1;
    private File cameraPhotoFile;
    private int screenWidth;
    private Uri imageUri;
    private int screenHeight;
    private LineColorPicker shadowColorPicker;
    private float lastRotation;
    private LineColorPicker backgroundColorPicker;
    private LineColorPicker textColorPicker;
    /**
     * The larger of offsetY and offsetX sets the target size when a cropped image is resized for
     * the background.
     */
    private float offsetY;
    private LineColorPicker alternateColorPicker;
    private float offsetX;
    public InterstitialAdHelper interstitialAdHelper;
    ImageAdapter overlayAdapter;
    BackgroundAdapter backgroundAdapter;
    private LinearLayout bottomSheet;
    private LinearLayout textPanel;
    private int templateId;
    private ImageView coverImage;
    private LinearLayout frameRowLayout;
    private String colorType;
    private RelativeLayout imageContainer;
    private SeekBar alphaSeekBar;
    ProgressBar loadingBar;
    private SeekBar shadowSeekBar;
    private String framePosition;
    private String profileType;
    private RelativeLayout imageOptionsLayout;
    private String ratio;
    private RelativeLayout bottomPanelLayer;
    private SeekBar opacitySeekBar2;
    private SeekBar alphaSeekBar3;
    private GridLine gridLine;
    private SeekBar hueSeekBar;
    private CoverLayersFragment backgroundFragment;
    private final float baseWidth;
    private boolean hasImage;
    /**
     * When true, the next cropped result becomes the background instead of a sticker; it is reset
     * after every non-null result.
     */
    private boolean cameraReady;
    private boolean bottomPanelLayout;
    private float rotation;
    private int bgAlpha;
    private int bgColor;
    private int shadowColor;
    private int shadowProgress;
    private int borderWidth;
    private int textAlpha;
    private int textColor;
    private int bgColorDefault;
    private int selectedIndex;
    private int leftRightShadow;
    private String bgDrawable;
    private String fontName;
    private String overlayName;
    private String tempColor;
    private String templateType;

    /**
     * Builds the leave confirmation from the leave_popup layout and applies the app typeface to
     * every text view on it.
     */
    private void showLeaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.leave_popup);
        final TextView txtFree = dialog.findViewById(R.id.txt_free);
        final Button txtYes = dialog.findViewById(R.id.btn_yes);
        final Button txtNo = dialog.findViewById(R.id.btn_no);

        final RelativeLayout rvLay = dialog.findViewById(R.id.rv_lay);
        final TextView txtloading = dialog.findViewById(R.id.tv_loading);
        txtloading.setTypeface(getAppTypeface());

        // The loading row in the popup is hidden so only the question and its two buttons show.
        rvLay.setVisibility(View.GONE);


        final TextView txterorr = dialog.findViewById(R.id.txterorr);

        txterorr.setTypeface(getAppTypeface());
        txtFree.setTypeface(getAppTypeface());
        txtYes.setTypeface(getAppTypeface());
        txtNo.setTypeface(getAppTypeface());

        txtYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish only asks the activity to end, so the dismiss on the next line still runs
                // and closes the dialog.
                finish();
                dialog.dismiss();

            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*****
     * on pic image from camera / gallery
     *****/
    private void onImagePicked(Intent result) {
        // The bottom sheet is hidden before the result is read, even when the result carries no
        // image.
        bottomSheet.setVisibility(View.GONE);
        if (O().l0() >= 1) {
            O().S0();
        }
        // UCrop.getOutput takes the cropped image Uri from the result intent; when it is null
        // nothing below runs and cameraReady keeps its value.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Background route: profileType, framePosition, bottomPanelLayout and tempColor are
            // set before the bitmap is applied as a Temp_Path background.
            if (cameraReady) {
                profileType = "no";
                if (profileType.equals("no")) {
                    framePosition = "1";
                    bottomPanelLayout = false;
                    profileType = "Temp_Path";
                    tempColor = "";
                    try {
                        // The target size is the larger offset cast to int, for example offsetX
                        // 1080.6 and offsetY 720 give 1080; if resizing throws, applyLoadedBitmap
                        // is never called and only the stack trace is printed.
                        applyLoadedBitmap(
                                ratio,
                                "Temp_Path",
                                DimensionUtils.getResizedBitmap(resultUri, this, (int) (offsetX > offsetY ? offsetX : offsetY)),
                                "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Sticker route: a visible text panel is faded out and hidden first, so it does
                // not stay on screen over the new layer.
                if (textPanel.getVisibility() == View.VISIBLE) {
                    textPanel.startAnimation(fadeInAnimation);
                    textPanel.setVisibility(View.GONE);
                }
                colorType = "colored";
                // colorType is set before the sticker is added from the file path of the cropped
                // Uri.
                addStickerElement("", resultUri.getPath(), null);
            }
            // Reset so that later results take the sticker route unless cameraReady is set again.
            cameraReady = false;
        }
    }

    /**
     * Each call creates a new CoverLayersFragment, puts it into lay_container under the tag
     * fragment, and overwrites the backgroundFragment reference.
     */
    private void addBackgroundFragment() {
        backgroundFragment = new CoverLayersFragment();;
        O().l().o(R.id.lay_container, backgroundFragment, "fragment").h();
    }

    private void hideOverlayView() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            // Translating by minus the current left offset moves the left edge to the parent's
            // left edge, for example left 300 gives translationX -300, over 200 ms.
            containerLayout.animate().translationX(-containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            // The delay matches the 200 ms animation, so the container is hidden and the preview
            // shown only after the slide has played.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    containerLayout.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Tells the user permissions are missing; the positive button closes the dialog and then calls
     * openAppSettings, and the negative button only closes it.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * After hiding the frame row and bottom layer, the scroll to view1 is posted so that it runs
     * after the layout pass that requestLayout asks for.
     */
    private void hideBottomPanel() {
        bannerImage.animate().setDuration(500).start();
        frameRowLayout.setVisibility(View.GONE);
        bottomPanelLayer.setVisibility(View.GONE);
        bottomPanelLayer.requestLayout();
        bottomPanelLayer.postInvalidate();
        bottomPanelLayer.post(new Runnable() {
            public void run() {
                stickerScrollView(view1);
            }
        });
    }

    /**
     * Mirrors hideBottomPanel but shows both rows; the posted scroll again waits until the new
     * layout has been measured.
     */
    private void showBottomPanel() {
        bannerImage.animate().setDuration(500).start();
        frameRowLayout.setVisibility(View.VISIBLE);
        bottomPanelLayer.setVisibility(View.VISIBLE);
        bottomPanelLayer.requestLayout();
        bottomPanelLayer.postInvalidate();
        bottomPanelLayer.post(new Runnable() {
            public void run() {
                stickerScrollView(view1);
            }
        });
    }

    /**
     * The action string hideboder clears every layer border first; any other value leaves borders
     * as they are.
     */
    private void onViewSelected(View view, String action) {
        view1 = view;
        if (action.equals("hideboder")) {
            hideAllBorders();
        }
        leftRightShadow = 0;
        selectedIndex = 0;
        view1 = view;
        hideOverlayView();
        // For an image layer, the text panels are hidden, the image options are shown, and its
        // color, alpha and hue go to the picker and seek bars; the value from getColor is kept in
        // borderWidth.
        if (view instanceof ImageLayerView) {
            bottomPanelLayer.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.GONE);
            imageOptionsLayout.setVisibility(View.VISIBLE);
            final ImageLayerView containerforimage = (ImageLayerView) view;
            borderWidth = containerforimage.getColor();
            alternateColorPicker.setSelectedColor((borderWidth));
            alphaSeekBar3.setProgress(containerforimage.getAlphaProg());
            hueSeekBar.setProgress(containerforimage.getHueProg());
        }
        // For a text sticker, every text property is copied into fields so the panels can show and
        // edit it.
        if (view instanceof StickerTextView) {
            imageOptionsLayout.setVisibility(View.GONE);
            frameRowLayout.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            final StickerTextView contorpointschnage = (StickerTextView) view;
            bgColorDefault = contorpointschnage.getTextColor();
            textColorPicker.setSelectedColor((bgColorDefault));
            fontName = contorpointschnage.getFontName();
            textColor = contorpointschnage.getTextColor();
            shadowColor = contorpointschnage.getTextShadowColor();
            shadowProgress = contorpointschnage.getTextShadowProg();
            textAlpha = contorpointschnage.getTextAlpha();
            bgDrawable = contorpointschnage.getBgDrawable();
            bgAlpha = contorpointschnage.getBgAlpha();
            rotation = view.getRotation();
            bgColor = contorpointschnage.getBgColor();
            // A bgDrawable of "0" or a background alpha of 0 passes 500 as the selected position;
            // otherwise the name must be btxt followed by digits, so btxt7 selects 7, and any
            // other form makes parseInt throw NumberFormatException.
            if (bgDrawable.equals("0") || bgAlpha == 0) {
                backgroundAdapter.setSelectedPosition(500);
            } else {
                backgroundAdapter.setSelectedPosition(Integer.parseInt(bgDrawable.replace("btxt", "")));
            }

            // The seek bars are set only after all fields have been read, so they show the stored
            // text alpha, shadow and background alpha.
            opacitySeekBar2.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            alphaSeekBar.setProgress(bgAlpha);
        }
        // The grid is shown whenever any layer is selected, whatever its type.
        if (gridLine.getVisibility() == View.GONE) {
            gridLine.setVisibility(View.VISIBLE);
        }

    }

    private void setupOverlayList() {
        overlayAdapter = new ImageAdapter(this, AllConstants.overlayArr);
        RecyclerView recyclerView = findViewById(R.id.overlay_recylr);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(overlayAdapter);
        recyclerView.m(new RecyclerItemClickHandler(this, new RecyclerItemClickHandler.OnItemClickListener() {
            public void onItemClick(View vv, int pos) {
                // Positions start at 0 while drawable names start at 1, so position 0 maps to o1;
                // getIdentifier returns 0 when no drawable has that name.
                overlayName = "o" + (pos + 1);
                showPreviewResource(getResources().getIdentifier(overlayName, "drawable", getPackageName()));
            }
        }));
    }


    /**
     * Touching an image layer only refreshes its alpha and hue bars; touching any other view hides
     * the image options but leaves the other panels as they are.
     */
    private void onViewTouched(View view, MotionEvent event) {
        if (view instanceof ImageLayerView) {
            final ImageLayerView containerforimage = (ImageLayerView) view;
            alphaSeekBar3.setProgress(containerforimage.getAlphaProg());
            hueSeekBar.setProgress(containerforimage.getHueProg());
        } else {
            imageOptionsLayout.setVisibility(View.GONE);
        }
    }


}
