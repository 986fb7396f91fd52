/*
 * Runs a poster editing screen whose styling actions act on the text stickers held in the static
 * canvasLayout. Each text operation walks every child of canvasLayout, skips anything that is not
 * a StickerTextView, and changes only those whose getBorderVisibility() returns true, so one
 * action can change several stickers at once. Values such as shadow offsets, the font name and the
 * background alpha are kept in activity fields, so the next step starts from the last stored value
 * rather than from the sticker's own state. bindViews has to run after the layout is set, because
 * it looks up views by id and attaches listeners to them. loadCoverImage either decodes a local
 * file or fetches through Glide, then hands the bitmap to applyLoadedBitmap.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.InterstitialAd;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.BackgroundAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.FontAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.StickerAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.CoverLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.layer.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterCo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Implements the click, seek bar, ImageLayerView.StickerListener and
 * StickerTextView.StickerActionListener callbacks, so the bound views and the stickers all report
 * back to this one object.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {
    /**
     * Static slot, null by default, that other classes can use to reach the activity; as a static
     * field it is not tied to the lifetime of any one instance.
     */
    public static CreateCoverActivityLand instance = null;
    public static Bitmap sharedBitmap;
    public static ImageView posterImage;
    public static FrameLayout posterFrame;
    /**
     * Container of the sticker views that every text-styling method below scans; each of those
     * methods checks it for null first and does nothing while it is unset.
     */
    public static RelativeLayout canvasLayout;

    private ImageView shadowTopButton;
    private RelativeLayout centerLayout;
    private ImageView alignLeftButton;
    private ConstraintLayout constraintRoot;
    private ImageView alignCenterButton;
    private RelativeLayout shadowLayout1;
    private boolean isDragging;
    private Runnable pendingRunnable;
    private ImageView alignRightButton;
    private RelativeLayout shadowLayout2;
    private ImageView shadowTabButton;
    private RelativeLayout bgRelativeLayout;
    private int seekValue;
    private Animation showAnimation;
    private ImageView boldButton;
    private RelativeLayout controlsRelativeLayout;
    private SeekBar fontSizeSeekBar;
    private Animation hideAnimation;
    private ImageView italicButton;
    private RelativeLayout colorRelativeLayout;
    private SharedPreferences prefs;
    private ImageView underlineButton;
    private RelativeLayout frameRow;
    private PreferenceClass preferenceHelper;
    private View contentView;
    private ImageButton backButton;
    Typeface headerTypeface;
    private float zoomLevel;
    private File cameraPhotoFile;
    private LinearLayout fontsLayout;
    private Typeface boldTypeface;
    private int alignmentIndex;
    private Uri imageUri;
    private LinearLayout colorsLayout;
    private TextView controlText;
    private int templateId;
    private LineColorPicker textColorPicker;
    private LinearLayout shadowLayout;
    private TextView colorsControlLabel;
    private float lastRotation;
    private LineColorPicker shadowColorPicker;
    private LinearLayout bgLayout;
    private TextView fontsControlLabel;
    private LineColorPicker backgroundColorPicker;
    private LinearLayout controlsLayout;
    private TextView fontCurveLabel;
    /**
     * Together with posterWidth, sets the size bound for loading the cover: the larger of the two
     * is passed as the target size, e.g. 1280 by 720 gives 1280.
     */
    private float posterHeight;
    private LineColorPicker alternateColorPicker;
    private LinearLayout textControlsLayout;
    private TextView fontSpacingLabel;
    private float posterWidth;
    private LinearLayout fontStyleLayout;
    private TextView fontStyleLabel;
    /**
     * In the code here it is assigned only in the Glide branch of loadCoverImage; the local-file
     * branch never sets it.
     */
    public Bitmap coverBitmap;
    private LinearLayout fontCurveLayout;
    private TextView shadowControlLabel;
    public InterstitialAdHelper interstitialHelper;
    private LinearLayout alignLayout;
    private TextView bgControlLabel;
    private int lastY;
    protected RecyclerView fontRecycler;
    private LinearLayout opacityLayout;
    private TextView alignLabel;
    private Handler uiHandler;
    protected RecyclerView stickerRecycler;
    private LinearLayout rotateLayout;
    private TextView frameLabel;
    InterstitialAd interstitialAd;
    protected RecyclerView backgroundRecycler;
    private LinearLayout sizeLayout;
    private TextView effectTabText;
    private int overlayBlur;
    private RelativeLayout adContainer;
    BackgroundAdapter backgroundAdapter;
    private RelativeLayout effectRelativeLayout;
    private TextView filterTabText;
    private int overlayOpacity;
    private LinearLayout layoutText;
    StickerAdapter stickerAdapter;
    private LinearLayout moveLayout;
    private TextView textControlsLabel;
    private LinearLayout fontsRotateLayoutFinal;
    FontAdapter fontAdapter;
    private LinearLayout moveLeftLayout;
    private LinearLayout colorLayout;
    private LinearLayout textOptionsLayout;
    ScrollView mainScroll;
    private LinearLayout moveRightLayout;
    private LinearLayout closeRowLayout;
    private LinearLayout stickerOptionsLayout;
    Activity activity;
    private LinearLayout moveUpLayout;
    private LinearLayout alignRowLayout;
    private ImageView undoButton;
    RelativeLayout posterLayout;
    private LinearLayout moveDownLayout;
    private LinearLayout controlsControlLayout;
    private ImageView redoButton;
    PosterCo posterConfig;
    private ImageView bannerImage;
    private LinearLayout shadowPanel;
    private ImageView layersButton;
    private LinearLayout textPanel;
    private LinearLayout shadowPanelBg;
    private int loadedCount;
    private ImageView gridButton;
    private LinearLayout stickerControlsLayout;
    private LinearLayout colorPanel;
    private ImageView flipButton;
    private LinearLayout stickerColorLayout;
    private LinearLayout backgroundPanel;
    private ImageView bottomLeftIcon;
    private LinearLayout effectPanel;
    private LinearLayout firstPanel;
    private ImageView bottomRightIcon;
    private LinearLayout fontSpacingLayout;
    private LinearLayout elementPanel;
    private ImageView previewImage;
    private LinearLayout frameRowLayout;
    private LinearLayout saveLayout;
    private String frameName;
    ImageView backgroundImageView;
    private RelativeLayout bgImageLayout;
    private LinearLayout effectLayout;
    ImageView overlayImageView;
    private LinearLayout effectViewLayout;
    private LinearLayout backgroundButtonLayout;
    RelativeLayout mainLayout;
    private LinearLayout filterListPanel;
    private SeekBar opacitySeekBar;
    RelativeLayout editorContainer;
    private LinearLayout stickerOpacityLayout;
    private SeekBar alphaSeekBar;
    ProgressBar progressBar;
    private LinearLayout opacityRowLayout;
    private SeekBar shadowSeekBar;
    private String templateType;
    private LinearLayout optionsLayout;
    private SeekBar curveBar;
    private String imagePath;
    private ImageView lockButton;
    private RelativeLayout bgImageLayoutFinal;
    private SeekBar textAlphaSeekBar;
    private String tempPath;
    private ImageView deleteButton;
    private RelativeLayout bgImageLayoutBg;
    private SeekBar rotationBar;
    private RelativeLayout textPanelLayout;
    private RelativeLayout opacityRow;
    private SeekBar letterSpacingSeekBar;
    private RelativeLayout fontPanelLayout;
    private LinearLayout stickerHueLayout;
    private SeekBar bgOpacitySeekBar;
    private ProgressDialog loadingDialog;
    private ImageView editBgButton;
    private LinearLayout filterTabLayout;
    private SeekBar lineSpacingSeekBar;
    private GridLine gridLine;
    private ImageView editColorButton;
    private RelativeLayout selectEffectLayout;
    private SeekBar shadowOpacitySeekBar;
    private FrameLayout frameLayout;
    private ImageView editShadowColorButton;
    private RelativeLayout closeRelativeLayout;
    private SeekBar blurSeekBar;
    private CoverLayersFragment backgroundFragment;
    private RelativeLayout colorPanelLayout;
    private RelativeLayout canvasContainer;
    private Bitmap originalBitmap;
    private ImageView duplicateButton;
    private RelativeLayout editorLayout;
    private HashMap<Integer, Object> elementCache;
    private ImageView shadowBottomButton;
    private RelativeLayout toolbarLayout;
    private int displayWidth;
    private ImageView shadowLeftButton;
    private RelativeLayout bottomBarLayout;
    private int displayHeight;
    private ImageView shadowRightButton;
    private RelativeLayout stickerPanelLayout;

    private final float unsetValue = -1;
    private final int accentColor = Color.parseColor("#4149b6");
    private final int initialIndex = 0;
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Holds fragments through weak references, so keeping them in this list does not stop them
     * from being garbage collected.
     */
    private final List<WeakReference<Fragment>> fragmentRefs = new ArrayList<>();
    private final float baseScaleX = 1;
    private final float baseHeight = 1;
    private final int defaultProgress = 50;
    boolean isFirstLaunch = true;
    ArrayList<ElementInfo> elementInfos = new ArrayList<>();
    ArrayList<TextInfo> textInfos = new ArrayList<>();
    /**
     * Undo and redo histories kept as TemplateInfo snapshots, in insertion order.
     */
    ArrayList<TemplateInfo> undoStack = new ArrayList<>();
    ArrayList<TemplateInfo> redoStack = new ArrayList<>();
    int currentTemplateId = 1001;
    int templatePosition = 0;
    private boolean isEditable = true;
    private boolean hasImage = false;
    private boolean isBackgroundSet = false;
    private boolean hasOverlay = false;
    private boolean cropToFill = true;
    private boolean cameraReady = false;
    private boolean allElementsLoaded = false;
    private float rotation = 0.0F;
    private int opacityProgress = 90;
    /**
     * Only 0 or 1 are handled: the shadow tab button flips it and shows the matching shadow page.
     */
    private int shadowTabIndex = 0;
    private int sizeProgress = 80;
    /**
     * Updated from alphaSeekBar each time applyBackgroundDrawable changes a sticker; it stays 0
     * until then.
     */
    private int bgAlpha = 0;
    private int bgColor = -16777216;
    private int textColor = -16777216;
    private int shadowProgress = 0;
    private int borderWidth = 0;
    private int overlayColor = Color.parseColor("#ffffff");
    private int textAlpha = 255;
    private int shadowColor = -16777216;
    private int borderColor = Color.parseColor("#ffffff");
    /**
     * Running shadow offsets shared by all qualifying stickers and moved in steps of 4. They are
     * never read back from a sticker, so working on another sticker continues from the previous
     * total, e.g. two decreases from 0 give -8.
     */
    private int topBottomShadow = 0;
    private int leftRightShadow = 0;
    /**
     * Name of the last applied background drawable; applyBackgroundDrawable copies it back from
     * the sticker after each application.
     */
    private String bgDrawable = "0";
    /**
     * Last font passed to applyTextFont. It is stored even when no sticker takes it.
     */
    private String fontName = "";
    private String colorType = "";
    private String overlayName = "";
    private String tempColor = "";
    private String framePosition = "";
    private String selectedCategory = "";
    private String[] colorCodes = {"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700", "#daa520", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"};
    private ArrayList<Text_info> textInfoList = new ArrayList<>();
    private ArrayList<Sticker_info> stickerInfoList = new ArrayList<>();
    private List<TemplateInfo> templateList = new ArrayList<>();
    private boolean hasChanges = false;
    private View currentView = null;
    private float letterSpacing = 0.0F;
    private float lineSpacing = 0.0F;
    private int tapCount = 0;

    /**
     * Has to run after the content view is set; otherwise findViewById returns null and the
     * setOnClickListener calls below throw. In this method only the back button and the shadow tab
     * button get listeners; the other views are only looked up.
     */
    private void bindViews() {

        backButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btn_bck1);
        backButton.setOnClickListener(this);

        textControlsLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_text_controls);
        fontsControlLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_fonts_control);

        fontStyleLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_fonts_Style);
        fontSpacingLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.lay_fonts_Spacing);

        fontSpacingLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_fonts_Spacing);
        fontCurveLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_fonts_curve);

        colorsControlLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_colors_control);
        shadowControlLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_shadow_control);
        bgControlLabel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt_bg_control);


        editColorButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnEditControlColor);

        editShadowColorButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnEditControlShadowColor);

        editBgButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnEditControlBg);

        shadowLeftButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnShadowLeft);

        shadowRightButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnShadowRight);

        shadowTopButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnShadowTop);

        shadowBottomButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnShadowBottom);


        effectTabText = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txtEffectText);
        filterTabText = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txtFilterText);

        effectViewLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.layoutEffectView);
        filterListPanel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.layoutFilterView);


        // Its listener below switches between shadowLayout1 and shadowLayout2, so both must be
        // bound before the first click.
        shadowTabButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnShadowTabChange);

        shadowLayout1 = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.layoutShadow1);
        shadowLayout2 = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.layoutShadow2);

        firstPanel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_text);
        elementPanel = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_sticker);
        saveLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_save);
        effectLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_effect);
        backgroundButtonLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_bg);


        // Switches between the two shadow control pages
        shadowTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value other than 0 or 1 matches neither branch, so a click would then change
                // nothing; each branch shows one page and hides the other, so exactly one is
                // visible after a click.
                if (shadowTabIndex == 0) {
                    shadowTabIndex = 1;
                    shadowLayout2.setVisibility(View.VISIBLE);
                    shadowLayout1.setVisibility(View.GONE);
                } else if (shadowTabIndex == 1) {
                    shadowTabIndex = 0;
                    shadowLayout1.setVisibility(View.VISIBLE);
                    shadowLayout2.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Calls alignRight on every StickerTextView child whose getBorderVisibility() is true. Unlike
     * the shadow and font methods, it records nothing in a field.
     */
    private void alignTextRight() {
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                View view = canvasLayout.getChildAt(i2);
                if (view instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.alignRight();
                    }
                }
            }
        }
    }


    /**
     * Lowers the shared offset by 4 before the scan, so the value changes even when no sticker
     * qualifies. Each matching sticker then receives the new total rather than the step: starting
     * from 0, three calls set -12. No lower bound is applied here.
     */
    private void decreaseTopBottomShadow() {

        // The static field is copied to a local for the null check and the child count; the loop
        // body reads canvasLayout again by index.
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            topBottomShadow -= 4;

            int count = relativeLayout.getChildCount();

            for (int i = 0; i < count; i++) {

                View view = canvasLayout.getChildAt(i);

                if (view instanceof StickerTextView) {

                    StickerTextView item = (StickerTextView) view;

                    if (item.getBorderVisibility()) {
                        item.setTopBottomShadow(topBottomShadow);
                    }
                }
            }

        }

    }


    /**
     * Horizontal counterpart of the top/bottom step: it adds 4, then applies the running total,
     * e.g. 4, 8 and 12 on successive calls from 0. Neither bound nor reset appears here, so the
     * value keeps growing across selections.
     */
    private void increaseLeftRightShadow() {

        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            leftRightShadow += 4;

            int count = relativeLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView item = (StickerTextView) view;
                    if (item.getBorderVisibility()) {
                        item.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * Stores the name before anything else, so fontName is kept even when canvasLayout is null or
     * no sticker qualifies.
     */
    private void applyTextFont(String font) {

        fontName = font;

        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int count = relativeLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView item = (StickerTextView) view;
                    if (item.getBorderVisibility()) {
                        item.setTextFont(font);
                        // Called inside the loop once for each changed sticker, so a call that
                        // changes two stickers pushes two undo states, and a call that changes
                        // none pushes none.
                        pushUndoState();
                    }
                }
            }

        }

    }

    /**
     * For each qualifying sticker, sets the drawable and takes the alpha from alphaSeekBar, then
     * mirrors the drawable into the sticker's TextInfo and into the bgDrawable and bgAlpha fields.
     * alphaSeekBar must already be bound, because its progress is read for every match.
     */
    private void applyBackgroundDrawable(String bgDrawable) {

        if (canvasLayout != null) {

            getResources().getIdentifier(bgDrawable, "drawable", getPackageName());

            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View view = canvasLayout.getChildAt(i);
                if ((view instanceof StickerTextView)) {
                    StickerTextView item = (StickerTextView) view;
                    if (item.getBorderVisibility()) {
                        item.setBgDrawable(bgDrawable);
                        item.setBgAlpha(alphaSeekBar.getProgress());
                        // A drawable now supplies the background, so the stored solid colour value
                        // is reset to 0 for each sticker changed.
                        bgColor = 0;
                        ((StickerTextView) canvasLayout.getChildAt(i)).getTextInfo().setBG_DRAWABLE(bgDrawable);
                        // Read back from the sticker rather than taken from the argument, so the
                        // field holds whatever setBgDrawable kept.
                        this.bgDrawable = item.getBgDrawable();
                        bgAlpha = alphaSeekBar.getProgress();
                    }
                }
            }
        }

    }

    /**
     * Takes its value from the lineSpacing field rather than from a parameter, so the field must
     * be updated before the call; at its default of 0.0F the stickers receive 0.
     */
    private void applyLineSpacing() {

        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.setLineSpacing(lineSpacing);
                    }
                }
            }
        }
    }

    /**
     * Toggles each sticker on its own, so stickers in mixed states each flip: an underlined one
     * loses the underline while a plain one gains it.
     */
    private void toggleTextUnderline() {
        RelativeLayout relativeLayout = canvasLayout;
        if (relativeLayout != null) {
            int childCount = relativeLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.toggleUnderline();
                    }
                }
            }
        }

    }

    /**
     * Offers two exits: the OK button finishes the whole activity, while the continue button only
     * closes the dialog. The labels use boldTypeface and headerTypeface, so those fields should be
     * set before this is shown.
     */
    private void showErrorDialog() {
        final Dialog dialog = new Dialog(this, com.tordetra.flyermaker.socialmediapostmaker.R.style.ThemeWithCorners);
        dialog.requestWindowFeature(1);
        // Because the dialog is cancelable, the back key closes it the same way the continue
        // button does, and the activity stays open.
        dialog.setCancelable(true);
        dialog.setContentView(com.tordetra.flyermaker.socialmediapostmaker.R.layout.error_dialog);
        ((TextView) dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txterorr)).setTypeface(boldTypeface);
        ((TextView) dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt)).setTypeface(headerTypeface);
        Button button = dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btn_ok_e);
        button.setTypeface(headerTypeface);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes the outer activity, not just the dialog, so the editing screen closes.
                CreateCoverActivityLand.this.finish();
            }
        });
        Button button2 = dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btn_conti);
        button2.setTypeface(headerTypeface);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Consumes clicks on the control panels so they do not fall through to the views below
    private void disableControlClicks() {

        // Setting even an empty listener makes these views clickable, so touches stop at them.
        // Every view listed here must be bound first, or setOnClickListener throws.
        effectPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        frameRowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        opacityRowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        curveBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        textAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        bgOpacitySeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        shadowSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        rotationBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        alphaSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        blurSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        opacitySeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    // Loads the image from the local file when it exists, otherwise through Glide
    private void loadCoverImage(String id, String type, String path, String imgLoad) {
        String str = path;
        // The text panel is hidden before loading starts, in both branches, and nothing in this
        // method shows it again.
        textPanel.setVisibility(View.GONE);
        // The existence check and the local decode both use the imagePath field, while the Glide
        // branch loads the path argument, so imagePath must be set before this is called.
        if (new File(imagePath).exists()) {
            try {
                // The decode is bounded by the larger poster side, e.g. 1080 by 1920 gives 1920.
                // If it throws IOException the trace is only printed and applyLoadedBitmap is not
                // called, so no image is applied.
                applyLoadedBitmap(id, path, DimensionUtils.loadScaledBitmap(Uri.parse(imagePath), this, (int) (posterWidth > posterHeight ? posterWidth : posterHeight)), imgLoad);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {

                // Glide delivers the bitmap asynchronously, so onResourceReady runs after this
                // method has returned and callers cannot expect the image to be ready on return.
                // The request is sized by the larger poster side, the same bound the local branch
                // uses.
                Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().r0(true)).load(str).apply(new RequestOptions().e0((int) (posterWidth > posterHeight ? posterWidth : posterHeight))).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only this branch stores the result in coverBitmap, and it passes
                        // "Background" as the second argument where the local branch passes path.
                        CreateCoverActivityLand.this.coverBitmap = resource;
                        CreateCoverActivityLand.this.applyLoadedBitmap(id, "Background", resource, imgLoad);
                    }
                });
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
        }
    }
}
