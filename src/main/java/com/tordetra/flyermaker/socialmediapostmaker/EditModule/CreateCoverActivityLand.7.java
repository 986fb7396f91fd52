/*
 * Handles back navigation and button clicks for a landscape editing screen whose canvas holds text
 * layers (StickerTextView) and image layers (ImageLayerView) as children of canvasLayout; a layer
 * counts as selected when its border is visible. onBackPressed closes one thing per press, in a
 * fixed priority order, and falls back to a leave dialog. onClick sends each view id to one
 * branch, which launches a picker screen for a result, switches which sub-panel shows inside one
 * of two bottom host panels, duplicates selected layers, or slides a side container in or out.
 * Visibility of the shared static views previewImage, containerLayout and canvasLayout is the
 * state these paths read and change.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.CoverLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg.StickerForActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;

import java.io.File;
import java.util.HashMap;

import uz.shift.colorpicker.LineColorPicker;

public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {
    /**
     * Shown whenever containerLayout has slid out and hidden while containerLayout is on screen;
     * both toggle paths keep the two opposite.
     */
    public static ImageView previewImage;
    /**
     * Slides in by +getLeft() and out by -getLeft() over 200 ms; its visibility is what
     * onBackPressed and the btn_layControls branch test.
     */
    public static FrameLayout containerLayout;
    /**
     * Parent of every layer view; selection and duplication both walk its children and read their
     * border visibility.
     */
    public static RelativeLayout canvasLayout;
    private Runnable pendingRunnable;
    /**
     * Its current width and height are handed to each duplicated layer as the canvas size, so a
     * copy made before layout would get 0 by 0.
     */
    private RelativeLayout canvasContainer;
    /**
     * Played on optionsPanel when the back button closes it.
     */
    private Animation panelExitAnimation;
    private View borderOverlay;
    private File cameraPhotoFile;
    private LinearLayout backgroundPanel;
    /**
     * Used as the vertical scroll target of mainScroll by btn_bck1, not as a width.
     */
    private int baseWidth;
    private LinearLayout colorPanel;
    private int canvasWidth;
    private LinearLayout alignLayout;
    private float lastScale;
    private LineColorPicker shadowColorPicker;
    private TextView fontStyleLabel;
    public InterstitialAdHelper interstitialHelper;
    protected RecyclerView colorRecycler;
    private LinearLayout backgroundPanel2;
    protected RecyclerView fontRecycler;
    private LinearLayout fontsCurveLayout;
    private LinearLayout backButtonLayer;
    /**
     * Effect and filter tab labels are recoloured as a pair so exactly one shows the selected
     * colour.
     */
    private TextView effectTabText;
    private int canvasHeight;
    private TextView filterTabText;
    private LinearLayout alignRowLayout;
    private LinearLayout colorLayout;
    private LinearLayout moveLeftPanel;
    private LinearLayout optionsPanel;
    private LinearLayout colorPanel2;
    ScrollView mainScroll;
    private LinearLayout bottomRowLayout;
    private LinearLayout opacityPanel;
    RelativeLayout posterLayout;
    private LinearLayout colorPanel3;
    private LinearLayout textPanel;
    private int bgAlpha;
    private LinearLayout optionLayout5;
    private LinearLayout optionLayout7;
    private LinearLayout effectPanel;
    private LinearLayout firstPanel;
    private LinearLayout elementPanel;
    private LinearLayout frameRowLayout;
    /**
     * Host for the five image-layer sub-panels (backgroundPanel2, colorPanel3, opacityPanel,
     * moveLeftPanel, bottomRowLayout); each image tool button shows the host if gone and leaves
     * exactly one of them visible.
     */
    private RelativeLayout imageContainer;
    private LinearLayout bottomPanel;
    private LinearLayout alignRowLayout2;
    private LinearLayout backgroundButtonLayout;
    private LinearLayout filterListPanel;
    RelativeLayout navLayout;
    private RelativeLayout bottomSheet;
    /**
     * Sent unchanged to the background picker as the "isRatio" extra.
     */
    private String ratio;
    /**
     * Host for the ten text-tool sub-panels; each lay_* tool button shows it if gone and leaves
     * exactly one sub-panel visible.
     */
    private RelativeLayout bottomPanelLayer;
    private SeekBar opacitySeekBar;
    private ProgressDialog progressDialog;
    private GridLine gridLine;
    private SeekBar hueSeekBar;
    private FrameLayout frameLayout;
    /**
     * loadLayers is called on it each time containerLayout is about to slide in.
     */
    private CoverLayersFragment backgroundFragment;
    private HashMap<Integer, Object> elementCache;
    private int lastY1;
    private int lastY2;
    private final int bitmapWidth;
    private final BitmapFactory.Options decodeOptions;
    private final float baseHeight;
    private boolean isBold;
    private boolean isBackgroundSet;
    private int leftRightShadow;
    private int topBottomShadow;
    private int selectedIndex;
    private int lastIndex;
    private int textAlpha;
    private int bgColor;
    private String tempColor;
    private String fontName;
    private String tempPath;
    private String bgDrawable;
    private boolean hasOverlay;
    private View fadeOverlay;
    private float lastRotation;

    /**
     * Each press closes only the topmost thing: a fragment on the back stack, then a selected
     * layer, then optionsPanel, then the sliding container, and only when none of these applies
     * the leave dialog. For example, with one fragment stacked and a text layer selected, the
     * first press pops the fragment and the second calls hideAllPanels.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1)
            getSupportFragmentManager().popBackStack();
        else {
            // A selected layer is deselected first
            boolean anySelected = false;
            // canvasLayout is static and is checked before use, so a press with no canvas assigned
            // skips straight to the panel checks.
            if (canvasLayout != null) {
                int count = canvasLayout.getChildCount();
                // The loop does not stop at the first hit; a single selected child of either type
                // is enough to set the flag.
                for (int i = 0; i < count; ++i) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof StickerTextView) {
                        StickerTextView stickerView = (StickerTextView) child;
                        if (stickerView.getBorderVisibility())
                            anySelected = true;
                    }
                    // A separate if, not else-if, because the two layer classes are checked
                    // independently on the same child.
                    if (child instanceof ImageLayerView) {
                        ImageLayerView layerView = (ImageLayerView) child;
                        if (layerView.getBorderVisbilty())
                            anySelected = true;
                    }
                }
            }
            if (anySelected) {
                hideAllPanels();
            } else if (optionsPanel.getVisibility() == View.VISIBLE) {
                // The exit animation is started and the view set GONE at once, so a later press in
                // the same moment already sees the panel as closed.
                optionsPanel.startAnimation(panelExitAnimation);
                optionsPanel.setVisibility(View.GONE);
            } else if (containerLayout.getVisibility() == View.VISIBLE) {
                // Mirrors the slide-in in onClick: with getLeft() of 120 px the container moves to
                // translationX -120 over 200 ms.
                containerLayout.animate().translationX(-containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                // The 200 ms delay equals the animation length, so the container is hidden and
                // previewImage restored only after the slide has played; hiding first would cut
                // the animation off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.setVisibility(View.GONE);
                        previewImage.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else
                showLeaveDialog();
        }
    }

    /**
     * Dispatches on the clicked view's id through one if-else chain, so each id runs at most one
     * branch and ids not listed do nothing. Several ids share a branch where they trigger the same
     * action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Selection and every open panel are cleared before the sticker picker starts; request
        // code 9092 marks this launch when its result comes back.
        if (id == R.id.add_sticker) {
            hideAllBorders();
            hideOverlayView();
            this.bottomSheet.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.frameRowLayout.setVisibility(View.GONE);
            resetPanelBackgrounds();
            // Set after resetPanelBackgrounds so the highlight applied here is the last background
            // written to this panel.
            this.elementPanel.setBackgroundResource(R.drawable.round_corner_bg_text);
            startActivityForResult(new Intent(this, StickerForActivity.class), 9092);
        } else if (id == R.id.add_text) {
            hideAllBorders();
            hideOverlayView();
            this.bottomSheet.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.frameRowLayout.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
            this.firstPanel.setBackgroundResource(R.drawable.round_corner_bg_text);
            showAddTextDialog();
        } else if (id == R.id.btnAlignMentFont) {
            // Each font-style button calls exactly one helper; the pairing of id to helper exists
            // only in this chain, so a button's behaviour is changed here.
            lockTextElements();
        } else if (id == R.id.btnBoldFont) {
            deselectAllBorders();
        } else if (id == R.id.btnCapitalFont) {
            clearTextSelections();
        } else if (id == R.id.btnCenterFont) {
            resetTextStates();
        } else if (id == R.id.btnColorBackgroundPic) {
            // Every colour picker opener is called with false from these buttons.
            openColorPicker(false);
        } else if (id == R.id.btnEditControlBg) {
            openBackgroundColorPicker(false);
        } else if (id == R.id.btnEditControlColor || id == R.id.btnEditStColor) {
            openTextColorPicker(false);
        } else if (id == R.id.btnEditControlShadowColor) {
            openTextShadowPicker(false);
        } else if (id == R.id.btnImgBackground) {
            requestCameraForGallery();
        } else if (id == R.id.btnImgCameraSticker || id == R.id.btnImgSticker || id == R.id.btnTakePicture) {
            requestCameraForShare();
        } else if (id == R.id.btnItalicFont) {
            flipTextHorizontal();
        } else if (id == R.id.btnLayoutEffect) {
            this.filterListPanel.setVisibility(View.GONE);
            this.alignRowLayout2.setVisibility(View.VISIBLE);
            this.effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
            this.filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        } else if (id == R.id.btnLayoutFilter) {
            this.alignRowLayout2.setVisibility(View.GONE);
            this.filterListPanel.setVisibility(View.VISIBLE);
            this.effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
            this.filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        } else if (id == R.id.btnRightFont) {
            hideElementBorders();
        } else if (id == R.id.btnShadowBottom) {
            // The four shadow buttons each call one helper; as written, bottom and right call the
            // increasing ones and left and top the decreasing ones.
            increaseShadow();
        } else if (id == R.id.btnShadowLeft) {
            decreaseShadow();
        } else if (id == R.id.btnShadowRight) {
            increaseLeftRightShadow();
        } else if (id == R.id.btnShadowTop) {
            decreaseTopBottomShadow();
        } else if (id == R.id.btnTakeSticker) {
            requestCameraForPhoto();
        } else if (id == R.id.btnUnderlineFont) {
            resetElementState();
        } else if (id == R.id.btn_bck1) {
            // Scrolls vertically to y equal to baseWidth, with no horizontal movement.
            this.mainScroll.smoothScrollTo(0, this.baseWidth);
        } else if (id == R.id.btn_bckprass) {
            this.onBackPressed();
        } else if (id == R.id.btn_layControls) {
            hideAllBorders();
            if (this.bottomPanelLayer.getVisibility() == View.VISIBLE) {
                this.bottomPanelLayer.setVisibility(View.GONE);
                this.frameRowLayout.setVisibility(View.GONE);
            }
            if (this.bottomSheet.getVisibility() == View.VISIBLE) {
                this.bottomSheet.setVisibility(View.GONE);
                this.imageContainer.setVisibility(View.GONE);
            }
            // Only GONE counts as closed; a container that is VISIBLE or INVISIBLE takes the
            // slide-out path.
            if (containerLayout.getVisibility() == View.GONE) {
                previewImage.setVisibility(View.GONE);
                backgroundFragment.loadLayers();
                containerLayout.setVisibility(View.VISIBLE);
                containerLayout.animate().translationX(containerLayout.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                // Forcing VISIBLE lets the slide-out be seen even if the container was INVISIBLE;
                // the delayed task below hides it after the 200 ms animation.
                containerLayout.setVisibility(View.VISIBLE);
                containerLayout.animate().translationX(-containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.setVisibility(View.GONE);
                        previewImage.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (id == R.id.btn_up_down) {
            // Forces a new layout and redraw of bottomSheet without changing its visibility.
            this.bottomSheet.requestLayout();
            this.bottomSheet.postInvalidate();
        } else if (id == R.id.btn_up_down1) {
            this.bottomPanelLayer.requestLayout();
            this.bottomPanelLayer.postInvalidate();
            // frameRowLayout's visibility alone decides whether this button hides or shows the
            // bottom panel.
            if (this.frameRowLayout.getVisibility() == View.VISIBLE)
                hideBottomPanel();
            else
                showBottomPanel();
        } else if (id == R.id.center_rel || id == R.id.lay_remove) {
            // Both ids close the bottom sheet, grid, text panel and options panel before
            // hideAllPanels runs.
            this.bottomSheet.setVisibility(View.GONE);
            this.gridLine.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            hideAllPanels();
        } else if (id == R.id.close_effect) {
            // Closing the effect panel also clears the tool highlights set by the select_*
            // branches.
            this.effectPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
        } else if (id == R.id.edit_redo) {
            redo();
        } else if (id == R.id.edit_undo) {
            undo();
        } else if (id == R.id.lay_backgnd_control) {
            // From here to lay_size_control every text-tool branch follows one pattern, showing
            // the host if gone and one sub-panel: backgnd to backgroundPanel, colors to
            // colorPanel, controls to alignLayout, Curve to fontsCurveLayout, Spacing to
            // colorLayout, fonts to backButtonLayer, rotate to colorPanel2, style to
            // optionLayout7, shadow to optionLayout5, size to alignRowLayout. A new sub-panel must
            // be hidden in every one of these branches.
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.VISIBLE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_colors_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.VISIBLE);
            this.optionLayout5.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_controls_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.VISIBLE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_dupliStkr) {
            // Duplicates every selected image layer
            if (canvasLayout != null) {
                // The child count is taken once, before any copy is added, so copies appended
                // during the loop are never visited; reading the live count would reach each new
                // bordered copy and duplicate it again without end.
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ImageLayerView) {
                        final ImageLayerView sticker = (ImageLayerView) child;
                        if (sticker.getBorderVisbilty()) {
                            ImageLayerView duplicate = new ImageLayerView(this);
                            // The copy takes its component info from the original, then gets its
                            // own id so it does not share the original's view id.
                            duplicate.setComponentInfo(sticker.getComponentInfo());
                            duplicate.setId(IdGenerator.generateViewId());
                            duplicate.setCanvasSize(this.canvasContainer.getWidth(), this.canvasContainer.getHeight());
                            // Borders are hidden after the copy is added, then only the copy's
                            // border is turned on, leaving the new copy as the selected layer.
                            canvasLayout.addView(duplicate);
                            hideAllBorders();
                            duplicate.setStickerListener(this);
                            duplicate.setBorderVisibility(true);
                        }
                    }
                }
            }
        } else if (id == R.id.lay_dupliText) {
            // Duplicates every selected text layer
            if (canvasLayout != null) {
                // Counted once before the loop for the same reason as image duplication: copies
                // added here are not revisited.
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof StickerTextView) {
                        StickerTextView textView = (StickerTextView) child;
                        if (textView.getBorderVisibility()) {
                            StickerTextView duplicateText = new StickerTextView(this);
                            // Unlike the image copy, the text copy is added to the canvas before
                            // its text info, size, id and listener are applied; keep this order
                            // when changing either branch.
                            canvasLayout.addView(duplicateText);
                            hideAllBorders();
                            duplicateText.applyTextInfo(textView.getTextInfo(), false);
                            duplicateText.setMainSize(this.canvasContainer.getWidth(), this.canvasContainer.getHeight());
                            duplicateText.setId(IdGenerator.generateViewId());
                            duplicateText.setActionListener(this);
                            duplicateText.setBorderVisibility(true);
                        }
                    }
                }
            }
        } else if (id == R.id.lay_edit) {
            // Enters edit mode for the selected text layer.
            enterTextEditMode();
        } else if (id == R.id.lay_fonts_Curve) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_fonts_Spacing) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.colorLayout.setVisibility(View.VISIBLE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_fonts_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.VISIBLE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_fonts_rotate) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.VISIBLE);
        } else if (id == R.id.lay_fonts_style) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.VISIBLE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_shadow_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.VISIBLE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.GONE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_size_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.backButtonLayer.setVisibility(View.GONE);
            this.optionLayout7.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            this.fontsCurveLayout.setVisibility(View.GONE);
            this.colorPanel.setVisibility(View.GONE);
            this.optionLayout5.setVisibility(View.GONE);
            this.backgroundPanel.setVisibility(View.GONE);
            this.alignLayout.setVisibility(View.GONE);
            this.alignRowLayout.setVisibility(View.VISIBLE);
            this.colorPanel2.setVisibility(View.GONE);
        } else if (id == R.id.lay_sticker_close) {
            hideAllPanels();
        } else if (id == R.id.lay_sticker_fonts_rotate) {
            // The image-tool branches follow the text-tool pattern inside imageContainer: sticker
            // rotate to bottomRowLayout, sticker size to moveLeftPanel, rl_color to colorPanel3,
            // rl_control to backgroundPanel2, rl_opacity to opacityPanel.
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.backgroundPanel2.setVisibility(View.GONE);
            this.colorPanel3.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.GONE);
            this.moveLeftPanel.setVisibility(View.GONE);
            this.bottomRowLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.lay_sticker_size_control) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.backgroundPanel2.setVisibility(View.GONE);
            this.colorPanel3.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.GONE);
            this.moveLeftPanel.setVisibility(View.VISIBLE);
            this.bottomRowLayout.setVisibility(View.GONE);
        } else if (id == R.id.lay_text_close) {
            hideAllPanels();
        } else if (id == R.id.rl_color) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.backgroundPanel2.setVisibility(View.GONE);
            this.colorPanel3.setVisibility(View.VISIBLE);
            this.opacityPanel.setVisibility(View.GONE);
            this.moveLeftPanel.setVisibility(View.GONE);
            this.bottomRowLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_control) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.backgroundPanel2.setVisibility(View.VISIBLE);
            this.colorPanel3.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.GONE);
            this.moveLeftPanel.setVisibility(View.GONE);
            this.bottomRowLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_opacity) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.backgroundPanel2.setVisibility(View.GONE);
            this.colorPanel3.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.VISIBLE);
            this.moveLeftPanel.setVisibility(View.GONE);
            this.bottomRowLayout.setVisibility(View.GONE);
        } else if (id == R.id.rvClose) {
            // Hides only the host; the sub-panel visibilities inside it are left as they are until
            // a tool button sets them again.
            if (this.bottomPanelLayer.getVisibility() == View.VISIBLE)
                this.bottomPanelLayer.setVisibility(View.GONE);
        } else if (id == R.id.rvStClose) {
            if (this.imageContainer.getVisibility() == View.VISIBLE)
                this.imageContainer.setVisibility(View.GONE);
        } else if (id == R.id.select_artwork) {
            // Captures the canvas when the artwork button is tapped.
            captureCanvas();
        } else if (id == R.id.select_backgnd) {
            // Unlike the sticker and text branches, layer borders are left as they are here and
            // optionsPanel is not hidden before the background picker starts.
            hideOverlayView();
            this.bottomSheet.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.frameRowLayout.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
            this.backgroundButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
            Intent intent = new Intent(this, BackgroundForEditActivity.class);
            // isActivityResult true is passed along with the ratio, and request code 9082 marks
            // this launch when its result returns.
            intent.putExtra("isRatio", this.ratio);
            intent.putExtra("isActivityResult", true);
            startActivityForResult(intent, 9082);
        } else if (id == R.id.select_effect) {
            // Shows the effect panel and closes every other panel; close_effect is the matching
            // branch that hides it again.
            hideAllBorders();
            hideOverlayView();
            if (this.effectPanel.getVisibility() != View.VISIBLE)
                this.effectPanel.setVisibility(View.VISIBLE);
            this.bottomSheet.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.frameRowLayout.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
            this.bottomPanel.setBackgroundResource(R.drawable.round_corner_bg_text);
        } else if (id == R.id.shadow_nxt) {
            // shadow_nxt shows posterLayout and shadow_pre hides it; nothing else in this handler
            // touches it.
            this.posterLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.shadow_pre) {
            this.posterLayout.setVisibility(View.GONE);
        }
    }

}
