/*
 * Sets up the landscape cover editor screen by binding its layout views in initViews, presetting
 * seek bar ranges and positions, and filling the font and text-background lists. The activity is
 * the single listener for clicks, seek bar changes and sticker callbacks, so its handlers must
 * tell views apart by identity. The public static previewImage, containerLayout and canvasLayout
 * are reassigned on every initViews run, so outside code reaching them sees the views of the
 * instance initialized last. bgImageAlpha and blurAlphaValue are read during initViews, so any
 * value meant for them must be set before it runs; otherwise Java's default of 0 is used.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.BackgroundAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.FontAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.ItemSelectCallback;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.view.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.RecyclerItemClickHandler;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.GridDividerDecoration;
import java.util.ArrayList;

import uz.shift.colorpicker.LineColorPicker;

/**
 * One instance serves as View.OnClickListener, SeekBar.OnSeekBarChangeListener,
 * ImageLayerView.StickerListener and StickerTextView.StickerActionListener, so all editor events
 * from these sources arrive at this activity.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {
    /**
     * Static, so the reference stays reachable from other classes without an activity reference
     * and keeps pointing at this view until initViews runs again.
     */
    public static ImageView previewImage;
    public static FrameLayout containerLayout;
    public static RelativeLayout canvasLayout;
    private RelativeLayout centerLayout;
    private ImageView duplicateTextButton;
    private ConstraintLayout constraintRoot;
    private ImageView editButton;
    private boolean isDragging;
    private ImageView transparentImage;
    private RelativeLayout canvasContainer;
    private Animation fadeInAnimation;
    private ImageView bottomLeftIcon;
    private RelativeLayout alignPanelLayout;
    private SeekBar outlineBar;
    private Animation fadeOutAnimation;
    private ImageView bottomRightIcon;
    private RelativeLayout selectEffectLayout;
    private ImageView closeEffectButton;
    private RelativeLayout panelLayer;
    private Typeface headerTypeface;
    private LinearLayout bgShow;
    private Uri imageUri;
    private LinearLayout colorShow;
    private TextView controlText;
    private LineColorPicker backgroundColorPicker;
    private LinearLayout alignLayout;
    private LineColorPicker shadowColorPicker;
    private LinearLayout sizeControlLayout;
    private LineColorPicker textColorPicker;
    private LinearLayout fontsRotateLayout;
    private float offsetX;
    private LineColorPicker alternateColorPicker;
    private LinearLayout curveLayout;
    private float offsetY;
    private LinearLayout stickerFontsRotateLayout;
    private LinearLayout effectLayout;
    /**
     * Public so code outside this class can use the same interstitial helper.
     */
    public InterstitialAdHelper interstitialHelper;
    private LinearLayout filterLayout;
    protected RecyclerView fontRecycler;
    private LinearLayout backgroundPanel2;
    private TextView alignLabel;
    protected RecyclerView colorRecycler;
    private LinearLayout fontsCurve;
    private TextView frameLabel;
    protected RecyclerView fontList;
    private LinearLayout backButtonLayer;
    private RelativeLayout canvasLayer;
    /**
     * Adapter for the horizontal font list built in initViews; its selection callback passes the
     * chosen font name to applyTextFont.
     */
    FontAdapter canvasHelper;
    private RelativeLayout closeRelativeLayout;
    private LinearLayout alignRowLayout;
    private LinearLayout fontsSpacing;
    private LinearLayout stickerShowSizeLayout;
    /**
     * Adapter for the horizontal text-background list, fed with AllConstants.imageId in initViews.
     */
    BackgroundAdapter backgroundAdapter;
    private LinearLayout backgroundPanel;
    private LinearLayout controlsControlLayout;
    private LinearLayout fontsRotate;
    private LinearLayout colorLayout2;
    private LinearLayout colorsControlLayout;
    private LinearLayout bottomRowLayout;
    private LinearLayout opacityPanel;
    private LinearLayout fontsControlLayout;
    private ImageView decreaseButton;
    RelativeLayout posterLayout;
    private LinearLayout colorPanel3;
    private LinearLayout fontsCurveControlLayout;
    private ImageView extraIcon2;
    private ImageView duplicateStickerButton;
    private LinearLayout fontsStyleLayout;
    private ImageView decreaseStickerButton;
    private LinearLayout textPanel;
    private LinearLayout fontsSpacingControlLayout;
    private ImageView extraIcon4;
    private LinearLayout optionLayout5;
    private LinearLayout optionLayout6;
    private ImageView decreaseRotateButton;
    private LinearLayout optionLayout7;
    private LinearLayout backgroundControlLayout;
    private ImageView decreaseStickerRotateButton;
    private LinearLayout effectPanel;
    private ImageView increaseRotateButton;
    private ImageView extraIcon8;
    private LinearLayout frameRowLayout;
    ImageView undoButton;
    private RelativeLayout imageContainer;
    ImageView redoButton;
    RelativeLayout undoLayout;
    private SeekBar opacityBar;
    RelativeLayout redoLayout;
    private LinearLayout logoLayout;
    private SeekBar alphaSeekBar;
    ProgressBar loadingBar;
    private LinearLayout captureLayout;
    private SeekBar shadowSeekBar;
    private LinearLayout optionLayout13;
    private SeekBar letterSpacingSeekBar;
    private ImageView backgroundBlurImage;
    private RelativeLayout bottomSheet;
    private SeekBar lineSpacingSeekBar;
    private ImageView backgroundImage;
    private RelativeLayout bottomPanelLayer;
    private SeekBar rotationBar;
    private RelativeLayout colorBackgroundButton;
    private RelativeLayout colorSelectLayout;
    private SeekBar curveBar;
    private RelativeLayout navLayout;
    private LinearLayout opacityLayout;
    private SeekBar opacitySeekBar2;
    private LinearLayout controlLayout;
    private SeekBar alphaSeekBar3;
    private RelativeLayout filterLayout2;
    private SeekBar hueSeekBar;
    private RelativeLayout customBackgroundLayout;
    private SeekBar blurSeekBar;
    private RelativeLayout backgroundButton;
    private RelativeLayout hueLayout;
    private ImageView cameraStickerButton;
    private RelativeLayout overlayLayout11;
    private RelativeLayout addStickerLayout;
    private RelativeLayout addTextLayout;
    /**
     * Alpha given to transparentImage in initViews, where both setImageAlpha and setAlpha take 0
     * (invisible) to 255 (opaque).
     */
    private int bgImageAlpha;
    private String fontName;
    /**
     * Starting progress of blurSeekBar, whose maximum is set to 255 just before this value is
     * applied.
     */
    private int blurAlphaValue;

    //initialize views and listeners
    private void initViews() {
        // The typeface comes from the shared constants helper, so it matches what other screens
        // using AllConstants.getTextTypeface get.
        headerTypeface = AllConstants.getTextTypeface(this);
        // Each lookup casts to the type the layout is expected to declare; a different widget type
        // throws ClassCastException, and an id missing from the current layout yields null, which
        // fails as soon as a listener or value is set on it below.
        canvasLayer = (RelativeLayout) findViewById(R.id.relativeLayout);
        containerLayout = (FrameLayout) findViewById(R.id.lay_container);
        centerLayout = (RelativeLayout) findViewById(R.id.center_rel);
        cameraStickerButton = (ImageView) findViewById(R.id.btnImgCameraSticker);
        backgroundButton = (RelativeLayout) findViewById(R.id.btnImgBackground);
        navLayout = (RelativeLayout) findViewById(R.id.btnTakePicture);
        colorBackgroundButton = (RelativeLayout) findViewById(R.id.btnColorBackgroundPic);
        constraintRoot = (ConstraintLayout) findViewById(R.id.lay_remove);
        bottomPanelLayer = (RelativeLayout) findViewById(R.id.lay_TextMain);
        bottomSheet = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        bottomLeftIcon = (ImageView) findViewById(R.id.btn_up_down);
        closeEffectButton = (ImageView) findViewById(R.id.close_effect);
        bottomRightIcon = (ImageView) findViewById(R.id.btn_up_down1);
        canvasContainer = (RelativeLayout) findViewById(R.id.main_rel);
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        backgroundBlurImage = (ImageView) findViewById(R.id.background_blur);
        canvasLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        panelLayer = (RelativeLayout) findViewById(R.id.select_artwork);
        alignPanelLayout = (RelativeLayout) findViewById(R.id.select_backgnd);
        selectEffectLayout = (RelativeLayout) findViewById(R.id.select_effect);
        addStickerLayout = (RelativeLayout) findViewById(R.id.add_sticker);
        addTextLayout = (RelativeLayout) findViewById(R.id.add_text);
        effectPanel = (LinearLayout) findViewById(R.id.lay_effects);
        textPanel = (LinearLayout) findViewById(R.id.lay_sticker);
        backgroundPanel = (LinearLayout) findViewById(R.id.lay_background);
        customBackgroundLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
        captureLayout = (LinearLayout) findViewById(R.id.seekbar_container);
        optionLayout13 = (LinearLayout) findViewById(R.id.seekbar_handle);
        overlayLayout11 = (RelativeLayout) findViewById(R.id.shape_rel);
        outlineBar = (SeekBar) findViewById(R.id.seek_tailys);
        alphaSeekBar3 = (SeekBar) findViewById(R.id.alpha_seekBar);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        curveBar = (SeekBar) findViewById(R.id.seekTextCurve);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        rotationBar = (SeekBar) findViewById(R.id.seekShadowBlur);
        transparentImage = (ImageView) findViewById(R.id.trans_img);
        // These five bars report to this activity before their initial values are set below, so
        // those setProgress calls can reach onProgressChanged with fromUser false whenever they
        // change the progress.
        alphaSeekBar3.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        outlineBar.setOnSeekBarChangeListener(this);
        // The opacity bar gets its range and starting value before its listener is attached at the
        // later registration, so presetting it does not notify this activity.
        opacityBar = (SeekBar) findViewById(R.id.seek);
        filterLayout2 = (RelativeLayout) findViewById(R.id.lay_filter);
        duplicateTextButton = (ImageView) findViewById(R.id.lay_dupliText);
        duplicateStickerButton = (ImageView) findViewById(R.id.lay_dupliStkr);
        editButton = (ImageView) findViewById(R.id.lay_edit);
        // The duplicate and edit buttons share onClick with every other control, so onClick must
        // compare the clicked view to tell them apart.
        duplicateTextButton.setOnClickListener(this);
        duplicateStickerButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        blurSeekBar = (SeekBar) findViewById(R.id.seek_blur);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        previewImage = (ImageView) findViewById(R.id.btn_layControls);
        frameRowLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
        imageContainer = (RelativeLayout) findViewById(R.id.lay_StMain);
        opacitySeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        textColorPicker = (LineColorPicker) findViewById(R.id.picker);
        alternateColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.pickerShadow);
        backgroundColorPicker = (LineColorPicker) findViewById(R.id.pickerBg);
        colorSelectLayout = (RelativeLayout) findViewById(R.id.lay_color);
        hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
        controlText = (TextView) findViewById(R.id.txtControlText);
        alignLabel = (TextView) findViewById(R.id.txtColorOpacity);
        frameLabel = (TextView) findViewById(R.id.txt_st_opacity);
        letterSpacingSeekBar = (SeekBar) findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.seekLineSpacing);
        fontRecycler = (RecyclerView) findViewById(R.id.text_color_recycler);
        colorRecycler = (RecyclerView) findViewById(R.id.text_shadow_color_recycler);
        fontList = (RecyclerView) findViewById(R.id.text_bg_color_recycler);
        controlsControlLayout = (LinearLayout) findViewById(R.id.lay_controls_control);
        colorsControlLayout = (LinearLayout) findViewById(R.id.lay_colors_control);
        fontsControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_control);
        fontsCurveControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_Curve);
        fontsStyleLayout = (LinearLayout) findViewById(R.id.lay_fonts_style);
        posterLayout = (RelativeLayout) findViewById(R.id.rl_shadow_second);
        fontsSpacingControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        optionLayout6 = (LinearLayout) findViewById(R.id.lay_shadow_control);
        backgroundControlLayout = (LinearLayout) findViewById(R.id.lay_backgnd_control);
        // Hue starts at 1 rather than 0, so setting it moves the bar away from its default and can
        // notify the listener attached earlier.
        hueSeekBar.setProgress(1);
        // With a maximum of 255 the opacity value maps directly onto an alpha byte; the starting
        // progress of 80 is about 31% of full.
        opacityBar.setMax(255);
        opacityBar.setProgress(80);
        // The maximum must be raised before setProgress, because a SeekBar clamps progress to its
        // current maximum (100 by default); a blurAlphaValue of 200 set first would end up as 100.
        blurSeekBar.setMax(255);
        shadowSeekBar.setProgress(0);
        alphaSeekBar.setProgress(255);
        blurSeekBar.setProgress(blurAlphaValue);
        // setImageAlpha exists only from API 16 (Jelly Bean); older devices fall back to the older
        // ImageView.setAlpha(int), which takes the same 0 to 255 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transparentImage.setImageAlpha(bgImageAlpha);
        } else {
            transparentImage.setAlpha(bgImageAlpha);
        }
        // Range 0 to 290 with a start of 90; the maximum is set first so the progress is never
        // clamped to the default maximum.
        outlineBar.setMax(290);
        outlineBar.setProgress(90);
        // Listeners for the opacity and blur bars are attached only now, after their starting
        // values are in place.
        opacityBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        previewImage.setOnClickListener(this);
        panelLayer.setOnClickListener(this);
        alignPanelLayout.setOnClickListener(this);
        selectEffectLayout.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        constraintRoot.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        // The "up" animation is kept in fadeOutAnimation and the "down" one in fadeInAnimation;
        // code that shows or hides panels depends on this pairing.
        fadeOutAnimation = AllConstants.getAnimUp(this);
        fadeInAnimation = AllConstants.getAnimDown(this);
        opacitySeekBar2.setOnSeekBarChangeListener(this);
        cameraStickerButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        colorBackgroundButton.setOnClickListener(this);
        navLayout.setOnClickListener(this);
        closeEffectButton.setOnClickListener(this);
        // These two helpers run before the remaining seek bar listeners and the views bound below
        // are set, so any field they read that is assigned later in this method is still null at
        // that point.
        setupOverlayList();
        disableControlClicks();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        curveBar.setOnSeekBarChangeListener(this);
        rotationBar.setOnSeekBarChangeListener(this);
        // The increase and decrease buttons for size and rotation are only bound here; no click
        // listener is attached to them in this method.
        decreaseButton = (ImageView) findViewById(R.id.ivDecrease);
        decreaseStickerButton = (ImageView) findViewById(R.id.ivDecreaseSticker);
        decreaseRotateButton = (ImageView) findViewById(R.id.ivDecreaseRotate);
        extraIcon8 = (ImageView) findViewById(R.id.ivIncreaseRotateSticker);
        decreaseStickerRotateButton = (ImageView) findViewById(R.id.ivDecreaseRotateSticker);
        extraIcon2 = (ImageView) findViewById(R.id.ivIncrease);
        extraIcon4 = (ImageView) findViewById(R.id.ivIncreaseSticker);
        increaseRotateButton = (ImageView) findViewById(R.id.ivIncreaseRotate);
        closeRelativeLayout = (RelativeLayout) findViewById(R.id.rvClose);
        backButtonLayer = (LinearLayout) findViewById(R.id.fontsShow);
        fontsSpacing = (LinearLayout) findViewById(R.id.fontsSpacing);
        fontsCurve = (LinearLayout) findViewById(R.id.fontsCurve);
        colorShow = (LinearLayout) findViewById(R.id.colorShow);
        optionLayout5 = (LinearLayout) findViewById(R.id.sadowShow);
        optionLayout7 = (LinearLayout) findViewById(R.id.ll_text_space);
        bgShow = (LinearLayout) findViewById(R.id.bgShow);
        stickerShowSizeLayout = (LinearLayout) findViewById(R.id.controlsStickerShowSize);
        bottomRowLayout = (LinearLayout) findViewById(R.id.fontsStickerRotate);
        alignRowLayout = (LinearLayout) findViewById(R.id.controlsShowSize);
        fontsRotate = (LinearLayout) findViewById(R.id.fontsRotate);
        alignLayout = (LinearLayout) findViewById(R.id.controlsShow);
        sizeControlLayout = (LinearLayout) findViewById(R.id.lay_size_control);
        fontsRotateLayout = (LinearLayout) findViewById(R.id.lay_fonts_rotate);
        curveLayout = (LinearLayout) findViewById(R.id.lay_sticker_size_control);
        stickerFontsRotateLayout = (LinearLayout) findViewById(R.id.lay_sticker_fonts_rotate);
        effectLayout = (LinearLayout) findViewById(R.id.lay_sticker_close);
        filterLayout = (LinearLayout) findViewById(R.id.lay_text_close); //Font
        // The capacity equals the number of font names, so adding every entry never grows the
        // list; the array is read once for the size and again for the loop, and each name is
        // copied in resource order.
        ArrayList<String> cateItems = new ArrayList<>(getResources().getStringArray(R.array.fonts_array).length);
        String[] stringArray = getResources().getStringArray(R.array.fonts_array);
        for (String s : stringArray) {
            cateItems.add(s);
        }
        // The adapter receives the names in resource order, so list position n shows the nth entry
        // of fonts_array.
        canvasHelper = new FontAdapter(this, cateItems);
        // This local variable shadows the fontRecycler field; the field keeps pointing at
        // text_color_recycler, and only the font_gridview list gets the layout manager, divider
        // and adapter.
        RecyclerView fontRecycler = (RecyclerView) findViewById(R.id.font_gridview);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Fixed size tells RecyclerView that item changes never alter the list's own dimensions,
        // so it can skip relayout of the parent.
        fontRecycler.setHasFixedSize(true);
        fontRecycler.addItemDecoration(new GridDividerDecoration(this));
        fontRecycler.setAdapter(canvasHelper);
        canvasHelper.notifyDataSetChanged();
        // On selection only the item string is used; the list, position and activity arguments are
        // ignored, so two entries with the same name apply the same font.
        canvasHelper.setItemSelectCallback(new ItemSelectCallback<ArrayList<String>,Integer,String,Activity>() {
            @Override
            public void onResult(ArrayList<String> items, Integer pos, String item, Activity activity) {
                applyTextFont(item);
            }
        });
        // Background thumbnails come from AllConstants.imageId, while a tap is resolved by
        // position and not by that array's contents.
        backgroundAdapter = new BackgroundAdapter(this, AllConstants.imageId);
        RecyclerView backgroundRecycler = (RecyclerView) findViewById(R.id.txtBg_recylr);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setHasFixedSize(true);
        backgroundRecycler.setAdapter(backgroundAdapter);
        // Clicks are detected by a touch listener on the RecyclerView rather than inside the
        // adapter; the zero-based position builds the drawable name, so tapping the fourth item
        // sends "btxt3", and thumbnail order must match the drawable numbering starting at
        // "btxt0".
        backgroundRecycler.addOnItemTouchListener(new RecyclerItemClickHandler(this, new RecyclerItemClickHandler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // text background drawables are named "btxt" followed by their position
                applyBackgroundDrawable("btxt" + position);
            }
        }));
        // Of these six panels, only the three rl_ rows get click listeners; the ll_show_ panels
        // are held so onClick can show or hide them.
        backgroundPanel2 = (LinearLayout) findViewById(R.id.ll_show_st_control);
        colorPanel3 = (LinearLayout) findViewById(R.id.ll_show_color);
        opacityPanel = (LinearLayout) findViewById(R.id.ll_show_opacity);
        controlLayout = (LinearLayout) findViewById(R.id.rl_control);
        colorLayout2 = (LinearLayout) findViewById(R.id.rl_color);
        opacityLayout = (LinearLayout) findViewById(R.id.rl_opacity);
        colorLayout2.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        opacityLayout.setOnClickListener(this); //Undo Redo
        // The progress bar sits with the undo and redo controls; the surrounding RelativeLayouts,
        // not the arrow images, receive the clicks.
        loadingBar = (ProgressBar) findViewById(R.id.progress_undo);
        undoButton = (ImageView) findViewById(R.id.btn_undo);
        redoButton = (ImageView) findViewById(R.id.btn_redo);
        redoLayout = (RelativeLayout) findViewById(R.id.edit_redo);
        undoLayout = (RelativeLayout) findViewById(R.id.edit_undo);
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        // The background fragment is added last, after every view and listener above is in place,
        // so anything it triggers on this activity finds the fields already bound.
        addBackgroundFragment();
    }

}
