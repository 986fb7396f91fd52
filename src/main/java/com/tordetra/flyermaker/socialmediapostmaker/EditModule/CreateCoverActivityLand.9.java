/*
 * Routes seek-bar drags on an editing screen to the sticker views inside canvasLayout, to the
 * background image alpha and to a separate blur overlay image, treating a sticker as selected when
 * its border is visible. onProgressChanged applies each change live. onStopTrackingTouch and
 * onTouchMoveUpClick decide when pushUndoState runs, so it follows a finished gesture rather than
 * every progress tick. stickerScrollView moves or shrinks the tool ScrollView when a selected
 * sticker would sit under its panel. showAddTextDialog creates a text sticker with fixed defaults,
 * selects it and calls pushUndoState. All of these read the shared canvasLayout children, so
 * canvasLayout must be non-null before any control fires.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.view.FitEditText;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.ImageLayerView;
import java.util.ArrayList;

/**
 * One instance receives click, seek-bar and both sticker listener callbacks, so control events and
 * sticker gesture events all arrive here and share the fields below.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {

    /**
     * Parent of every sticker. Each seek-bar case scans its direct children and acts only on those
     * of the matching type whose border is visible, so several selected stickers change together.
     * It is static, and the dialog code reaches it through the class name.
     */
    public static RelativeLayout canvasLayout;
    private ImageView backgroundImage;
    private RelativeLayout canvasContainer;
    private int fontSizeValue;
    private ImageButton backButton;
    /**
     * Set in stickerScrollView to the ScrollView's top on screen minus 50dp; an overlap smaller
     * than this is handled by lifting the ScrollView with setY instead of shrinking it.
     */
    private float zoomLevel;
    /**
     * Holds the sticker/panel overlap in stickerScrollView, then in the shrink branch is replaced
     * by the scroll offset plus overlapHeight.
     */
    private int baseWidth;
    private int canvasHeight;
    /**
     * Set in stickerScrollView to the ScrollView's Y on screen, the offset that turns a sticker's
     * Y inside its parent into a screen Y.
     */
    private float lastRotation1;
    public InterstitialAdHelper interstitialAdHelper;
    private int rotationProgress;
    ScrollView mainScroll;
    private LinearLayout firstPanel;
    private ImageView coverImage;
    private LinearLayout elementPanel;
    private LinearLayout frameRowLayout;
    private LinearLayout colorPanel4;
    private LinearLayout bottomPanel;
    private LinearLayout backgroundButtonLayout;
    private SeekBar alphaSeekBar;
    ProgressBar loadingBar;
    private LinearLayout opacityRowLayout;
    private SeekBar shadowSeekBar;
    private ImageView backgroundBlurImage;
    private ImageView canvasImage;
    private SeekBar opacitySeekBar2;
    private SeekBar alphaSeekBar3;
    private GridLine gridLine;
    private SeekBar hueSeekBar;
    private Bitmap overlayBitmap;
    private final int bitmapWidth;
    private final BitmapFactory.Options decodeOptions;
    private boolean hasOverlay;
    private boolean isBackgroundSet;
    private boolean cameraReady;
    private int seekValue;
    private int bgImageAlpha;
    private int bgAlpha;
    private int shadowProgress;
    private int leftRightShadow;
    private int selectedIndex;
    private String fontName;
    private String overlayName;
    private ArrayList<Text_info> textInfos2;
    private ArrayList<Sticker_info> stickerInfos;
    private float blurRadius;
    private float lastScale;
    /**
     * Last non-zero blur overlay alpha from seek_blur; onStopTrackingTouch for seek_tailys reads
     * it to decide whether the blur image is shown again.
     */
    private int blurAlphaValue;

    /**
     * Dispatches by seek-bar id: alpha_seekBar and hue_seekBar skip the outer ifs and reach the
     * image-sticker loops at the end, and every other id goes through the switch, whose cases all
     * return. fromUser is never checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();

        if (id != R.id.alpha_seekBar) {
            if (id != R.id.hue_seekBar) {
                switch (id) {
                    case R.id.seek:
                        // The value is stored before it is applied. setImageAlpha exists from API
                        // 16, and older devices use the int form of ImageView.setAlpha; both take
                        // 0 to 255.
                        bgImageAlpha = progress;
                        if (Build.VERSION.SDK_INT >= 16) {
                            backgroundImage.setImageAlpha(progress);
                            return;
                        } else {
                            backgroundImage.setAlpha(progress);
                            return;
                        }
                    case R.id.seekBar2: {
                        // rotationProgress is stored even when no text sticker is selected, and
                        // progress is applied as text alpha to every selected text sticker.
                        rotationProgress = progress;
                        int childCount = canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = canvasLayout.getChildAt(i);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView2 = (StickerTextView) view;
                                if (stickerTextView2.getBorderVisibility()) {
                                    stickerTextView2.setTextAlpha(progress);
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seekBar3: {
                        // bgAlpha is assigned inside the loop, so with no selected text sticker it
                        // keeps its previous value.
                        int childCount = canvasLayout.getChildCount();
                        for (int i2 = 0; i2 < childCount; i2++) {
                            View view = canvasLayout.getChildAt(i2);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView3 = (StickerTextView) view;
                                if (stickerTextView3.getBorderVisibility()) {
                                    stickerTextView3.setBgAlpha(progress);
                                    this.bgAlpha = progress;
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seekBar_shadow: {
                        // As with seekBar3, shadowProgress changes only when at least one selected
                        // text sticker exists.
                        int childCount = canvasLayout.getChildCount();
                        for (int i3 = 0; i3 < childCount; i3++) {
                            View view = canvasLayout.getChildAt(i3);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView4 = (StickerTextView) view;
                                if (stickerTextView4.getBorderVisibility()) {
                                    stickerTextView4.setTextShadowProg(progress);
                                    this.shadowProgress = progress;
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seekLetterSpacing:
                        // Integer division happens before the float assignment: progress 10 gives
                        // 3.0 and progress 2 gives 0.0. setBlurOnSelected runs after the field is
                        // set.
                        blurRadius = progress / 3;
                        setBlurOnSelected();
                        return;
                    case R.id.seekLineSpacing:
                        // progress / 2 is integer division, so progress 7 gives 3.0 before
                        // applyBorderSize is called.
                        lastScale = (float) (progress / 2);
                        applyBorderSize();
                        return;
                    case R.id.seekShadowBlur: {
                        int childCount = canvasLayout.getChildCount();
                        for (int i4 = 0; i4 < childCount; i4++) {
                            View view = canvasLayout.getChildAt(i4);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView5 = (StickerTextView) view;
                                if (stickerTextView5.getBorderVisibility()) {
                                    // Shadow opacity is applied to the selected text stickers, but
                                    // no field records it, unlike seekBar_shadow.
                                    stickerTextView5.setTextShadowOpacity(progress);
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seekTextCurve: {
                        // Subtracting 360 makes the middle of the bar zero. Results from -8 to 0
                        // inclusive become -8, and others are kept: progress 355 gives -5, which
                        // becomes -8; 350 gives -10, which stays; 400 gives 40, which stays.
                        // Selected text stickers are then refreshed.
                        fontSizeValue = seekBar.getProgress() - 360;
                        int i5 = this.fontSizeValue;
                        if (i5 > 0 || i5 < -8) {
                            this.fontSizeValue = i5;
                        } else {
                            this.fontSizeValue = -8;
                        }
                        int childCount = canvasLayout.getChildCount();
                        for (int i6 = 0; i6 < childCount; i6++) {
                            View view = canvasLayout.getChildAt(i6);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView6 = (StickerTextView) view;
                                if (stickerTextView6.getBorderVisibility()) {
                                    stickerTextView6.refresh();
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seek_blur:
                        // Zero hides the blur image entirely. blurAlphaValue is assigned only for
                        // non-zero progress, so after a drag to zero it still holds the earlier
                        // value.
                        if (progress != 0) {
                            backgroundBlurImage.setVisibility(View.VISIBLE);
                            blurAlphaValue = progress;

                            if (Build.VERSION.SDK_INT >= 16) {
                                backgroundBlurImage.setImageAlpha(progress);
                                return;
                            } else {
                                backgroundBlurImage.setAlpha(progress);
                                return;
                            }
                        }

                        backgroundBlurImage.setVisibility(View.GONE);
                        return;
                    case R.id.seek_tailys:
                        // Hides the blur overlay while the texture bar moves, storing progress in
                        // seekValue before setTextureBackground(0). When the drag ends,
                        // onStopTrackingTouch shows the overlay again if blurAlphaValue is
                        // non-zero.
                        backgroundBlurImage.setVisibility(View.GONE);
                        seekValue = progress;
                        setTextureBackground(0);
                        return;
                    default:
                        return;
                }
            }
            // Reached only for hue_seekBar, because every path through the inner switch returns.
            int childCount = canvasLayout.getChildCount();
            for (int i7 = 0; i7 < childCount; i7++) {
                View view2 = canvasLayout.getChildAt(i7);
                if (view2 instanceof ImageLayerView) {
                    ImageLayerView imageLayerView4 = (ImageLayerView) view2;
                    if (imageLayerView4.getBorderVisbilty()) {
                        imageLayerView4.setHueProg(progress);
                    }
                }
            }
            return;
        }
        // Reached only for alpha_seekBar; it sets alpha progress on selected image stickers.
        int childCount = canvasLayout.getChildCount();
        for (int i8 = 0; i8 < childCount; i8++) {
            View view3 = canvasLayout.getChildAt(i8);
            if (view3 instanceof ImageLayerView) {
                ImageLayerView imageLayerView5 = (ImageLayerView) view3;
                if (imageLayerView5.getBorderVisbilty()) {
                    imageLayerView5.setAlphaProg(progress);
                }
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When a drag ends, only alpha_seekBar, hue_seekBar, seekBar2 and seek_tailys reach
     * pushUndoState; every other bar, including seekBar3 and seekBar_shadow, returns without
     * calling it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.alpha_seekBar:
            case R.id.hue_seekBar:
            case R.id.seekBar2:
                break;
            case R.id.seek_tailys:
                // Restores the blur overlay that seek_tailys hid during the drag, using the last
                // non-zero blur alpha as the test.
                if (this.blurAlphaValue != 0) {
                    this.backgroundBlurImage.setVisibility(View.VISIBLE);
                    break;
                } else {
                    this.backgroundBlurImage.setVisibility(View.GONE);
                    break;
                }
            default:
                return;
        }
        pushUndoState();
    }

    /**
     * Called when a sticker touch-move ends, so one drag leads to a single pushUndoState call.
     */
    @Override
    public void onTouchMoveUpClick(View view) {
        pushUndoState();
    }

    /**
     * Passes false for both gridLine flags whenever a sticker reports a position.
     */
    @Override
    public void onXY(View view) {
        this.gridLine.showGuideLines(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gives the five tool panels the same rounded white background; the add-text dialog's cancel
     * button calls it.
     */
    void resetPanelBackgrounds() {
        firstPanel.setBackgroundResource(R.drawable.round_corner_bg_white);
        elementPanel.setBackgroundResource(R.drawable.round_corner_bg_white);
        colorPanel4.setBackgroundResource(R.drawable.round_corner_bg_white);
        bottomPanel.setBackgroundResource(R.drawable.round_corner_bg_white);
        backgroundButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
    }

    /**
     * Keeps a selected sticker from being hidden by the tool panel. It computes the sticker's
     * rotated bounds on screen and takes the lower of their bottom and the ScrollView's bottom. It
     * then compares that with the top of the opacity row for image stickers, or the frame row
     * otherwise. A null view does nothing.
     */
    public void stickerScrollView(View view) {
        if (view != null) {
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();


            boolean isImageSticker = view instanceof ImageLayerView;
            float viewRotation = view.getRotation();


            int[] scrollLocation = new int[2];
            mainScroll.getLocationOnScreen(scrollLocation);

            lastRotation1 = scrollLocation[1];


            float x = view.getX();
            // Adding the ScrollView's screen top converts the sticker's Y inside its parent into
            // the same screen coordinates as the panel rows.
            float y = view.getY() + lastRotation1;

            zoomLevel = lastRotation1 - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 50.0F);


            // Rotating the rect about the sticker's centre and mapping it gives the axis-aligned
            // bounds of the rotated sticker, so a tilted sticker's lowest corner is what gets
            // tested.
            RectF viewRect = new RectF(x, y, x + viewWidth, y + viewHeight);
            Matrix matrix = new Matrix();
            matrix.postRotate(viewRotation, x + (viewWidth / 2), y + (viewHeight / 2));
            matrix.mapRect(viewRect);
            float viewScreenY = viewLocation[1];
            float viewBottomY = Math.max(viewRect.top, viewRect.bottom);

            // A positive scroll offset moves content up, so it is subtracted from the sticker's
            // bottom.
            float currentScroll = mainScroll.getScrollY();
            if (currentScroll > 0) {
                viewBottomY -= currentScroll;
            }

            int[] panelLocation = new int[2];
            if (isImageSticker) {
                opacityRowLayout.getLocationOnScreen(panelLocation);
            } else {
                frameRowLayout.getLocationOnScreen(panelLocation);
            }
            float panelTopY = panelLocation[1];


            // bottomLimit is the smaller of the sticker's bottom and the ScrollView's bottom edge,
            // so a sticker extending past the ScrollView counts only up to that edge.
            float bottomLimit;
            if (lastRotation1 + mainScroll.getHeight() < viewBottomY) {
                bottomLimit = lastRotation1 + mainScroll.getHeight();
            } else {
                bottomLimit = viewBottomY;
            }


            if (bottomLimit > panelTopY) { // The view reaches below the top of the tool panel

                int diffHeight = (int) (bottomLimit - panelTopY);
                baseWidth = diffHeight;
                canvasHeight = diffHeight;

                // overlapHeight is the part of the overlap beyond zoomLevel. With zoomLevel 150, a
                // bottomLimit of 1100 and a panel top of 900, it is 1100 - 150 - 900 = 50.
                int overlapHeight = (int) (bottomLimit - zoomLevel - panelTopY);

                // Example: the ScrollView top is at 300px and 50dp is 150px, so zoomLevel is 150.
                // A bottomLimit of 1000 against a panel top of 900 gives diffHeight 100, which is
                // below 150, so the ScrollView moves to Y 300 - 150 - 100 = 50. A diffHeight of
                // 200 would take the shrink branch instead.
                if (diffHeight < zoomLevel) {
                    mainScroll.setY(lastRotation1 - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 50.0F) - baseWidth);

                } else {


                    int mainScrollY = mainScroll.getScrollY();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The ScrollView gets fresh full-width params, and its height is then
                    // overwritten with newHeight below.
                    mainScroll.setLayoutParams(lp);
                    mainScroll.postInvalidate();
                    mainScroll.requestLayout();

                    // getHeight still reports the last laid-out height, because requestLayout is
                    // processed later. A 600px ScrollView with overlapHeight 50 gets height 550.
                    int newHeight = mainScroll.getHeight() - overlapHeight;
                    int updatedMainScrollY = mainScrollY + overlapHeight;
                    baseWidth = updatedMainScrollY;
                    mainScroll.getLayoutParams().height = newHeight;

                    mainScroll.postInvalidate();
                    mainScroll.requestLayout();
                }


                // Runs after the queued layout pass: a negative Y left by setY is clamped to 0,
                // then the back button's click handler is triggered.
                mainScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainScroll.getY() < 0) {
                            mainScroll.setY(0);
                        }
                        backButton.performClick();
                    }
                });

            }
        }
    }

    /**
     * Shows the add-text popup. A new text sticker is created, selected and followed by
     * pushUndoState only when the entered text is not blank.
     */
    public void showAddTextDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        // Back presses and outside taps do not close the dialog, so only its two buttons dismiss
        // it.
        dialog.setCancelable(false);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final FitEditText editText_addText = dialog.findViewById(R.id.auto_fit_edit_text);
        editText_addText.setImeActionLabel(getString(R.string.home_done), EditorInfo.IME_ACTION_SEND);
        Button btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
        Button btnAddTextSDialog = dialog.findViewById(R.id.btnAddTextSDialog);
        editText_addText.setText("");

        txtTitle.setTypeface(getTitleTypeface());
        editText_addText.setTypeface(getTextTypeface());
        btnCancelDialog.setTypeface(getTextTypeface());
        btnAddTextSDialog.setTypeface(getTextTypeface());



        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetPanelBackgrounds();
            }
        });

        btnAddTextSDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Whitespace-only input shows a toast and leaves the dialog open. Accepted text is
                // taken untrimmed with newlines turned into spaces, so "Hi\nthere " becomes "Hi
                // there ".
                String trim = editText_addText.getText().toString().trim();
                if (trim.length() > 0) {
                    String replace = editText_addText.getText().toString().replace("\n", " ");
                    TextInfo fontCreaterText = new TextInfo();

                    fontCreaterText.setTEXT(replace);
                    fontCreaterText.setFONT_NAME(fontName);
                    fontCreaterText.setTEXT_COLOR(Color.BLACK);
                    fontCreaterText.setTEXT_ALPHA(255);
                    fontCreaterText.setSHADOW_COLOR(Color.BLACK);
                    fontCreaterText.setSHADOW_PROG(0);
                    fontCreaterText.setBG_COLOR(Color.BLACK);
                    fontCreaterText.setBG_DRAWABLE("0");
                    fontCreaterText.setBG_ALPHA(0);
                    fontCreaterText.setROTATION(0.0F);
                    fontCreaterText.setFIELD_TWO("");
                    // The position is the canvas centre minus 100dp on each axis. With the 200dp
                    // width and height below, the new sticker box is centred on canvasLayout.
                    fontCreaterText.setPOS_X(CreateCoverActivityLand.canvasLayout.getWidth() / 2 - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 100.0F));
                    fontCreaterText.setPOS_Y(CreateCoverActivityLand.canvasLayout.getHeight() / 2 - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 100.0F));
                    fontCreaterText.setWIDTH(DimensionUtils.dpToPx(CreateCoverActivityLand.this, 200.0F));
                    fontCreaterText.setHEIGHT(DimensionUtils.dpToPx(CreateCoverActivityLand.this, 200.0F));
                    fontCreaterText.setFontAlignment(1);
                    try {
                        // The opacity, shadow and alpha bars are reset to 255, 0 and 255, the
                        // values the new TextInfo uses for text alpha and shadow.
                        opacitySeekBar2.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        alphaSeekBar.setProgress(255);

                        StickerTextView stickerTextView = new StickerTextView(CreateCoverActivityLand.this);
                        CreateCoverActivityLand.canvasLayout.addView(stickerTextView);
                        stickerTextView.setFromAddText(true);
                        stickerTextView.applyTextInfo(fontCreaterText, false);
                        stickerTextView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                        stickerTextView.setId(IdGenerator.generateId() - 1);
                        stickerTextView.setActionListener(CreateCoverActivityLand.this);
                        // A visible border marks the new sticker as selected, so the seek-bar
                        // loops in onProgressChanged act on it at once.
                        stickerTextView.setBorderVisibility(true);

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    // frameRowLayout is the panel stickerScrollView measures for text stickers, so
                    // it is made visible whenever a text sticker is added.
                    if (frameRowLayout.getVisibility() == View.GONE) {
                        frameRowLayout.setVisibility(View.VISIBLE);
                    }
                    // Runs even if the catch above fired, so pushUndoState and the dismiss still
                    // happen after a partly set-up sticker.
                    pushUndoState();

                    dialog.dismiss();
                } else {
                    Toast.makeText(CreateCoverActivityLand.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

}
