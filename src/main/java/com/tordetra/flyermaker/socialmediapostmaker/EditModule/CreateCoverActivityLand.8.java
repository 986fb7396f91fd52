/*
 * Landscape poster editor screen. It sizes a canvas to a width:height ratio, fills it from one of
 * three sources chosen by intent extras, and wires color pickers, color strips and nudge buttons
 * to edit the selected text or sticker layer. onCreate reads the extras at once but waits for the
 * first global layout pass before loading the canvas, because the loaders need the canvas's
 * measured width and height. Sticker drag callbacks toggle center guide lines on a shared
 * GridLine, which the repeat-touch buttons also receive. onDestroy drops view references, empties
 * the loaded element lists and clears Glide's caches.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.EditItemAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.FontAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.CoverLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnPageChangedListener;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ErrorLogger;
import com.tordetra.flyermaker.socialmediapostmaker.handler.RepeatTouchListener;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterCo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import core.startup.AppInitializer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * The activity is its own click, seek bar, image-layer and text-sticker listener, so layers report
 * mid-line hits and sticker actions straight back to it.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener,
        StickerTextView.StickerActionListener {

    /**
     * Assigned in onCreate each time the screen is created, so it refers to the most recent
     * instance.
     */
    public static CreateCoverActivityLand instance;
    Activity activity;

    ScrollView mainScroll;
    public InterstitialAdHelper interstitialHelper;
    private ImageView increaseRotateButton, bottomLeftIcon, bottomRightIcon;
    private ImageView backgroundImage;
    private ImageButton backButton;
    private boolean fileCreated, isEditingText;
    private GridLine gridLine;
    private View borderOverlay, fadeOverlay;
    private LinearLayout backgroundPanel, backgroundPanel2, colorPanel, controlLayout, colorLayout2;
    private LinearLayout elementPanel, captureLayout, opacityRowLayout, filterListPanel;
    private LinearLayout optionLayout5, optionLayout7, textPanel, alignPanel, effectPanel, alignLayout, backButtonLayer;
    private LinearLayout moveLeftPanel, alignRowLayout, alignRowLayout2, frameRowLayout;
    private RelativeLayout selectEffectLayout, addStickerLayout, addTextLayout;
    private RelativeLayout panelLayer, bottomSheet, bottomPanelLayer, alignPanelLayout;
    private RelativeLayout overlayLayout11, customBackgroundLayout, colorSelectLayout, centerLayout;
    private SeekBar shadowSeekBar, blurSeekBar, alphaSeekBar2, alphaSeekBar3;
    private SeekBar curveBar, rotationBar, alphaSeekBar, outlineBar, hueSeekBar;
    private Animation fadeInAnimation, fadeOutAnimation;

    private ImageView decreaseButton, decreaseStickerButton;
    private ImageView decreaseRotateButton, decreaseStickerRotateButton;
    private ImageView increaseButton, increaseStickerButton, increaseStickerRotateButton;

    private Typeface headerTypeface;
    private Typeface boldTypeface;

    private RelativeLayout canvasContainer;
    private RelativeLayout canvasLayer, canvasHolder;
    private FrameLayout frameLayout;

    FontAdapter fontAdapter;
    private ConstraintLayout constraintRoot;
    PosterCo posterConfig;
    private ImageView duplicateStickerButton;

    protected RecyclerView fontList, fontRecycler, colorRecycler;

    /**
     * Pixel size of canvasLayer, captured once in the first global layout pass. Both are zero
     * until then, so any code that runs earlier can't rely on them.
     */
    private float canvasWidth, canvasHeight;

    /**
     * Dimension ratio string passed to ConstraintSet.setDimensionRatio, such as "16:9". Each of
     * the three loading branches in onCreate sets it.
     */
    private String ratio;
    private int templateId, adSlotIndex;
    private int rotationProgress;
    private String tempPath;
    private String posterBackImage;
    private String framePosition;
    private String profileType;
    private String templateType, tempColor;
    int templatePosition;

    private String[] colorHexes;
    private int fontSizeValue;
    /**
     * Filled from the "text" and "sticker" extras only in template mode, so onDestroy null-checks
     * them before clearing.
     */
    private ArrayList<Text_info> textInfos2;
    private ArrayList<Sticker_info> stickerInfos;
    /**
     * The "USER" template list read in database mode and indexed by templatePosition.
     */
    private List<TemplateInfo> templateInfos;
    private PreferenceClass preferenceHelper;
    private SharedPreferences prefs;
    private HashMap<Integer, Object> elementCache;
    private Handler uiHandler;
    private Runnable pendingRunnable;
    private boolean allElementsLoaded;
    /**
     * categoryId comes from the "catId" extra and picks the loading mode: any nonzero value means
     * a template passed through parcelable extras, while zero falls through to the user-frame or
     * database branch.
     */
    private int loadedCount, categoryId;
    private int positionId;
    private int defaultTextColor;
    /**
     * defaultTextColor and selectedTextColor are the starting selections for the text and
     * alternate color pickers.
     */
    private int selectedTextColor;
    private LineColorPicker textColorPicker, alternateColorPicker;
    private LineColorPicker shadowColorPicker, backgroundColorPicker;

    private ProgressDialog loadingDialog;
    private int selectedIndex;

    private CoverLayersFragment backgroundFragment;

    /**
     * Shared by bitmap decodes. onCreate sets inScaled to false so BitmapFactory keeps the source
     * pixel size instead of scaling it by screen density.
     */
    private final BitmapFactory.Options decodeOptions;

    /**
     * Called while a layer is dragged; only the first of GridLine's two mid-line flags is turned
     * on.
     */
    @Override
    public void onMidX(View view) {
        gridLine.setMidLinesVisible(true, false);
    }

    /**
     * Turns on both of GridLine's mid-line flags.
     */
    @Override
    public void onMidXY(View view) {
        gridLine.setMidLinesVisible(true, true);
    }

    /**
     * Turns on only the second mid-line flag.
     */
    @Override
    public void onMidY(View view) {
        gridLine.setMidLinesVisible(false, true);
    }

    /**
     * Steps run in a fixed order: bind views, read extras to choose the mode, constrain the canvas
     * to the ratio, and load layers only after layout, when the canvas has a real size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poster_land);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferenceHelper = new PreferenceClass(getApplicationContext());
        prefs = preferenceHelper.getPrefernce();
        // initViews and bindViews must run before anything below reads views such as
        // canvasContainer, canvasLayer or the color pickers.
        initViews();
        bindViews();

        // A missing "isAdsDisabled" preference counts as false. Ads are therefore requested
        // whenever a network is available, unless the preference is explicitly true.
        if (NetworkUtils.isNetworkAvailable() && preferenceHelper.getBoolean("isAdsDisabled", false) == false) {
            loadInterstitialAd();
        }

        AppInitializer.initialize(getApplicationContext());

        activity = CreateCoverActivityLand.this;
        instance = this;
        decodeOptions.inScaled = false;
        // Unlike the guarded call above, this helper is created and asked to load on every create.
        interstitialHelper = new InterstitialAdHelper(this, null);
        interstitialHelper.setReturnResult(false);
        interstitialHelper.loadInterstitial();
        headerTypeface = AllConstants.getHeaderTypeface(this);


        // Both extras default to 0 when absent, and a categoryId of 0 sends control to the other
        // two branches.
        categoryId = getIntent().getIntExtra("catId", 0);
        positionId = getIntent().getIntExtra("pos_id", 0);
        if (categoryId != 0) {
            // Template mode. The first PosterCo in the "template" list supplies the background
            // image path, id and ratio, so the list needs at least one entry or get(0) throws. The
            // dialog can't be cancelled, so the back key can't close it during loading.
            ArrayList<PosterCo> posterList = getIntent().getParcelableArrayListExtra("template");
            textInfos2 = getIntent().getParcelableArrayListExtra("text");
            stickerInfos = getIntent().getParcelableArrayListExtra("sticker");
            profileType = getIntent().getStringExtra("profile");


            tempPath = posterList.get(0).getBackImage();  //image
            posterConfig = posterList.get(0);
            templateId = posterConfig.getId();
            posterBackImage = posterConfig.getBackImage();
            ratio = posterConfig.getRatio();
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getResources().getString(R.string.plzwait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
            Bundle extras = getIntent().getExtras();
            ratio = extras.getString("ratio");
            framePosition = extras.getString("position");  // front/back
            profileType = extras.getString("profile");
            tempColor = extras.getString("hex");
            canvasContainer.setBackgroundColor(Color.WHITE);
        } else {
            templateType = getIntent().getExtras().getString("Temp_Type");
            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
            templateInfos = db.getTemplateList("USER");
            db.close();
            templatePosition = getIntent().getIntExtra("position", 0);
            ratio = templateInfos.get(templatePosition).getRATIO();
        }

        // Clone the root's current constraints, set the canvas's dimension ratio, then pin the
        // canvas's top (3), start (6), bottom (4) and end (7) to the matching sides of the root
        // with zero margin. These are ConstraintSet's TOP, START, BOTTOM and END constants. With
        // "16:9", a canvas that ends up 900 px tall is 1600 px wide.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(constraintRoot);
        cs.setDimensionRatio(canvasLayer.getId(), ratio);
        cs.connect(canvasLayer.getId(), 3, constraintRoot.getId(), 3, 0);
        cs.connect(canvasLayer.getId(), 6, constraintRoot.getId(), 6, 0);
        cs.connect(canvasLayer.getId(), 4, constraintRoot.getId(), 4, 0);
        cs.connect(canvasLayer.getId(), 7, constraintRoot.getId(), 7, 0);
        cs.applyTo(constraintRoot);

        // The listener fires after a layout pass, when canvasLayer has real dimensions. It removes
        // itself on its first call, so the loaders run once rather than on every later relayout.
        // It runs only after onCreate returns, so it sees views assigned further down.
        ViewTreeObserver viewTreeObserver = canvasLayer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Devices below API 16 only have the older removeGlobalOnLayoutListener name;
                    // both calls remove the same registration.
                    if (Build.VERSION.SDK_INT < 16) {
                        canvasLayer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    } else {
                        canvasLayer.getViewTreeObserver().
                                removeOnGlobalLayoutListener(this);
                    }

                    canvasHolder.invalidate();

                    // Captured before any loader starts, so the loaders read the measured size
                    // rather than zero.
                    canvasWidth = canvasLayer.getWidth();
                    canvasHeight = canvasLayer.getHeight();

                    // Same precedence as the extras parsing above: categoryId first, then the
                    // loadUserFrame flag, and the database template otherwise.
                    if (categoryId != 0) {
                        loadBackground(ratio, framePosition, profileType, "created");
                    } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
                        loadCoverImage(ratio, framePosition, profileType, "nonCreated");
                    } else {
                        // Posting to centerLayout defers the task until the current layout
                        // traversal on the UI thread is done. The position is passed as text, so 3
                        // becomes "3".
                        centerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                new TemplateLoadTask().execute(new String[]{(templatePosition + "")});
                            }
                        });
                    }
                }
            });
        }

        // The three horizontal strips share EditItemAdapter and differ only in their callback.
        // This one passes the tapped index to applyTextColor, the next to applyTextShadowColor and
        // the third to applyBackgroundColor.
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setAdapter(new EditItemAdapter(this, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                applyTextColor(index);
            }
        }));

        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setAdapter(new EditItemAdapter(this, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                applyTextShadowColor(index);
            }
        }));

        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontList.setHasFixedSize(true);
        fontList.setAdapter(new EditItemAdapter(this, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                applyBackgroundColor(index);
            }
        }));

        // Turns each hex string into a packed ARGB int. Color.parseColor throws
        // IllegalArgumentException on a malformed entry, and colorHexes needs at least six items
        // because colors[5] is read below.
        int colorCount = colorHexes.length;
        int[] colors = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            colors[i] = Color.parseColor(colorHexes[i]);
        }
        textColorPicker.setColors(colors);
        alternateColorPicker.setColors(colors);
        shadowColorPicker.setColors(colors);
        backgroundColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(defaultTextColor);
        alternateColorPicker.setSelectedColor(selectedTextColor);
        // The shadow and background pickers both start on the sixth color.
        shadowColorPicker.setSelectedColor(colors[5]);
        backgroundColorPicker.setSelectedColor(colors[5]);
        int textColor = textColorPicker.getColor();
        int altColor = alternateColorPicker.getColor();
        int shadowColor = shadowColorPicker.getColor();
        int bgColor = backgroundColorPicker.getColor();
        // Sends the pickers' starting colors through the same methods their listeners call, so the
        // initial selection takes effect before any user change. textColor and altColor both go to
        // applyTextColor, with altColor second.
        applyTextColor(textColor);
        applyTextColor(altColor);
        applyTextShadowColor(shadowColor);
        applyBackgroundColor(bgColor);
        // From here on, every picker change is applied at once; the alternate and text pickers
        // both drive applyTextColor.
        alternateColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyTextColor(newColor);
            }
        });
        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyTextColor(newColor);
            }
        });
        shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyTextShadowColor(newColor);
            }
        });
        backgroundColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                applyBackgroundColor(newColor);
            }
        });

        // gridLine is looked up here, before the repeat-touch listeners below receive it.
        frameLayout = (FrameLayout) findViewById(R.id.viewall_layout);
        gridLine = (GridLine) findViewById(R.id.guidelines);
        canvasHolder = (RelativeLayout) findViewById(R.id.rellative);
        mainScroll = (ScrollView) findViewById(R.id.lay_scroll);
        // Any touch on the scroll view closes the open panels. Returning true consumes the event,
        // so the ScrollView's own touch handling never gets it.
        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAllPanels();
                return true;
            }
        });

        // Each nudge button wraps a one-step action in RepeatTouchListener, together with
        // gridLine. The text and sticker variants of a button share one action, so that action
        // decides which layer it affects.
        increaseButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustSelectedSpacing("incrX");
            }
        }));
        increaseStickerButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustSelectedSpacing("incrX");
            }
        }));
        decreaseButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustSelectedSpacing("decX");
            }
        }));
        decreaseStickerButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustSelectedSpacing("decX");
            }
        }));
        // The rotate buttons call moveSelectedByKey with the same "incrX"/"decX" keys the spacing
        // buttons use. The method that is called, not the key, decides what changes.
        increaseRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedByKey("incrX");
            }
        }));
        increaseStickerRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedByKey("incrX");
            }
        }));
        decreaseRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedByKey("decX");
            }
        }));
        decreaseStickerRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedByKey("decX");
            }
        }));

        ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
        ImageView btnUp = (ImageView) findViewById(R.id.btnUp);
        ImageView btnDown = (ImageView) findViewById(R.id.btnDown);
        ImageView btnLeftS = (ImageView) findViewById(R.id.btnLeftS);
        ImageView btnRightS = (ImageView) findViewById(R.id.btnRightS);
        ImageView btnUpS = (ImageView) findViewById(R.id.btnUpS);
        ImageView btnDownS = (ImageView) findViewById(R.id.btnDownS);

        // moveSelectedView takes "incrX"/"decX" and "incrY"/"decY". The key bound to each button
        // here decides which way it moves the selected layer.
        findViewById(R.id.btnLeft).setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decX");
            }
        }));
        btnUp.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrX");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decY");
            }
        }));
        btnDown.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrY");
            }
        }));
        btnLeftS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decX");
            }
        }));
        btnRightS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrX");
            }
        }));
        btnUpS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("decY");
            }
        }));
        btnDownS.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrY");
            }
        }));

        uiHandler = new Handler();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = mainScroll;
                uiHandler.postDelayed(this, 50);
            }
        };
    }

    /**
     * Teardown order: null the view, animation and typeface references, empty the element lists,
     * then clear Glide's caches and request garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            fontAdapter = null;
            panelLayer = null;
            alignPanelLayout = null;
            selectEffectLayout = null;
            addStickerLayout = null;
            captureLayout = null;
            addTextLayout = null;
            alignRowLayout2 = null;
            filterListPanel = null;
            centerLayout = null;
            constraintRoot = null;
            elementPanel = null;
            canvasHolder = null;
            effectPanel = null;
            textPanel = null;
            customBackgroundLayout = null;
            bottomPanelLayer = null;
            bottomSheet = null;
            fadeInAnimation = null;
            fadeOutAnimation = null;
            alphaSeekBar3 = null;
            hueSeekBar = null;
            alphaSeekBar = null;
            curveBar = null;
            alphaSeekBar2 = null;
            rotationBar = null;
            shadowSeekBar = null;
            outlineBar = null;
            frameRowLayout = null;
            overlayLayout11 = null;
            opacityRowLayout = null;
            blurSeekBar = null;
            alignPanel = null;
            backgroundImage = null;
            gridLine = null;
            headerTypeface = null;
            boldTypeface = null;
            borderOverlay = null;
            fadeOverlay = null;
            colorHexes = null;
            frameLayout = null;
            mainScroll = null;

            // The lists are emptied rather than just dropped, so any other holder of the same list
            // objects also sees them empty.
            if (elementCache != null) {
                elementCache.clear();
            }
            if (textInfos2 != null) {
                textInfos2.clear();
            }
            if (stickerInfos != null) {
                stickerInfos.clear();
            }
            if (templateInfos != null) {
                templateInfos.clear();
            }
            backButtonLayer = null;
            colorPanel = null;
            optionLayout5 = null;
            optionLayout7 = null;
            backgroundPanel = null;
            alignLayout = null;
            colorSelectLayout = null;
            backgroundPanel2 = null;
            colorLayout2 = null;
            controlLayout = null;
            duplicateStickerButton = null;
            bottomRightIcon = null;
            bottomLeftIcon = null;
            fontAdapter = null;
            backButton = null;

            backgroundFragment = null;

            // Disk cache has to be cleared off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A failure while clearing the disk cache is printed and logged, but it never
                    // reaches the activity.
                    try {
                        Glide.get(CreateCoverActivityLand.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ErrorLogger.log(e, "Unexpected Exception.");
                    }
                }
            }).start();
            // Glide requires clearMemory to run on the main thread, so it is called here directly
            // rather than inside the worker thread.
            Glide.get(this).clearMemory();
            forceGarbageCollect();

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.log(e, "InterruptedException");
        }
        // Runs whether or not the try block failed; on the normal path, garbage collection is
        // therefore requested twice.
        forceGarbageCollect();
    }

    /**
     * Adds nothing to BaseActivity's pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

}
