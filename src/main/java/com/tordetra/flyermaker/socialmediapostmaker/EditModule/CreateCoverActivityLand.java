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

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.BackgroundAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.EditItemAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.FontAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.ImageAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.CoverLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg.StickerForActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.ShareModule.ShareImageActivity;
import com.tordetra.flyermaker.socialmediapostmaker.ads.InterstitialAdHelper;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ErrorLogger;
import com.tordetra.flyermaker.socialmediapostmaker.handler.IdGenerator;
import com.tordetra.flyermaker.socialmediapostmaker.handler.RecyclerItemClickHandler;
import com.tordetra.flyermaker.socialmediapostmaker.handler.RepeatTouchListener;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.callback.ItemSelectCallback;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnPageChangedListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.PosterCo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Sticker_info;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.model.Text_info;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.tordetra.flyermaker.socialmediapostmaker.utils.GridDividerDecoration;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.view.FitEditText;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridLine;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.DismissListener;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements the click, seek bar, ImageLayerView.StickerListener and
 * StickerTextView.StickerActionListener callbacks, so the bound views and the stickers all report
 * back to this one object.
 */
public class CreateCoverActivityLand extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ImageLayerView.StickerListener, StickerTextView.StickerActionListener {
    /**
     * Static slot, null by default, that other classes can use to reach the activity; as a static
     * field it is not tied to the lifetime of any one instance.
     * The instance it holds sets it back to null in onDestroy, with the shared views below.
     *
     * Static handle to the running editor, so other classes can reach it without an Intent.
     * Assigned in onCreate each time the screen is created, so it refers to the most recent
     * instance.
     */
    public static CreateCoverActivityLand instance = null;
    public static Bitmap sharedBitmap;
    public static ImageView posterImage;
    public static FrameLayout posterFrame;
    /**
     * Container of the sticker views that every text-styling method below scans; each of those
     * methods checks it for null first and does nothing while it is unset.
     *
     * Static parent of all stickers; every apply, move and resize method scans its children in
     * order.
     * Static, so every instance of this screen shares one canvas; every layer is a child, and its
     * child index is saved as the layer's ORDER.
     * Parent of every sticker view; code here finds stickers by child index (setStickerInfo uses
     * its index, and an edited text is taken as the last child), so the order of children matters.
     * Parent of every layer view; selection and duplication both walk its children and read their
     * border visibility.
     * Parent of every sticker. Each seek-bar case scans its direct children and acts only on those
     * of the matching type whose border is visible, so several selected stickers change together.
     * It is static, and the dialog code reaches it through the class name.
     * Static, so it holds the one canvas that every sticker and text view is added to. Its width
     * and height set where new text is centred.
     * Parent of every text and image layer view built here; ReloadTask empties it before each load
     * so layers are not added twice.
     */
    public static RelativeLayout canvasLayout;

    /**
     * Static and shared; hideLayersPanel makes it visible again once containerLayout has been
     * hidden.
     *
     * Static, so the reference stays reachable from other classes without an activity reference
     * and keeps pointing at this view until initViews runs again.
     * The editor that set it last clears it in onDestroy.
     * Shown whenever containerLayout has slid out and hidden while containerLayout is on screen;
     * both toggle paths keep the two opposite.
     * Static so other code can reach it; the intro hint points at it and clicks it when the hint
     * is tapped.
     */
    public static ImageView layerControlsButton;
    /**
     * Static and shared; hideLayersPanel animates it sideways before hiding it.
     *
     * Slides in by +getLeft() and out by -getLeft() over 200 ms; its visibility is what
     * onBackPressed and the btn_layControls branch test.
     */
    public static FrameLayout containerLayout;
    /**
     * Receives the scaled capture in captureCanvas just before requestStorageAndSaveJpg runs;
     * being static, it keeps its value across instances of the activity.
     */
    public static Bitmap croppedBitmap;

    private ImageView shadowTopButton;
    private RelativeLayout centerLayout;
    private ImageView alignLeftButton;
    private ConstraintLayout constraintRoot;
    private ImageView alignCenterButton;
    private RelativeLayout firstShadowTab;
    /**
     * Holds the boolean result of saveBitmapToGallery, which the save dialog's
     * dismiss listener reads to choose between the success and error paths.
     */
    private boolean isSaved;
    /**
     * Posted to uiHandler from onDragMove when isRepeating is set, and removed again in onTouch so that
     * a queued run is dropped once the touch ends.
     */
    private Runnable repeatingRunnable;
    private ImageView alignRightButton;
    private RelativeLayout secondShadowTab;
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
    /**
     * Set in scrollStickerIntoView to the ScrollView's top on screen minus 50dp; an overlap smaller
     * than this is handled by lifting the ScrollView with setY instead of shrinking it.
     */
    private float liftLimit;
    private File cameraPhotoFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
    private LinearLayout fontsLayout;
    private Typeface boldTypeface;
    private Uri imageUri;
    private LinearLayout colorsLayout;
    private TextView controlText;
    /**
     * Key for both DatabaseHelper queries and the string passed to each LoadElementsTask;
     * doInBackground reads the field, not that argument.
     */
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
    /**
     * Pixel size of canvasLayer, captured once in the first global layout pass. Both are zero
     * until then, so any code that runs earlier can't rely on them.
     */
    private float posterWidth;
    private LinearLayout fontStyleLayout;
    private TextView fontStyleLabel;
    /**
     * In the code here it is assigned only in the Glide branch of loadCoverImage; the local-file
     * branch never sets it.
     *
     * Last bitmap shown on the canvas, set by both setCanvasBitmap and setStageBitmap;
     * setTextureBackground tiles over it.
     */
    public Bitmap coverBitmap;
    private LinearLayout fontCurveLayout;
    private TextView shadowControlLabel;
    /**
     * Public so code outside this class can use the same interstitial helper.
     */
    public InterstitialAdHelper interstitialHelper;
    private LinearLayout controlsShow;
    private TextView bgControlLabel;
    /**
     * Passed as the first constructor argument of every ElementInfo and TextInfo built from the
     * in-memory lists.
     */
    private int layerTemplateId;
    /**
     * Protected views that subclasses in the same design can reach; nothing shown here assigns
     * them.
     */
    protected RecyclerView textColorRecycler;
    private LinearLayout opacityLayout;
    private TextView colorOpacityLabel;
    private Handler uiHandler;
    protected RecyclerView stickerRecycler;
    private LinearLayout rotateLayout;
    private TextView stickerOpacityLabel;
    InterstitialAd interstitialAd;
    protected RecyclerView backgroundRecycler;
    private LinearLayout sizeLayout;
    /**
     * Effect and filter tab labels are recoloured as a pair so exactly one shows the selected
     * colour.
     */
    private TextView effectTabText;
    private int overlayBlur;
    private RelativeLayout adContainer;
    /**
     * Adapter for the horizontal text-background list, fed with AllConstants.imageId in initViews.
     */
    BackgroundAdapter backgroundAdapter;
    private RelativeLayout effectRelativeLayout;
    private TextView filterTabText;
    private int overlayOpacity;
    private LinearLayout layoutText;
    private LinearLayout moveLayout;
    private TextView textControlsLabel;
    private LinearLayout fontsRotateLayoutFinal;
    private LinearLayout moveLeftLayout;
    private LinearLayout colorLayout;
    private LinearLayout textOptionsLayout;
    ScrollView mainScroll;
    private LinearLayout moveRightLayout;
    private LinearLayout closeRowLayout;
    private LinearLayout stickerOptionsLayout;
    Activity activity;
    private LinearLayout moveUpLayout;
    private LinearLayout controlsShowSize;
    private ImageView undoButton;
    RelativeLayout nextShadowPage;
    private LinearLayout moveDownLayout;
    private LinearLayout controlsControlLayout;
    private ImageView redoButton;
    PosterCo posterConfig;
    private LinearLayout shadowPanel;
    private ImageView layersButton;
    private LinearLayout textPanel;
    private LinearLayout shadowPanelBg;
    /**
     * categoryId comes from the "catId" extra and picks the loading mode: any nonzero value means
     * a template passed through parcelable extras, while zero falls through to the user-frame or
     * database branch.
     */
    private int loadedCount;
    private ImageView gridButton;
    private LinearLayout stickerControlsLayout;
    private LinearLayout colorPanel;
    private ImageView flipButton;
    private LinearLayout stickerColorLayout;
    private LinearLayout backgroundPanel;
    private ImageView stickerUpDownButton;
    private LinearLayout effectPanel;
    private LinearLayout textButtonLayout;
    private ImageView textUpDownButton;
    private LinearLayout fontSpacingLayout;
    private LinearLayout stickerButtonLayout;
    private LinearLayout textEditRow;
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
    RelativeLayout editorContainer;
    private LinearLayout stickerOpacityLayout;
    private SeekBar bgAlphaSeekBar;
    ProgressBar progressBar;
    private SeekBar shadowSeekBar;
    private String templateType;
    private SeekBar curveBar;
    private ImageView lockButton;
    private RelativeLayout bgImageLayoutFinal;
    private String tempPath;
    private ImageView deleteButton;
    private RelativeLayout bgImageLayoutBg;
    private SeekBar shadowOpacityBar;
    private RelativeLayout textPanelLayout;
    private RelativeLayout opacityRow;
    private SeekBar letterSpacingSeekBar;
    private RelativeLayout fontPanelLayout;
    private LinearLayout stickerHueLayout;
    /**
     * Dismissed at the start of onPostExecute inside a try, and dismissed again only when every
     * element has been counted and allElementsLoaded is true.
     */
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
    /**
     * loadLayers is called on it each time containerLayout is about to slide in.
     */
    protected CoverLayersFragment layersFragment;
    private RelativeLayout colorPanelLayout;
    /**
     * Its current width and height are handed to each duplicated layer as the canvas size, so a
     * copy made before layout would get 0 by 0.
     * Its size is passed to new stickers through setMainSize, resizeCanvas and resizeCanvasTo, so
     * layers scale against the container rather than the canvas.
     */
    private RelativeLayout canvasContainer;
    private Bitmap originalBitmap;
    private ImageView duplicateButton;
    private RelativeLayout editorLayout;
    /**
     * Maps each layer's ORDER to its TextInfo or ElementInfo. Because of HashMap.put, an
     * ElementInfo with the same ORDER as a TextInfo replaces it, since element infos are inserted
     * second.
     * Maps layer order to either a TextInfo or an ElementInfo; rebuilt on every load, so it holds
     * only the latest template.
     */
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
    /**
     * Passed as the initial colour argument of every AmbilWarnaDialog this class opens.
     */
    private final int accentColor = Color.parseColor("#4149b6");
    private final int initialIndex = 0;
    /**
     * Shared by bitmap decodes. onCreate sets inScaled to false so BitmapFactory keeps the source
     * pixel size instead of scaling it by screen density.
     */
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
     *
     * The last entry of undoStack is always the state now on screen, so undo restores the entry
     * before it; redoStack holds the states taken off by undo, with the newest last.
     */
    ArrayList<TemplateInfo> undoStack = new ArrayList<>();
    ArrayList<TemplateInfo> redoStack = new ArrayList<>();
    /**
     * Incremented before every snapshot, so each undo entry carries its own TEMPLATE_ID, separate
     * from templateId, which is stamped on the layers inside it.
     */
    int currentTemplateId = 1001;
    int templatePosition = 0;
    private boolean isEditable = true;
    private boolean mayShowStickerError = false;
    private boolean isBackgroundSet = false;
    private boolean hasOverlay = false;
    private boolean cropToFill = true;
    /**
     * When true, the next cropped result becomes the background instead of a sticker; it is reset
     * after every non-null result.
     */
    private boolean cropForBackground = false;
    /**
     * isEditingText chooses between editing the selected text and adding a new one in
     * showTextDialog. mayShowStickerError lets the missing-sticker error dialog appear only once per load.
     * Set to false while a sticker is handed to StickerSaveTask and to true when the
     * missing-sticker error is shown; it must be true for the final dismiss and shake to run.
     * Each LoadElementsTask starts with it true.
     */
    private boolean allElementsLoaded = false;
    /**
     * offsetX and offsetY are passed to each restored ImageLayerView through setOffset.
     */
    private float rotation = 0.0F;
    private int opacityProgress = 90;
    /**
     * Only 0 or 1 are handled: the shadow tab button flips it and shows the matching shadow page.
     */
    private int shadowTabIndex = 0;
    private int sizeProgress = 80;
    /**
     * Updated from bgAlphaSeekBar each time applyBackgroundDrawable changes a sticker; it stays 0
     * until then.
     */
    private int bgAlpha = 0;
    private int bgColor = -16777216;
    private int textColor = -16777216;
    private int shadowProgress = 0;
    /**
     * Receives the colour last applied to a selected image layer in
     * applyTextColor.
     * selectedTextColor and selectedStickerColor are the starting selections for the text and
     * alternate color pickers.
     */
    private int selectedStickerColor = 0;
    private int overlayColor = Color.parseColor("#ffffff");
    private int textAlpha = 255;
    /**
     * These style values are overwritten by each restored text layer, so after loading they hold
     * the last text layer's settings.
     */
    private int shadowColor = -16777216;
    private int borderColor = Color.parseColor("#ffffff");
    /**
     * Running shadow offsets shared by all qualifying stickers and moved in steps of 4. They are
     * never read back from a sticker, so working on another sticker continues from the previous
     * total, e.g. two decreases from 0 give -8.
     *
     * Running top-bottom shadow value: increaseTopBottomShadow adds 4 to it on each call and applies the
     * total to the selected text.
     * loadedCount is incremented by both ElementLoadTask and StickerSaveTask and compared with
     * elementCache.size(). categoryId decides whether TemplateLoadTask uses the requested
     * index or index 0.
     */
    private int topBottomShadow = 0;
    /**
     * Running left-right shadow value: decreaseLeftRightShadow subtracts 4 on each call, so it can go
     * negative.
     */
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
    /**
     * Set to "colored" when a sticker string comes back from request 9092, just before
     * addStickerElement is called.
     */
    private String colorType = "";
    private String overlayName = "";
    /**
     * An empty or null value makes loadBackground load the image at tempPath; any other value is
     * parsed as a color string.
     */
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
     * Played on backgroundPanel when the back button closes it.
     */
    private Animation slideDownAnimation;
    /**
     * The layer most recently passed to onViewSelected; the posted scroll in hideBottomPanel and
     * showBottomPanel reads it when the runnable runs, not when it is posted.
     */
    private View lastSelectedView;
    private int screenWidth;
    private int screenHeight;
    /**
     * The larger of offsetY and offsetX sets the target size when a cropped image is resized for
     * the background.
     *
     * Width of canvasImage, taken in resetCanvasWithColor.
     * offsetX and offsetY take canvasImage's width and height on a gallery result (809) and are
     * later the target size when restoreFromIntent resizes AllConstants.bitmap.
     */
    private float offsetY;
    /**
     * Height of canvasImage, taken together with offsetX.
     * offsetX and offsetY are handed unchanged to every ImageLayerView through setOffset; text
     * views do not receive them.
     */
    private float offsetX;
    public InterstitialAdHelper interstitialAdHelper;
    ImageAdapter overlayAdapter;
    private ImageView coverImage;
    /**
     * Host for the five image-layer sub-panels (stickerControlPanel, stickerColorPanel, opacityPanel,
     * stickerShowSizeLayout, stickerRotateShow); each image tool button shows the host if gone and leaves
     * exactly one of them visible.
     */
    private RelativeLayout imageContainer;
    ProgressBar loadingBar;
    private String profileType;
    /**
     * Read by captureCanvas as "width:height" in whole pixels, so it must hold two integers
     * separated by a colon by the time a save starts.
     * Sent unchanged to the background picker as the "isRatio" extra.
     * Dimension ratio string passed to ConstraintSet.setDimensionRatio, such as "16:9". Each of
     * the three loading branches in onCreate sets it.
     */
    private String ratio;
    /**
     * Host for the ten text-tool sub-panels; each lay_* tool button shows it if gone and leaves
     * exactly one sub-panel visible.
     */
    private RelativeLayout bottomPanelLayer;
    private SeekBar textOpacitySeekBar;
    private SeekBar stickerAlphaSeekBar;
    private SeekBar hueSeekBar;
    /**
     * When true, hideAllPanels shows customBackgroundLayout again; resetCanvasWithColor clears it.
     */
    private boolean keepCustomBackground;
    private int selectedTextColor;
    private ImageView duplicateTextButton;
    private ImageView editButton;
    private ImageView transparentImage;
    private RelativeLayout selectBackgroundLayout;
    private SeekBar textureSeekBar;
    private Animation slideUpAnimation;
    private ImageView closeEffectButton;
    private RelativeLayout selectArtworkLayout;
    private LinearLayout bgShow;
    private LinearLayout colorShow;
    private LinearLayout sizeControlLayout;
    private LinearLayout fontsRotateLayout;
    private LinearLayout stickerSizeControlLayout;
    private LinearLayout stickerFontsRotateLayout;
    private LinearLayout stickerCloseLayout;
    private LinearLayout textCloseLayout;
    private LinearLayout stickerControlPanel;
    protected RecyclerView shadowColorRecycler;
    private LinearLayout fontsCurve;
    protected RecyclerView bgColorRecycler;
    private LinearLayout fontsShow;
    private RelativeLayout canvasLayer;
    /**
     * Adapter for the horizontal font list built in initViews; its selection callback passes the
     * chosen font name to applyTextFont.
     */
    FontAdapter fontAdapter;
    private LinearLayout fontsSpacing;
    private LinearLayout stickerShowSizeLayout;
    private LinearLayout fontsRotate;
    private LinearLayout colorTabLayout;
    private LinearLayout colorsControlLayout;
    private LinearLayout stickerRotateShow;
    private LinearLayout opacityPanel;
    private LinearLayout fontsControlLayout;
    private ImageView decreaseButton;
    private LinearLayout stickerColorPanel;
    private LinearLayout fontsCurveControlLayout;
    private ImageView increaseButton;
    private ImageView duplicateStickerButton;
    private LinearLayout fontsStyleLayout;
    private ImageView decreaseStickerButton;
    private LinearLayout fontsSpacingControlLayout;
    private ImageView increaseStickerButton;
    private LinearLayout shadowShow;
    private LinearLayout shadowControlLayout;
    private ImageView decreaseRotateButton;
    private LinearLayout fontsStyleShow;
    private LinearLayout backgroundControlLayout;
    private ImageView decreaseStickerRotateButton;
    private ImageView increaseRotateButton;
    private ImageView increaseStickerRotateButton;
    RelativeLayout undoLayout;
    private SeekBar opacityBar;
    RelativeLayout redoLayout;
    private LinearLayout logoLayout;
    private LinearLayout captureLayout;
    private LinearLayout seekbarHandle;
    private ImageView backgroundBlurImage;
    private RelativeLayout bottomSheet;
    private ImageView backgroundImage;
    private RelativeLayout colorBackgroundButton;
    private RelativeLayout colorSelectLayout;
    private RelativeLayout takePictureButton;
    private LinearLayout controlLayout;
    private RelativeLayout filterPanel;
    private RelativeLayout customBackgroundLayout;
    private RelativeLayout backgroundButton;
    private RelativeLayout hueLayout;
    private ImageView cameraStickerButton;
    private RelativeLayout shapeLayout;
    private RelativeLayout addStickerLayout;
    private RelativeLayout addTextLayout;
    /**
     * Alpha given to transparentImage in initViews, where both setImageAlpha and setAlpha take 0
     * (invisible) to 255 (opaque).
     */
    private int bgImageAlpha;
    /**
     * Starting progress of blurSeekBar, whose maximum is set to 255 just before this value is
     * applied.
     *
     * Last blur overlay alpha from seek_blur, 0 included; onStopTrackingTouch for seek_tailys reads
     * it to decide whether the blur image is shown again.
     */
    private int blurAlphaValue;
    private int textOpacityProgress;
    private RelativeLayout canvasOverlayLayout;
    private LinearLayout colorMenu;
    private LinearLayout moveLeftPanel;
    private ImageView centerImage;
    private ImageView canvasImage;
    private RelativeLayout downloadBtnLayout;
    private SeekBar opacitySeekBarSticker;
    /**
     * Bitmap written to the gallery by saveCreatedImage.
     */
    private Bitmap capturedBitmap;
    private int shadowOffset;
    private int stickerColor;
    private int stickerSize;
    private int panelOverlap;
    private int canvasWidth;
    private float imageScale;
    private int alpha;
    private ImageView overlayImage;
    private LinearLayout boldItalicLayout;
    private LinearLayout lineSpaceLayout;
    private ImageView eraseImage;
    private String adCustomColor;
    private RelativeLayout filterLayer;
    private ProgressDialog loading;
    private FrameLayout canvasLayoutTemp;
    private CoverLayersFragment coverLayersFragment;
    private Bitmap previewBitmap;
    private HashMap<Integer, Object> cachedFonts;
    private int currentPosX;
    private int currentPosY;
    /**
     * Snapshot stacks: pushUndoState appends to the undo list, and updateUndoRedoIcons reads both
     * sizes to choose the button images.
     */
    ArrayList<TextInfo> textInfoArrayList;
    private boolean isCreated;
    private boolean isEditingText;
    private float mScaleFactor;
    private String customFamilyId;
    private ArrayList<Text_info> alText;
    private List<TemplateInfo> templateInfoArrayList;
    private int currentColorPosition;
    private LinearLayout fontsRotatePanel;
    private LinearLayout textPanel2;
    private boolean isTexture;
    private int adSlotIndex;
    private int textShadowColor;
    /**
     * Gates onDragMove: the bottomSheet post that queues repeatingRunnable only happens while this
     * is true, and onTouch clears it.
     */
    private boolean isRepeating;
    private View borderOverlay;
    /**
     * Used as the vertical scroll target of mainScroll by btn_bck1.
     *
     * Holds the sticker/panel overlap in scrollStickerIntoView, then in the shrink branch is replaced
     * by the scroll offset plus overlapHeight.
     */
    private int scrollTargetY;
    private ProgressDialog progressDialog;
    private int lastY1;
    private int lastY2;
    private int lastIndex;
    private View fadeOverlay;
    private boolean fileCreated;
    private RelativeLayout canvasHolder;
    private String posterBackImage;
    private int textCurveValue;
    /**
     * Filled from the "text" and "sticker" extras only in template mode, so onDestroy null-checks
     * them before clearing.
     *
     * Source of text layers when categoryId is non-zero; its numeric fields must hold
     * parseable strings, or the background step throws.
     */
    private ArrayList<Text_info> templateTexts;
    private ArrayList<Sticker_info> stickerInfos;
    /**
     * The "USER" template list read in database mode and indexed by templatePosition.
     */
    private List<TemplateInfo> templateInfos;
    /**
     * categoryId comes from the "catId" extra and picks the loading mode: any nonzero value means
     * a template passed through parcelable extras, while zero falls through to the user-frame or
     * database branch.
     */
    private int categoryId;
    private int positionId;
    /**
     * Set in scrollStickerIntoView to the ScrollView's Y on screen, the offset that turns a sticker's
     * Y inside its parent into a screen Y.
     */
    private float scrollTopY;
    /**
     * isEditingText chooses between editing the selected text and adding a new one in
     * showTextDialog. mayShowStickerError lets the missing-sticker error dialog appear only once per load.
     */
    private boolean bottomPanelVisible;

    private boolean shakeOnLoad;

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


        // Its listener below switches between firstShadowTab and secondShadowTab, so both must be
        // bound before the first click.
        shadowTabButton = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btnShadowTabChange);

        firstShadowTab = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.layoutShadow1);
        secondShadowTab = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.layoutShadow2);

        textButtonLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_text);
        stickerButtonLayout = findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.ll_sticker);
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
                    secondShadowTab.setVisibility(View.VISIBLE);
                    firstShadowTab.setVisibility(View.GONE);
                } else if (shadowTabIndex == 1) {
                    shadowTabIndex = 0;
                    firstShadowTab.setVisibility(View.VISIBLE);
                    secondShadowTab.setVisibility(View.GONE);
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
            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.alignRight();
                        pushUndoState();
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

        if (canvasLayout != null) {
            topBottomShadow -= 4;

            int count = canvasLayout.getChildCount();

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

        if (canvasLayout != null) {
            leftRightShadow += 4;

            int count = canvasLayout.getChildCount();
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

        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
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
     * For each qualifying sticker, sets the drawable and takes the alpha from bgAlphaSeekBar, then
     * mirrors the drawable into the sticker's TextInfo and into the bgDrawable and bgAlpha fields.
     * bgAlphaSeekBar must already be bound, because its progress is read for every match.
     */
    private void applyBackgroundDrawable(String drawableName) {

        if (canvasLayout != null) {

            getResources().getIdentifier(drawableName, "drawable", getPackageName());

            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View view = canvasLayout.getChildAt(i);
                if ((view instanceof StickerTextView)) {
                    StickerTextView item = (StickerTextView) view;
                    if (item.getBorderVisibility()) {
                        item.setBgDrawable(drawableName);
                        item.setBgAlpha(bgAlphaSeekBar.getProgress());
                        // A drawable now supplies the background, so the stored solid colour value
                        // is reset to 0 for each sticker changed.
                        bgColor = 0;
                        item.getTextInfo().setBG_DRAWABLE(drawableName);
                        // Read back from the sticker rather than taken from the argument, so the
                        // field holds whatever setBgDrawable kept.
                        this.bgDrawable = item.getBgDrawable();
                        bgAlpha = bgAlphaSeekBar.getProgress();
                        pushUndoState();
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
        if (canvasLayout != null) {
            int childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.toggleUnderline();
                        pushUndoState();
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
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is cancelable, the back key closes it the same way the continue
        // button does, and the activity stays open.
        dialog.setCancelable(true);
        dialog.setContentView(com.tordetra.flyermaker.socialmediapostmaker.R.layout.error_dialog);
        ((TextView) dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txterorr)).setTypeface(boldTypeface);
        ((TextView) dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.txt)).setTypeface(headerTypeface);
        Button okButton = dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btn_ok_e);
        okButton.setTypeface(headerTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes the outer activity, not just the dialog, so the editing screen closes.
                CreateCoverActivityLand.this.finish();
                dialog.dismiss();
            }
        });
        Button continueButton = dialog.findViewById(com.tordetra.flyermaker.socialmediapostmaker.R.id.btn_conti);
        continueButton.setTypeface(headerTypeface);
        continueButton.setOnClickListener(new View.OnClickListener() {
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
        textEditRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        bottomSheet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        backgroundPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        curveBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        textOpacitySeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        opacityBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        shadowSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        shadowOpacityBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        bgAlphaSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        blurSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        textureSeekBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    // Loads the image from the local file when it exists, otherwise through Glide
    private void loadCoverImage(String canvasRatio, String position, String path, String canvasState) {
        // The text panel is hidden before loading starts, in both branches, and nothing in this
        // method shows it again.
        textPanel.setVisibility(View.GONE);
        // A path naming an existing file is decoded here; any other path (a URI) goes through
        // Glide.
        if (new File(path).exists()) {
            try {
                // The decode is bounded by the larger poster side, e.g. 1080 by 1920 gives 1920.
                // If it throws IOException an error toast shows and applyLoadedBitmap is not
                // called, so no image is applied.
                applyLoadedBitmap(canvasRatio, path, DimensionUtils.loadScaledBitmap(Uri.parse(path), this, (int) (posterWidth > posterHeight ? posterWidth : posterHeight)), canvasState);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {

                // Glide delivers the bitmap asynchronously, so onResourceReady runs after this
                // method has returned and callers cannot expect the image to be ready on return.
                // The request is sized by the larger poster side, the same bound the local branch
                // uses.
                Glide.with(this).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(path).apply(new RequestOptions().override((int) (posterWidth > posterHeight ? posterWidth : posterHeight))).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only this branch stores the result in coverBitmap, and it passes
                        // "Background" as the second argument where the local branch passes path.
                        CreateCoverActivityLand.this.coverBitmap = resource;
                        CreateCoverActivityLand.this.applyLoadedBitmap(canvasRatio, "Background", resource, canvasState);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Runs a landscape cover editor that asks before leaving, sends a cropped image either to the
     * background or onto the canvas as a sticker, and keeps option panels and seek bars in step with
     * whichever image or text layer is selected or touched. onViewSelected stores the chosen layer in
     * lastSelectedView and copies its properties into fields. The bottom panel helpers later scroll
     * back to that same lastSelectedView once layout has run. layerControlsButton and
     * containerLayout are static, so every instance of this activity shares them. Overlay choices
     * come from a horizontal list whose click position is turned into a drawable name.
     *
     * The activity itself is the click, seek bar, image layer and text sticker listener, so callbacks
     * from its widgets and layers all arrive here.
     */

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
        txtloading.setTypeface(getTextTypeface());

        // The loading row in the popup is hidden so only the question and its two buttons show.
        rvLay.setVisibility(View.GONE);


        final TextView txterorr = dialog.findViewById(R.id.txterorr);

        txterorr.setTypeface(getTextTypeface());
        txtFree.setTypeface(getTextTypeface());
        txtYes.setTypeface(getTextTypeface());
        txtNo.setTypeface(getTextTypeface());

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
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        // UCrop.getOutput takes the cropped image Uri from the result intent; when it is null
        // nothing below runs and cropForBackground keeps its value.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Background route: profileType, framePosition, keepCustomBackground and tempColor are
            // set before the bitmap is applied as a Temp_Path background.
            if (cropForBackground) {
                profileType = "no";
                if (profileType.equals("no")) {
                    framePosition = "1";
                    keepCustomBackground = false;
                    profileType = "Temp_Path";
                    tempColor = "";
                    try {
                        // The target size is the larger offset cast to int, for example offsetX
                        // 1080.6 and offsetY 720 give 1080; if resizing throws, applyLoadedBitmap
                        // is never called and an error toast shows.
                        applyLoadedBitmap(
                                ratio,
                                "Temp_Path",
                                DimensionUtils.getResizedBitmap(resultUri, this, (int) (offsetX > offsetY ? offsetX : offsetY)),
                                "nonCreated");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Sticker route: a visible text panel is faded out and hidden first, so it does
                // not stay on screen over the new layer.
                if (textPanel.getVisibility() == View.VISIBLE) {
                    textPanel.startAnimation(slideDownAnimation);
                    textPanel.setVisibility(View.GONE);
                }
                colorType = "colored";
                // colorType is set before the sticker is added from the file path of the cropped
                // Uri.
                addStickerElement("", resultUri.getPath(), null);
            }
            // Reset so that later results take the sticker route unless cropForBackground is set again.
            cropForBackground = false;
        }
    }

    /**
     * Each call creates a new CoverLayersFragment, puts it into lay_container under the tag
     * fragment, and overwrites the layersFragment reference.
     */
    protected void addLayersFragment() {
        layersFragment = new CoverLayersFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_container, layersFragment, "fragment").commit();
    }

    private void hideLayersPanel() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            // Translating by minus the current left offset moves the left edge to the parent's
            // left edge, for example left 300 gives translationX -300, over 200 ms.
            containerLayout.animate().translationX(-containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            // The delay matches the 200 ms animation, so the container is hidden and the layers button
            // shown only after the slide has played.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    containerLayout.setVisibility(View.GONE);
                    layerControlsButton.setVisibility(View.VISIBLE);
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
     * After hiding the frame row and bottom layer, the scroll to lastSelectedView is posted so that it runs
     * after the layout pass that requestLayout asks for.
     */
    private void hideBottomPanel() {
        textUpDownButton.animate().setDuration(500).start();
        textEditRow.setVisibility(View.GONE);
        bottomPanelLayer.setVisibility(View.GONE);
        bottomPanelLayer.requestLayout();
        bottomPanelLayer.postInvalidate();
        bottomPanelLayer.post(new Runnable() {
            public void run() {
                scrollStickerIntoView(lastSelectedView);
            }
        });
    }

    /**
     * Mirrors hideBottomPanel but shows both rows; the posted scroll again waits until the new
     * layout has been measured.
     */
    private void showBottomPanel() {
        textUpDownButton.animate().setDuration(500).start();
        textEditRow.setVisibility(View.VISIBLE);
        bottomPanelLayer.setVisibility(View.VISIBLE);
        bottomPanelLayer.requestLayout();
        bottomPanelLayer.postInvalidate();
        bottomPanelLayer.post(new Runnable() {
            public void run() {
                scrollStickerIntoView(lastSelectedView);
            }
        });
    }

    /**
     * The action string hideboder clears every layer border first; any other value leaves borders
     * as they are.
     */
    private void onViewSelected(View view, String action) {
        lastSelectedView = view;
        if (action.equals("hideboder")) {
            hideAllBorders();
        }
        leftRightShadow = 0;
        topBottomShadow = 0;
        lastSelectedView = view;
        hideLayersPanel();
        // For an image layer, the text panels are hidden, the image options are shown, and its
        // color, alpha and hue go to the picker and seek bars; the value from getColor is kept in
        // selectedStickerColor.
        if (view instanceof ImageLayerView) {
            bottomPanelLayer.setVisibility(View.GONE);
            textEditRow.setVisibility(View.GONE);
            bottomSheet.setVisibility(View.VISIBLE);
            final ImageLayerView imageLayer = (ImageLayerView) view;
            selectedStickerColor = imageLayer.getColor();
            alternateColorPicker.setSelectedColor(selectedStickerColor);
            stickerAlphaSeekBar.setProgress(imageLayer.getAlphaProg());
            hueSeekBar.setProgress(imageLayer.getHueProg());
        }
        // For a text sticker, every text property is copied into fields so the panels can show and
        // edit it.
        if (view instanceof StickerTextView) {
            bottomSheet.setVisibility(View.GONE);
            textEditRow.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            final StickerTextView textSticker = (StickerTextView) view;
            selectedTextColor = textSticker.getTextColor();
            textColorPicker.setSelectedColor(selectedTextColor);
            fontName = textSticker.getFontName();
            textColor = textSticker.getTextColor();
            shadowColor = textSticker.getTextShadowColor();
            shadowProgress = textSticker.getTextShadowProg();
            textAlpha = textSticker.getTextAlpha();
            bgDrawable = textSticker.getBgDrawable();
            bgAlpha = textSticker.getBgAlpha();
            rotation = view.getRotation();
            bgColor = textSticker.getBgColor();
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
            textOpacitySeekBar.setProgress(textAlpha);
            shadowSeekBar.setProgress(shadowProgress);
            bgAlphaSeekBar.setProgress(bgAlpha);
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
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHandler(this, new RecyclerItemClickHandler.OnItemClickListener() {
            public void onItemClick(View view, int pos) {
                // Positions start at 0 while drawable names start at 1, so position 0 maps to o1;
                // getIdentifier returns 0 when no drawable has that name.
                overlayName = "o" + (pos + 1);
                showOverlayResource(getResources().getIdentifier(overlayName, "drawable", getPackageName()));
            }
        }));
    }


    /**
     * Touching an image layer only refreshes its alpha and hue bars; touching any other view hides
     * the image options but leaves the other panels as they are.
     */
    private void onViewTouched(View view, MotionEvent event) {
        if (view instanceof ImageLayerView) {
            final ImageLayerView imageLayer = (ImageLayerView) view;
            stickerAlphaSeekBar.setProgress(imageLayer.getAlphaProg());
            hueSeekBar.setProgress(imageLayer.getHueProg());
        } else {
            bottomSheet.setVisibility(View.GONE);
        }
    }

    /*
     * Sets up the landscape cover editor screen by binding its layout views in initViews, presetting
     * seek bar ranges and positions, and filling the font and text-background lists. The activity is
     * the single listener for clicks, seek bar changes and sticker callbacks, so its handlers must
     * tell views apart by identity. The public static layerControlsButton, containerLayout and canvasLayout
     * are reassigned on every initViews run, so outside code reaching them sees the views of the
     * instance initialized last. bgImageAlpha and blurAlphaValue are read during initViews, so any
     * value meant for them must be set before it runs; otherwise Java's default of 0 is used.
     *
     * One instance serves as View.OnClickListener, SeekBar.OnSeekBarChangeListener,
     * ImageLayerView.StickerListener and StickerTextView.StickerActionListener, so all editor events
     * from these sources arrive at this activity.
     */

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
        takePictureButton = (RelativeLayout) findViewById(R.id.btnTakePicture);
        colorBackgroundButton = (RelativeLayout) findViewById(R.id.btnColorBackgroundPic);
        constraintRoot = (ConstraintLayout) findViewById(R.id.lay_remove);
        bottomPanelLayer = (RelativeLayout) findViewById(R.id.lay_TextMain);
        bottomSheet = (RelativeLayout) findViewById(R.id.lay_StkrMain);
        stickerUpDownButton = (ImageView) findViewById(R.id.btn_up_down);
        closeEffectButton = (ImageView) findViewById(R.id.close_effect);
        textUpDownButton = (ImageView) findViewById(R.id.btn_up_down1);
        canvasContainer = (RelativeLayout) findViewById(R.id.main_rel);
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        canvasImage = (ImageView) findViewById(R.id.canvas_image);
        backgroundBlurImage = (ImageView) findViewById(R.id.background_blur);
        canvasLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
        selectArtworkLayout = (RelativeLayout) findViewById(R.id.select_artwork);
        selectBackgroundLayout = (RelativeLayout) findViewById(R.id.select_backgnd);
        selectEffectLayout = (RelativeLayout) findViewById(R.id.select_effect);
        addStickerLayout = (RelativeLayout) findViewById(R.id.add_sticker);
        addTextLayout = (RelativeLayout) findViewById(R.id.add_text);
        effectPanel = (LinearLayout) findViewById(R.id.lay_effects);
        textPanel = (LinearLayout) findViewById(R.id.lay_sticker);
        backgroundPanel = (LinearLayout) findViewById(R.id.lay_background);
        customBackgroundLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
        captureLayout = (LinearLayout) findViewById(R.id.seekbar_container);
        seekbarHandle = (LinearLayout) findViewById(R.id.seekbar_handle);
        shapeLayout = (RelativeLayout) findViewById(R.id.shape_rel);
        textureSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
        stickerAlphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
        shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
        curveBar = (SeekBar) findViewById(R.id.seekTextCurve);
        hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
        shadowOpacityBar = (SeekBar) findViewById(R.id.seekShadowBlur);
        transparentImage = (ImageView) findViewById(R.id.trans_img);
        // These five bars report to this activity before their initial values are set below, so
        // those setProgress calls can reach onProgressChanged with fromUser false whenever they
        // change the progress.
        stickerAlphaSeekBar.setOnSeekBarChangeListener(this);
        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        textureSeekBar.setOnSeekBarChangeListener(this);
        // The opacity bar gets its range and starting value before its listener is attached at the
        // later registration, so presetting it does not notify this activity.
        opacityBar = (SeekBar) findViewById(R.id.seek);
        filterPanel = (RelativeLayout) findViewById(R.id.lay_filter);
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
        layerControlsButton = (ImageView) findViewById(R.id.btn_layControls);
        textEditRow = (LinearLayout) findViewById(R.id.lay_textEdit);
        imageContainer = (RelativeLayout) findViewById(R.id.lay_StMain);
        textOpacitySeekBar = (SeekBar) findViewById(R.id.seekBar2);
        textColorPicker = (LineColorPicker) findViewById(R.id.picker);
        alternateColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        shadowColorPicker = (LineColorPicker) findViewById(R.id.pickerShadow);
        backgroundColorPicker = (LineColorPicker) findViewById(R.id.pickerBg);
        colorSelectLayout = (RelativeLayout) findViewById(R.id.lay_color);
        hueLayout = (RelativeLayout) findViewById(R.id.lay_hue);
        controlText = (TextView) findViewById(R.id.txtControlText);
        colorOpacityLabel = (TextView) findViewById(R.id.txtColorOpacity);
        stickerOpacityLabel = (TextView) findViewById(R.id.txt_st_opacity);
        letterSpacingSeekBar = (SeekBar) findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = (SeekBar) findViewById(R.id.seekLineSpacing);
        textColorRecycler = (RecyclerView) findViewById(R.id.text_color_recycler);
        shadowColorRecycler = (RecyclerView) findViewById(R.id.text_shadow_color_recycler);
        bgColorRecycler = (RecyclerView) findViewById(R.id.text_bg_color_recycler);
        controlsControlLayout = (LinearLayout) findViewById(R.id.lay_controls_control);
        colorsControlLayout = (LinearLayout) findViewById(R.id.lay_colors_control);
        fontsControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_control);
        fontsCurveControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_Curve);
        fontsStyleLayout = (LinearLayout) findViewById(R.id.lay_fonts_style);
        nextShadowPage = (RelativeLayout) findViewById(R.id.rl_shadow_second);
        fontsSpacingControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_Spacing);
        shadowControlLayout = (LinearLayout) findViewById(R.id.lay_shadow_control);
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
        bgAlphaSeekBar.setProgress(255);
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
        textureSeekBar.setMax(290);
        textureSeekBar.setProgress(90);
        // Listeners for the opacity and blur bars are attached only now, after their starting
        // values are in place.
        opacityBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        layerControlsButton.setOnClickListener(this);
        selectArtworkLayout.setOnClickListener(this);
        selectBackgroundLayout.setOnClickListener(this);
        selectEffectLayout.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        constraintRoot.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        // The "up" animation is kept in slideUpAnimation and the "down" one in slideDownAnimation;
        // code that shows or hides panels depends on this pairing.
        slideUpAnimation = AllConstants.getAnimUp(this);
        slideDownAnimation = AllConstants.getAnimDown(this);
        textOpacitySeekBar.setOnSeekBarChangeListener(this);
        cameraStickerButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        colorBackgroundButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        closeEffectButton.setOnClickListener(this);
        // These two helpers run before the remaining seek bar listeners and the views bound below
        // are set, so any field they read that is assigned later in this method is still null at
        // that point.
        setupOverlayList();
        disableControlClicks();
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        curveBar.setOnSeekBarChangeListener(this);
        shadowOpacityBar.setOnSeekBarChangeListener(this);
        // The increase and decrease buttons for size and rotation are only bound here; no click
        // listener is attached to them in this method.
        decreaseButton = (ImageView) findViewById(R.id.ivDecrease);
        decreaseStickerButton = (ImageView) findViewById(R.id.ivDecreaseSticker);
        decreaseRotateButton = (ImageView) findViewById(R.id.ivDecreaseRotate);
        increaseStickerRotateButton = (ImageView) findViewById(R.id.ivIncreaseRotateSticker);
        decreaseStickerRotateButton = (ImageView) findViewById(R.id.ivDecreaseRotateSticker);
        increaseButton = (ImageView) findViewById(R.id.ivIncrease);
        increaseStickerButton = (ImageView) findViewById(R.id.ivIncreaseSticker);
        increaseRotateButton = (ImageView) findViewById(R.id.ivIncreaseRotate);
        closeRelativeLayout = (RelativeLayout) findViewById(R.id.rvClose);
        fontsShow = (LinearLayout) findViewById(R.id.fontsShow);
        fontsSpacing = (LinearLayout) findViewById(R.id.fontsSpacing);
        fontsCurve = (LinearLayout) findViewById(R.id.fontsCurve);
        colorShow = (LinearLayout) findViewById(R.id.colorShow);
        shadowShow = (LinearLayout) findViewById(R.id.sadowShow);
        fontsStyleShow = (LinearLayout) findViewById(R.id.ll_text_space);
        bgShow = (LinearLayout) findViewById(R.id.bgShow);
        stickerShowSizeLayout = (LinearLayout) findViewById(R.id.controlsStickerShowSize);
        stickerRotateShow = (LinearLayout) findViewById(R.id.fontsStickerRotate);
        controlsShowSize = (LinearLayout) findViewById(R.id.controlsShowSize);
        fontsRotate = (LinearLayout) findViewById(R.id.fontsRotate);
        controlsShow = (LinearLayout) findViewById(R.id.controlsShow);
        sizeControlLayout = (LinearLayout) findViewById(R.id.lay_size_control);
        fontsRotateLayout = (LinearLayout) findViewById(R.id.lay_fonts_rotate);
        stickerSizeControlLayout = (LinearLayout) findViewById(R.id.lay_sticker_size_control);
        stickerFontsRotateLayout = (LinearLayout) findViewById(R.id.lay_sticker_fonts_rotate);
        stickerCloseLayout = (LinearLayout) findViewById(R.id.lay_sticker_close);
        textCloseLayout = (LinearLayout) findViewById(R.id.lay_text_close); //Font
        // The capacity equals the number of font names, so adding every entry never grows the
        // list; the array is read once for the size and again for the loop, and each name is
        // copied in resource order.
        ArrayList<String> fontNames = new ArrayList<>(getResources().getStringArray(R.array.fonts_array).length);
        String[] stringArray = getResources().getStringArray(R.array.fonts_array);
        for (String name : stringArray) {
            fontNames.add(name);
        }
        // The adapter receives the names in resource order, so list position n shows the nth entry
        // of fonts_array.
        fontAdapter = new FontAdapter(this, fontNames);
        // Only the font_gridview list gets the layout manager, divider and adapter here; the
        // text_color_recycler strip is set up in onCreate.
        RecyclerView fontRecycler = (RecyclerView) findViewById(R.id.font_gridview);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Fixed size tells RecyclerView that item changes never alter the list's own dimensions,
        // so it can skip relayout of the parent.
        fontRecycler.setHasFixedSize(true);
        fontRecycler.addItemDecoration(new GridDividerDecoration(this));
        fontRecycler.setAdapter(fontAdapter);
        fontAdapter.notifyDataSetChanged();
        // On selection only the item string is used; the list, position and activity arguments are
        // ignored, so two entries with the same name apply the same font.
        fontAdapter.setItemSelectCallback(new ItemSelectCallback<ArrayList<String>,Integer,String,Activity>() {
            @Override
            public void onItemSelected(ArrayList<String> items, Integer pos, String item, Activity activity) {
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
        stickerControlPanel = (LinearLayout) findViewById(R.id.ll_show_st_control);
        stickerColorPanel = (LinearLayout) findViewById(R.id.ll_show_color);
        opacityPanel = (LinearLayout) findViewById(R.id.ll_show_opacity);
        controlLayout = (LinearLayout) findViewById(R.id.rl_control);
        colorTabLayout = (LinearLayout) findViewById(R.id.rl_color);
        opacityLayout = (LinearLayout) findViewById(R.id.rl_opacity);
        colorTabLayout.setOnClickListener(this);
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
        // The other controls that onClick handles: font style, colour edit, shadow, photo sticker,
        // effect tabs, back, panel toggles, text and image tool tabs, close buttons, shadow pages
        for (int control : new int[]{R.id.btnAlignMentFont, R.id.btnBoldFont, R.id.btnCapitalFont, R.id.btnCenterFont,
                R.id.btnItalicFont, R.id.btnRightFont, R.id.btnUnderlineFont, R.id.btnEditControlBg,
                R.id.btnEditControlColor, R.id.btnEditControlShadowColor, R.id.btnEditStColor, R.id.btnShadowBottom,
                R.id.btnShadowLeft, R.id.btnShadowRight, R.id.btnShadowTop, R.id.btnImgSticker, R.id.btnTakeSticker,
                R.id.btnLayoutEffect, R.id.btnLayoutFilter, R.id.btn_bckprass, R.id.btn_up_down, R.id.btn_up_down1,
                R.id.lay_backgnd_control, R.id.lay_colors_control, R.id.lay_controls_control, R.id.lay_fonts_Curve,
                R.id.lay_fonts_Spacing, R.id.lay_fonts_control, R.id.lay_fonts_rotate, R.id.lay_fonts_style,
                R.id.lay_shadow_control, R.id.lay_size_control, R.id.lay_sticker_fonts_rotate,
                R.id.lay_sticker_size_control, R.id.lay_sticker_close, R.id.lay_text_close, R.id.rvClose,
                R.id.rvStClose, R.id.shadow_nxt, R.id.shadow_pre}) {
            findViewById(control).setOnClickListener(this);
        }
        // The background fragment is added last, after every view and listener above is in place,
        // so anything it triggers on this activity finds the fields already bound.
        addLayersFragment();
    }

    /*
     * Landscape poster editor screen that edits a canvas of movable text stickers and image layers,
     * then saves the result and records it as a reusable template. A sticker counts as selected when
     * its border is visible, so every colour, move and resize action walks the children of
     * canvasLayout and changes only those with a visible border, pushing an undo state for each
     * change. Camera, gallery, picker and save actions each first ask for permissions through Dexter
     * and go on only when all are granted. Saving writes capturedBitmap on a worker thread; the
     * progress dialog's dismiss listener then takes a canvas snapshot, stores a TemplateInfo row plus
     * its layers, and opens the share screen.
     *
     * Handles clicks, seek bar changes and sticker callbacks for the editor; panels are shown and
     * hidden by toggling visibility rather than by swapping fragments.
     */

    /**
     * Opens the edit panel that matches the touched sticker: text stickers get textEditRow,
     * image layers get bottomSheet. A panel is shown only if it was GONE, so touching an
     * already-edited sticker does not scroll again. The grid guide is always hidden at the end.
     */
    private void showPanelForView(View stickerView, MotionEvent event) {

        if (stickerView instanceof StickerTextView) {
            // Keeps the text sticker's current rotation in the rotation field.
            rotation = stickerView.getRotation();

            if (textEditRow.getVisibility() == View.GONE) {
                textEditRow.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.GONE);
                // Posting delays scrollStickerIntoView until the newly visible panel has been laid
                // out, so the scroll works on measured positions.
                textEditRow.post(new Runnable() {
                    @Override
                    public void run() {
                        CreateCoverActivityLand.this.scrollStickerIntoView(stickerView);
                    }
                });
            }

            // Zero is treated as "nothing stored", so textOpacitySeekBar keeps its current progress in
            // that case.
            if (textOpacityProgress != 0) {
                textOpacitySeekBar.setProgress(textOpacityProgress);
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
                        CreateCoverActivityLand.this.scrollStickerIntoView(stickerView);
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
    private void resetCanvasWithColor(int color) {
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.startAnimation(slideDownAnimation);
            backgroundPanel.setVisibility(View.GONE);
        }
        // A 720x1280 ARGB_8888 bitmap takes 720*1280*4 = 3,686,400 bytes before it is resized.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try {
            // Reads the canvas size at call time; these values later feed the thumbnail size in
            // saveCreatedImage.
            offsetX = canvasImage.getWidth();
            offsetY = canvasImage.getHeight();
            // Sized width by height to the canvas. The result is also stored in the static
            // AllConstants.bitmap, so other code sees the new background.
            Bitmap resized = AllConstants.bitmap = DimensionUtils.resizeBitmap(bitmap, (int) offsetX, (int) offsetY);
            keepCustomBackground = false;
            ratio = "";
            framePosition = "1";
            // "Temp_Path" and framePosition "1" are the metadata values that mark a plain coloured
            // background in the saved template row.
            profileType = "Temp_Path";
            tempColor = "";
            setCanvasBitmap(resized, "nonCreated");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a background colour to each selected text sticker, using bgAlphaSeekBar's current
     * progress as its alpha. Image layers are skipped. With several stickers selected, each gets
     * the colour and its own undo entry; with none selected, nothing changes and no undo state is
     * pushed.
     */
    private void applyBackgroundColor(int color) {
        int count = canvasLayout.getChildCount();
        for (int j = 0; j < count; j++) {
            View child = canvasLayout.getChildAt(j);
            if (child instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) child;
                if (stickerText.getBorderVisibility()) {
                    stickerText.setBgAlpha(bgAlphaSeekBar.getProgress());
                    stickerText.setBgColor(color);
                    bgColor = color;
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
    private void openBackgroundColorPicker(boolean supportAlpha) {
        new AmbilWarnaDialog(this, accentColor, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                CreateCoverActivityLand.this.applyBackgroundColor(color);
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
    private void moveSelectedView(String direction) {
        int count = canvasLayout.getChildCount();
        for (int k = 0; k < count; k++) {
            View child = canvasLayout.getChildAt(k);
            if (child instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) child;
                if (stickerText.getBorderVisibility()) {
                    if (direction.equals("incrX")) {
                        stickerText.moveRight();
                    }

                    if (direction.equals("decX")) {
                        stickerText.moveLeft();
                    }

                    if (direction.equals("incrY")) {
                        stickerText.moveDown();
                    }

                    if (direction.equals("decY")) {
                        stickerText.moveUp();
                    }
                    pushUndoState();

                }
            }

            if (child instanceof ImageLayerView) {
                ImageLayerView imageLayerView = (ImageLayerView) child;
                if (imageLayerView.getBorderVisbilty()) {
                    if (direction.equals("incrX")) {
                        imageLayerView.moveRight();
                    }

                    if (direction.equals("decX")) {
                        imageLayerView.moveLeft();
                    }

                    if (direction.equals("incrY")) {
                        imageLayerView.moveDown();
                    }

                    if (direction.equals("decY")) {
                        imageLayerView.moveUp();
                    }
                    pushUndoState();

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
    private void applyTextShadowColor(int color) {
        int childCount = canvasLayout.getChildCount();
        for (int loc = 0; loc < childCount; loc++) {
            View childView = canvasLayout.getChildAt(loc);
            if (childView instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) childView;
                if (stickerText.getBorderVisibility()) {
                    stickerText.setTextShadowColor(color);
                    shadowColor = color;
                    pushUndoState();
                }
            }
        }
    }

    /**
     * Opens the colour dialog for text shadows; cancelling does nothing.
     */
    private void openTextShadowPicker(boolean supportAlpha) {
        new AmbilWarnaDialog(this, accentColor, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                CreateCoverActivityLand.this.applyTextShadowColor(color);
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
    private void applyTextColor(int color) {
        if (canvasLayout != null) {
            int count = canvasLayout.getChildCount();
            for (int k = 0; k < count; k++) {
                View child = canvasLayout.getChildAt(k);
                if (child instanceof StickerTextView) {
                    StickerTextView stickerText = (StickerTextView) child;
                    if (stickerText.getBorderVisibility()) {
                        stickerText.setTextColor(color);
                        textColor = color;
                        // The text colour is also stored in selectedTextColor.
                        selectedTextColor = color;
                        textColorPicker.setSelectedColor(color);
                        pushUndoState();
                    }
                }

                if (child instanceof ImageLayerView) {
                    ImageLayerView imageLayerView = (ImageLayerView) child;
                    if (imageLayerView.getBorderVisbilty()) {
                        imageLayerView.setColor(color);
                        selectedStickerColor = color;
                        // Image layers sync alternateColorPicker, while text stickers sync
                        // textColorPicker.
                        alternateColorPicker.setSelectedColor(color);
                        pushUndoState();
                    }
                }
            }
        }
    }


    /**
     * Opens the colour dialog whose OK result goes to applyTextColor.
     */
    private void openTextColorPicker(boolean supportAlpha) {
        new AmbilWarnaDialog(this, accentColor, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                CreateCoverActivityLand.this.applyTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

            }
        }).show();
    }

    /**
     * Resizes the selection: "incrX"/"decX" grow or shrink text stickers by 2
     * and image layers by 1; "incrY"/"decY" and other strings change nothing. The centre guides
     * are then recomputed exactly as in moveSelectedView.
     */
    private void resizeSelected(String action) {
        int count = canvasLayout.getChildCount();
        for (int k = 0; k < count; k++) {
            View child = canvasLayout.getChildAt(k);
            if (child instanceof StickerTextView) {
                StickerTextView stickerText = (StickerTextView) child;
                if (stickerText.getBorderVisibility()) {
                    if (action.equals("incrX")) {
                        stickerText.resizeBy(2);
                    }

                    if (action.equals("decX")) {
                        stickerText.resizeBy(-2);
                    }
                    pushUndoState();

                }
            }

            if (child instanceof ImageLayerView) {
                ImageLayerView imageLayerView = (ImageLayerView) child;
                if (imageLayerView.getBorderVisbilty()) {
                    if (action.equals("incrX")) {
                        imageLayerView.resizeBy(1);
                    }

                    if (action.equals("decX")) {
                        imageLayerView.resizeBy(-1);
                    }
                    pushUndoState();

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
     * restores the custom background panel when keepCustomBackground is set, then deselects all
     * stickers and hides the overlay.
     */
    private void hideAllPanels() {
        // Hide all relevant panels
        resetPanelBackgrounds();
        if (effectPanel.getVisibility() == View.VISIBLE) {
            effectPanel.setVisibility(View.GONE);
        }
        if (textEditRow.getVisibility() == View.VISIBLE) {
            textEditRow.setVisibility(View.GONE);
        }
        if (imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.setVisibility(View.GONE);
        }
        // Closing bottomSheet also hides imageContainer, and closing bottomPanelLayer also hides
        // textEditRow, so no half-open pair stays on screen.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }
        if (bottomPanelLayer.getVisibility() == View.VISIBLE) {
            bottomPanelLayer.setVisibility(View.GONE);
            textEditRow.setVisibility(View.GONE);
        }

        if (keepCustomBackground) {
            customBackgroundLayout.setVisibility(View.VISIBLE);
        }

        // Hide additional components
        bottomSheet.clearAnimation();
        bottomPanelLayer.clearAnimation();
        hideAllBorders();
        hideLayersPanel();
    }

    /**
     * Opens this app's system settings page so the user can grant permissions that were
     * permanently denied; 101 is the request code the result comes back with.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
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
    private void requestCameraForPicker() {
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
    private void requestNewInterstitial() {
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
     * Saves capturedBitmap as PNG when asPng is true and as JPEG otherwise, showing a modal progress
     * dialog. The worker thread stores the save result in isSaved, pauses one second and
     * dismisses the dialog. The dismiss listener, set on the UI thread right after the thread
     * starts, then handles either success or failure.
     */
    private void saveCreatedImage(boolean asPng) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    isSaved = false;
                    // For example, asPng false gives "Photo_<current millis>.jpg".
                    String fileName = "Photo_" + System.currentTimeMillis() + (asPng ? ".png" : ".jpg");
                    try {
                        isSaved = saveBitmapToGallery(capturedBitmap, fileName, asPng);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Thread.sleep(1000);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });
                }
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Success path: snapshot the whole canvas container, save the editable source and
                // a thumbnail, insert a template row, then open the share screen.
                if (isSaved) {
                    canvasContainer.setDrawingCacheEnabled(true);
                    // The drawing cache is copied with createBitmap before caching is turned off,
                    // so the snapshot stays valid afterwards.
                    Bitmap drawingCache = Bitmap.createBitmap(canvasContainer.getDrawingCache());
                    canvasContainer.setDrawingCacheEnabled(false);

                    DatabaseHelper databaseHelper = null;
                    try {

                        // Saves coverBitmap and keeps its path as the template's editable source.
                        tempPath = AllConstants.saveDesignBackground(CreateCoverActivityLand.this, coverBitmap);
                        // Thumbnail is one third of the canvas size, e.g. 1080x1920 becomes 360x640.
                        Bitmap resizedBitmap = DimensionUtils.scaleBitmap(
                                drawingCache, (int) posterWidth / 3, (int) posterHeight / 3);
                        String thumbPath = AllConstants.saveBitmapObject(instance, resizedBitmap);

                        // A null thumbnail path skips the database insert, but the share screen
                        // still opens.
                        if (thumbPath != null) {
                            // Create savedTemplate object
                            TemplateInfo savedTemplate = new TemplateInfo();
                            savedTemplate.setTHUMB_URI(thumbPath);
                            savedTemplate.setFRAME_NAME(frameName);
                            savedTemplate.setRATIO(ratio);
                            savedTemplate.setPROFILE_TYPE(profileType);
                            savedTemplate.setSEEK_VALUE(String.valueOf(seekValue));
                            // "USER" marks the row as a user-made template; overlay opacity and
                            // blur come from the seek bars' current progress.
                            savedTemplate.setTYPE("USER");
                            savedTemplate.setTEMP_PATH(tempPath);
                            savedTemplate.setTEMPCOLOR(tempColor);
                            savedTemplate.setOVERLAY_NAME(overlayName);
                            savedTemplate.setOVERLAY_OPACITY(opacityBar.getProgress());
                            savedTemplate.setOVERLAY_BLUR(blurSeekBar.getProgress());

                            // Save savedTemplate to database
                            databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
                            // The new row id links the saved layers to this template in
                            // exportLayers.
                            long insertID = databaseHelper.insertTemplate(savedTemplate);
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

                    // With no interstitial helper, the share screen opens directly; otherwise the
                    // helper gets the intent to start.
                    if (interstitialHelper != null) {
                        interstitialHelper.showInterstitial(intent);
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

    /*
     * Runs a landscape poster editor whose canvas holds a background bitmap or color with text and
     * image layers as children of a shared RelativeLayout. Background loading goes from
     * loadBackground, through a Glide load and applyLoadedBitmap, into setCanvasBitmap, which resizes
     * the canvas and passes the new size to every layer through resizeChildren. Most tools walk the
     * canvas children and act only on those whose border is visible, so the border flag serves as the
     * selection. pushUndoState snapshots every layer into the undo list, and updateUndoRedoIcons
     * reflects the sizes of the undo and redo lists. exportLayers and saveBitmapToGallery write the
     * layers to the database and the rendered bitmap to shared storage.
     */

    /**
     * Records the current editor state as a TemplateInfo and appends it to the undo list, then
     * refreshes the undo and redo icons. Overlay opacity and blur are read from the live seek
     * bars, so the snapshot holds their positions at the moment of the call.
     */
    private void pushUndoState() {
        try {
            currentTemplateId++;
            TemplateInfo templateInfo = new TemplateInfo();
            templateInfo.setTHUMB_URI("");
            templateInfo.setTEMPLATE_ID(currentTemplateId);
            templateInfo.setFRAME_NAME(frameName);
            templateInfo.setRATIO(ratio);
            templateInfo.setPROFILE_TYPE(profileType);
            templateInfo.setSEEK_VALUE(String.valueOf(seekValue));
            templateInfo.setTYPE("USER");
            templateInfo.setTEMP_PATH(tempPath);
            templateInfo.setTEMPCOLOR(tempColor);
            templateInfo.setOVERLAY_NAME(overlayName);
            templateInfo.setOVERLAY_OPACITY(opacityBar.getProgress());
            templateInfo.setOVERLAY_BLUR(blurSeekBar.getProgress());


            ArrayList<TextInfo> textInfos = new ArrayList<>();
            ArrayList<ElementInfo> elementInfos = new ArrayList<>();
            // Walks the children in z-order; ORDER is the child index, so restoring in ascending
            // ORDER rebuilds the same stacking.
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                View view = canvasLayout.getChildAt(i);
                // Every child that is not a StickerTextView is cast to ImageLayerView, so only
                // these two view types may be added to the canvas.
                if (!(view instanceof StickerTextView)) {
                    ElementInfo elementInfo;
                    ImageLayerView imageLayerView = (ImageLayerView) canvasLayout.getChildAt(i);
                    elementInfo = imageLayerView.getComponentInfoUR();
                    elementInfo.setTEMPLATE_ID(templateId);
                    elementInfo.setTYPE("STICKER");
                    elementInfo.setORDER(i);
                    elementInfos.add(elementInfo);
                } else {
                    StickerTextView stickerTextView = (StickerTextView) view;
                    TextInfo textInfo = stickerTextView.getTextInfo();
                    textInfo.setTEMPLATE_ID(templateId);
                    textInfo.setORDER(i);
                    textInfo.setTYPE("TEXT");
                    textInfos.add(textInfo);
                }
            }

            templateInfo.setTextInfoArrayList(textInfos);
            templateInfo.setElementInfoArrayList(elementInfos);
            undoStack.add(templateInfo);
            updateUndoRedoIcons();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes every canvas layer to the database under the template row rowId. Text layers are
     * inserted directly with rowId as TEMPLATE_ID and their child index as ORDER; all other
     * children go through setStickerInfo with the same index.
     */
    private void exportLayers(long rowId, DatabaseHelper db) {
        int len = canvasLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            if (!(canvasLayout.getChildAt(i) instanceof StickerTextView)) {
                setStickerInfo(rowId, i, 8072, db);
            } else {
                StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                TextInfo textInfo = stickerTextView.getTextInfo();
                // rowId is narrowed to int here, so a row id above Integer.MAX_VALUE would wrap.
                textInfo.setTEMPLATE_ID((int) rowId);
                textInfo.setORDER(i);
                textInfo.setTYPE("TEXT");
                db.insertTextInfo(textInfo);
            }
        }
    }

    /**
     * Writes the bitmap into a folder under the public DCIM directory, stores its file Uri in
     * imageUri, and asks the media scanner to index the new file. Returns the compress result, while
     * stream failures propagate as IOException.
     */
    private boolean saveBitmapToGallery(Bitmap bitmap, String imageFileName, boolean hasTransparency) throws IOException {
        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File folder = new File(dcim + File.separator + "Post Maker");
        // mkdir creates only this last folder level and relies on DCIM already existing.
        if (!folder.exists())
            folder.mkdir();
        File imageFile = new File(folder, imageFileName);
        OutputStream fOut = new FileOutputStream(imageFile);

        // PNG keeps the alpha channel when hasTransparency is set; otherwise JPEG at quality 100
        // is used, which drops transparency.
        boolean result = bitmap.compress(hasTransparency ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.flush();
        fOut.close();
        imageUri = Uri.fromFile(imageFile);
        // The scan is requested for the new file, and the callback only logs
        // the scanned path and Uri.
        MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null, (path, uri) -> {
            Log.e("ExternalStorage", "Scanned " + path + ":");
            Log.e("ExternalStorage", "-> uri=" + uri);
        });
        // The broadcast Uri is built through a FileProvider whose authority is the package name
        // plus ".provider"; that authority has to be declared for the app, or getUriForFile
        // throws.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile)));

        return result;

    }

    /**
     * Shows a drawable resource in backgroundImage, first decoding it at full size.
     */
    private void showOverlayResource(int resId) {

        filterPanel.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);

        try {

            backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, boundsOptions);
            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
            sampledOptions.inSampleSize = DimensionUtils.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, (canvasContainer.getWidth() < canvasContainer.getHeight()) ? canvasContainer.getWidth() : canvasContainer.getHeight());
            boundsOptions.inJustDecodeBounds = false;
            backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, sampledOptions));
        }

    }

    /**
     * For each text layer whose border is visible, calls toggleBold; unselected text layers are
     * left as they are.
     */
    private void toggleTextBold() {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.toggleBold();
                        pushUndoState();
                    }
                }

            }
        }
    }

    /**
     * Sizes canvasLayer to the bitmap's exact pixel size, shows the bitmap, and passes the new
     * size to every layer. Only the "created" situation starts a ReloadTask for
     * backgroundBlurImage; any other value skips it.
     */
    private void setCanvasBitmap(Bitmap bitmap, String situation) {

        canvasLayer.getLayoutParams().width = bitmap.getWidth();
        canvasLayer.getLayoutParams().height = bitmap.getHeight();
        canvasLayer.postInvalidate();
        canvasLayer.requestLayout();
        canvasImage.setImageBitmap(bitmap);
        coverBitmap = bitmap;
        resizeChildren(bitmap.getWidth(), bitmap.getHeight());
        if (situation.equals("created")) {
            new ReloadTask(CreateCoverActivityLand.this, null, backgroundBlurImage).execute("");
        }
    }

    /**
     * Each call adds 4 to the shared value before applying it. Starting from 0, three calls apply
     * 4, 8 and then 12 to the selected text.
     */
    private void increaseTopBottomShadow() {
        if (canvasLayout != null) {
            topBottomShadow += 4;
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.setTopBottomShadow(topBottomShadow);
                    }
                }
            }
        }
    }

    /**
     * Adds a 140dp square image layer centered on canvasLayer and makes it the only selected
     * layer. All borders are hidden first, and the new view's border is shown last.
     */
    private void addStickerElement(String resID, String stickerPath, Bitmap stickerBitmap) {

        if (bottomSheet.getVisibility() == View.GONE) {
            bottomSheet.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        }
        //BEFORE ADDING SHAPE DESELECT ALL BORDERS
        hideAllBorders();
        // The hue bar is reset before STC_HUE reads it, so a new sticker always starts at the
        // bar's reset position, not at the previous sticker's hue.
        hueSeekBar.setProgress(1);

        ElementInfo componentInfo = new ElementInfo();
        // Center minus half the 140dp size. With a 1000 px wide canvas and 70dp equal to 140 px,
        // POS_X is 500 - 140 = 360 and the width is 280 px.
        componentInfo.setPOS_X((canvasLayer.getWidth() / 2) - DimensionUtils.dpToPx(this, 70));
        componentInfo.setPOS_Y((canvasLayer.getHeight() / 2) - DimensionUtils.dpToPx(this, 70));
        componentInfo.setWIDTH(DimensionUtils.dpToPx(this, 140));
        componentInfo.setHEIGHT(DimensionUtils.dpToPx(this, 140));
        componentInfo.setROTATION(0);
        componentInfo.setRES_ID(resID);
        componentInfo.setBITMAP(stickerBitmap);
        componentInfo.setCOLORTYPE(colorType);
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTC_OPACITY(255);
        componentInfo.setSTC_COLOR(0);
        componentInfo.setSTKR_PATH(stickerPath);
        componentInfo.setSTC_HUE(hueSeekBar.getProgress());
        componentInfo.setFIELD_ONE(1);
        componentInfo.setFIELD_TWO("0,0");
        ImageLayerView imageLayerView = new ImageLayerView(this);
        // The view needs the canvas size and the parent size before setComponentInfo, which places
        // it.
        imageLayerView.setCanvasSize(posterWidth, posterHeight);
        imageLayerView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
        imageLayerView.setFromAddText(true);
        imageLayerView.setComponentInfo(componentInfo);
        imageLayerView.setId(IdGenerator.generateId());
        canvasLayout.addView(imageLayerView);
        // The listener is attached after addView, so callbacks fired while the view is being added
        // are not delivered here.
        imageLayerView.setStickerListener(this);
        imageLayerView.setBorderVisibility(true);
        pushUndoState();
    }

    /**
     * Calls cycleFontStyleCap on each text layer whose border is visible.
     */
    private void cycleTextCaps() {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.cycleFontStyleCap();
                        pushUndoState();
                    }
                }
            }
        }
    }

    /**
     * Calls alignCenter on each selected text layer; image layers are left unchanged.
     */
    private void alignTextCenter() {
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.alignCenter();
                        pushUndoState();
                    }
                }

            }
        }
    }

    /**
     * Nudges every selected layer, text or image, by one pixel on X for "incrX" or "decX"; other
     * action strings move nothing but still update the grid flags.
     */
    private void rotateSelected(String action) {
        int len = canvasLayout.getChildCount();
        for (int i = 0; i < len; i++) {

            if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                if (stickerTextView.getBorderVisibility()) {
                    if (action.equals("incrX")) {
                        stickerTextView.rotateBy(1);
                    }
                    if (action.equals("decX")) {
                        stickerTextView.rotateBy(-1);
                    }
                    pushUndoState();
                }
            }
            if (canvasLayout.getChildAt(i) instanceof ImageLayerView) {
                ImageLayerView componentView = (ImageLayerView) canvasLayout.getChildAt(i);
                if (componentView.getBorderVisbilty()) {
                    if (action.equals("incrX")) {
                        componentView.rotateBy(1);
                    }
                    if (action.equals("decX")) {
                        componentView.rotateBy(-1);
                    }
                    pushUndoState();
                }
            }

            // show the center guides when the child's center is within one pixel of the canvas center
            float canvasHeight = canvasContainer.getHeight();
            // Center of the child in canvas coordinates: its X position plus half its width,
            // truncated to int.
            int xPos = (int) (canvasLayout.getChildAt(i).getX() + (canvasLayout.getChildAt(i).getWidth() / 2));
            int yPos = (int) (canvasLayout.getChildAt(i).getY() + (canvasLayout.getChildAt(i).getHeight() / 2));

            // True when the center lies outside the open band of one pixel around the container's
            // middle. With a width of 1000, the middle is 500: xPos 500 gives false, while xPos
            // 499 gives true because 499 <= 499, so only the exact integer center counts.
            boolean offCenterX = xPos <= (canvasContainer.getWidth() / 2.0F) - 1 || xPos >= (canvasContainer.getWidth() / 2.0F) + 1;
            boolean offCenterY = yPos <= (canvasHeight / 2) - 1 || yPos >= (canvasHeight / 2) + 1;

            // The flags passed to gridLine depend on which axes are centered; the last child
            // examined sets the final state.
            if (!offCenterX && !offCenterY) {
                gridLine.setCenterLines(true, true);
            } else if (!offCenterX) {
                gridLine.setCenterLines(true, false);
            } else {
                gridLine.setCenterLines(false, !offCenterY);
            }

        }
    }

    /**
     * Resource id 0 means no texture and leaves the canvas unchanged. Otherwise the texture is
     * tiled over coverBitmap and shown through setStageBitmap.
     */
    private void setTextureBackground(int textureResId) {
        if (textureResId != 0) {

            setStageBitmap(AllConstants.getTiledBitmap(CreateCoverActivityLand.this, textureResId, coverBitmap, textureSeekBar));

        }
    }

    /**
     * Like setCanvasBitmap, but it sizes canvasContainer instead of canvasLayer and neither
     * resizes layers nor starts a ReloadTask.
     */
    private void setStageBitmap(Bitmap bitmap) {

        canvasContainer.getLayoutParams().width = bitmap.getWidth();
        canvasContainer.getLayoutParams().height = bitmap.getHeight();
        canvasContainer.postInvalidate();
        canvasContainer.requestLayout();
        canvasImage.setImageBitmap(bitmap);
        coverBitmap = bitmap;

    }

    /**
     * Scales the loaded image to the canvas size (posterWidth x posterHeight), tiles it when
     * loadType is "Texture", and hands it to setCanvasBitmap.
     */
    private void applyLoadedBitmap(String canvasRatio, String loadType, Bitmap resource, String canvasState) {

        Bitmap scaled = DimensionUtils.resizeBitmap(resource, (int) posterWidth, (int) posterHeight);
        String currentCanvasState = null;
        // Any canvasState other than "created" becomes "nonCreated", so only the "created" path
        // makes setCanvasBitmap refresh the blurred background.
        if (canvasState.equals("created")) {
            currentCanvasState = "created";
            if (loadType.equals("Texture")) {
                scaled = AllConstants.getTiledBitmap(CreateCoverActivityLand.this, 0, scaled, textureSeekBar);
            }
        } else {
            currentCanvasState = "nonCreated";
            if (loadType.equals("Texture")) {
                scaled = AllConstants.getTiledBitmap(CreateCoverActivityLand.this, 0, scaled, textureSeekBar);
            }
        }
        setCanvasBitmap(scaled, currentCanvasState);
    }

    /**
     * Calls toggleItalic on each selected text layer.
     */
    private void toggleTextItalic() {
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.toggleItalic();
                        pushUndoState();
                    }
                }

            }
        }
    }

    /**
     * Opens an AmbilWarna color dialog. Cancel does nothing, and OK passes the chosen ARGB color
     * to resetCanvasWithColor.
     */
    private void openColorPicker(boolean supportAlpha) {


        AmbilWarnaDialog dialog = new AmbilWarnaDialog(CreateCoverActivityLand.this, accentColor, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                resetCanvasWithColor(color);
            }
        });
        dialog.show();

    }

    /**
     * Calls alignLeft on each selected text layer.
     */
    private void alignTextLeft() {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.alignLeft();
                        pushUndoState();
                    }
                }
            }
        }
    }

    /**
     * Sets the text editing flag, then hides the effect, bottom sheet and bottom panels and opens
     * the text dialog with the selected layer's TextInfo. If several text layers are selected, a
     * dialog is opened for each of them.
     */
    private void enterTextEditMode() {

        isEditingText = true;
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        TextInfo textInfo = stickerTextView.getTextInfo();
                        effectPanel.setVisibility(View.GONE);
                        bottomSheet.setVisibility(View.GONE);
                        bottomPanelLayer.setVisibility(View.GONE);
                        showTextDialog(textInfo);

                    }
                }

            }
        }

    }

    private void decreaseLeftRightShadow() {
        if (canvasLayout != null) {
            leftRightShadow -= 4;
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {

                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.setLeftRightShadow(leftRightShadow);
                    }
                }
            }
        }
    }

    /**
     * Chooses between an image background and a color background. When posterConfig is present, its
     * back color decides and tempColor is overwritten; otherwise the existing tempColor decides.
     * The method returns silently if the image file at tempPath is missing.
     */
    private void loadBackground(String canvasRatio, String position, String loadType, String canvasState) {
        textPanel.setVisibility(View.GONE);
        if (posterConfig != null) {
            if (posterConfig.getBackColor() == null || posterConfig.getBackColor().isEmpty() || posterConfig.getBackColor().equalsIgnoreCase("")) {

                tempColor = "";
                if (!new File(tempPath).exists())
                    return;
                // The decode is capped at the larger canvas side; for a 1080 x 720 canvas the
                // override is 1080. The result arrives asynchronously in onResourceReady, so the
                // canvas changes after this method has returned.
                RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(tempPath).apply(new RequestOptions().override((int) (posterWidth > posterHeight ? posterWidth : posterHeight)));
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyLoadedBitmap(canvasRatio, loadType, resource, canvasState);
                    }
                });
            } else {
                tempColor = posterConfig.getBackColor();
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and that exception is not caught here.
                canvasImage.setBackgroundColor(Color.parseColor(tempColor));
                new ReloadTask(CreateCoverActivityLand.this, null, backgroundBlurImage).execute("");
            }

        } else {
            if (tempColor == null || tempColor.length() == 0 || tempColor.equals("")) {
                if (!new File(tempPath).exists())
                    return;
                RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(tempPath).apply(new RequestOptions().override((int) (posterWidth > posterHeight ? posterWidth : posterHeight)));

                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyLoadedBitmap(canvasRatio, loadType, resource, canvasState);
                    }
                });
            } else {
                canvasImage.setBackgroundColor(Color.parseColor(tempColor));
                new ReloadTask(CreateCoverActivityLand.this, null, backgroundBlurImage).execute("");
            }
        }

    }

    /**
     * Applies the current letterSpacing field to each selected text layer; callers must update
     * letterSpacing before calling.
     */
    private void applyLetterSpacing() {
        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                    StickerTextView stickerTextView = (StickerTextView) canvasLayout.getChildAt(i);
                    if (stickerTextView.getBorderVisibility()) {
                        stickerTextView.applyLetterSpacing(letterSpacing);
                    }
                }
            }
        }
    }

    /**
     * Passes the canvas size to every text and image layer; setCanvasBitmap calls it after each
     * background change.
     */
    public void resizeChildren(int w, int h) {

        if (canvasLayout != null) {
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof StickerTextView) {
                    ((StickerTextView) view).setMainSize(w, h);
                }
                if (view instanceof ImageLayerView) {
                    ((ImageLayerView) view).setParentSize(w, h);
                }
            }

        }
    }


    /**
     * Asks the runtime to run pending finalizers and a collection; both are only requests, so
     * memory may not be freed.
     */
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Pixel height of the span between two percentages of canvasLayer's height. With a height of
     * 800, start 10 and end 35, the result is 800 * 25 / 100 = 200. It returns 0 before layout.
     */
    int rangeHeight(float start, float end) {
        return (int) (canvasLayer.getHeight() * (end - start) / 100);
    }

    /**
     * Same as rangeHeight but uses the width, and it truncates toward zero.
     */
    int rangeWidth(float start, float end) {
        return (int) (canvasLayer.getWidth() * (end - start) / 100);
    }

    /**
     * Converts a percentage of canvasLayer's width to pixels: 25 on a 1200 px canvas gives 300.
     */
    float widthPercent(float w) {
        return w * canvasLayer.getWidth() / 100;
    }

    /**
     * Converts a percentage of canvasLayer's height to pixels in the same way.
     */
    float heightPercent(float h) {
        return h * canvasLayer.getHeight() / 100;
    }


    /**
     * Undo uses the undo_1 image only when more than one snapshot exists, so a single snapshot
     * still shows undo_2. Redo uses redo_1 as soon as one entry exists.
     */
    public void updateUndoRedoIcons() {

        if (undoStack.size() > 1) {
            undoButton.setImageResource(R.drawable.undo_1);
        } else {
            undoButton.setImageResource(R.drawable.undo_2);
        }
        if (redoStack.size() > 0) {
            redoButton.setImageResource(R.drawable.redo_1);
        } else {
            redoButton.setImageResource(R.drawable.redo_2);
        }
    }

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
     *
     * Acts as the click, seek bar and sticker listener for its own screen, so every sticker gesture
     * (start, move, end, touch, delete) comes back here and is turned into a selection, a panel change
     * or an undo snapshot.
     */


    /**
     * Example with undoStack [A, B, C]: B is applied, C moves to redoStack, and undoStack becomes
     * [A, B]. With one entry or fewer, nothing is restored and only the panels and icons change.
     */
    public void undo()
    {
        if(bottomPanelLayer.getVisibility()==View.VISIBLE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            textEditRow.setVisibility(View.GONE);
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
            public void onAdFailedToLoad(int errorCode) {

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
            Bitmap bitmap = AllConstants.bitmap;
            bitmap = DimensionUtils.resizeBitmap(bitmap, (int) offsetX, (int) offsetY);
            setCanvasBitmap(bitmap,"nonCreated");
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
            textEditRow.setVisibility(View.GONE);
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
                    ImageLayerView imageLayerView = (ImageLayerView) view;
                    imageLayerView.setBorderVisibility(false);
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

        if(bottomPanelLayer.getVisibility()==View.VISIBLE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            textEditRow.setVisibility(View.GONE);
        }

        gridLine.setVisibility(View.GONE);


        // Downwards, so that removing a child does not skip the one after it
        int count = canvasLayout.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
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
     * When isRepeating is set, the bottomSheet post makes repeatingRunnable get queued on uiHandler only
     * after the current UI message has finished.
     */
    @Override
    public void onDragMove(View view, MotionEvent event) {
        onViewSelected(view,"hideboder");

        if(isRepeating)
            bottomSheet.post(new Runnable() {
                @Override
                public void run() {

                    isRepeating=true;

                    uiHandler.post(repeatingRunnable);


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
     * Clearing isRepeating and removing repeatingRunnable keeps a run queued during the drag from firing
     * once the finger lifts.
     */
    @Override
    public void onTouch(View view, MotionEvent event) {

        isRepeating=false;
        uiHandler.removeCallbacks(repeatingRunnable);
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
        hideLayersPanel();
        bottomSheet.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
        bottomPanelLayer.setVisibility(View.GONE);
        textEditRow.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);

        hideAllBorders();
        if(bottomPanelLayer.getVisibility() == View.VISIBLE)
        {
            bottomPanelLayer.setVisibility(View.GONE);
            textEditRow.setVisibility(View.GONE);
        }
        if(bottomSheet.getVisibility() == View.VISIBLE) bottomSheet.setVisibility(View.GONE);
        gridLine.setVisibility(View.GONE);
        capturedBitmap=captureViewBitmap(canvasLayer);

        // The output has the canvas size (ratio may be "16:9" or, after a colour background, "").
        String[] ratioParts=ratio.split(":");
        capturedBitmap=Bitmap.createScaledBitmap(capturedBitmap,(int) posterWidth,(int) posterHeight,true);
        captureLayout.setVisibility(View.VISIBLE);
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        captureLayout.setVisibility(View.INVISIBLE);
        // Stored in the static field before requestStorageAndSaveJpg runs, which is the last step.
        croppedBitmap=capturedBitmap;
        requestStorageAndSaveJpg();

    }
    /**
     * Position index is used both as the child index in canvasLayout and as the saved ORDER, so the
     * child at index must be an ImageLayerView (otherwise the cast throws). The long id is cast to int
     * for TEMPLATE_ID before the element row is inserted.
     */
    public void setStickerInfo(long id, int index, int bc, DatabaseHelper dbHelper)
    {

        ImageLayerView view = (ImageLayerView) canvasLayout.getChildAt(index);
        ElementInfo elementInfo= view.getComponentInfo();
        elementInfo.setTEMPLATE_ID((int) id);
        elementInfo.setTYPE("STICKER");
        elementInfo.setORDER(index);
        dbHelper.insertElementInfo(elementInfo);


    }

    /**
     * Panel backgrounds are reset before any branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        resetPanelBackgrounds();
        if (resultCode == RESULT_OK) {

                bottomSheet.setVisibility(View.GONE);

                // Camera (805), request 4 and text (808) results may go on without an intent; the
                // camera case works because the photo was already written to the EXTRA_OUTPUT
                // file.
                if (intent != null || requestCode == 805 ||  requestCode == 4 || requestCode == 808) {
                    Bundle extras;
                    // A text result is rebuilt as a TextInfo, with a default for each missing
                    // extra, e.g. width and height fall back to 200dp converted by dpToPx. The
                    // same values are also copied into the editor's current text-style fields.
                    if (requestCode == 808) {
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
                            textOpacitySeekBar.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            bgAlphaSeekBar.setProgress(255);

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
                            textEditRow.setVisibility(View.VISIBLE);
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
                    if (requestCode == 807) {
                        try {
                            String name = "SampleCropImage" + System.currentTimeMillis() + ".png";
                            Uri destination = Uri.fromFile(new File(getCacheDir(), name));
                            UCrop.Options options = new UCrop.Options();
                            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            options.setAspectRatioOptions(0, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));

                            options.setFreeStyleCropEnabled(true);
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
                    if (requestCode == 805) {
                        try {
                            String name = "SampleCropImage" + System.currentTimeMillis() + ".png";
                            Uri destination = Uri.fromFile(new File(getCacheDir(), name));
                            UCrop.Options options = new UCrop.Options();
                            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                            options.setAspectRatioOptions(0, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2), new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4), new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));

                            options.setFreeStyleCropEnabled(true);
                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            UCrop.of(FileProvider.getUriForFile(CreateCoverActivityLand.this, getApplicationContext().getPackageName() + ".provider", cameraPhotoFile), destination).withOptions(options).start(CreateCoverActivityLand.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The gallery image is decoded against canvasImage's current size, stored in
                    // AllConstants.bitmap and applied as the background. Any failure is printed
                    // and the canvas is left unchanged.
                    if (requestCode == 809) {
                        try {

                            if(backgroundPanel.getVisibility()==View.VISIBLE){
                                backgroundPanel.startAnimation(slideDownAnimation);
                                backgroundPanel.setVisibility(View.GONE);
                            }

                            offsetX = canvasImage.getWidth();
                            offsetY = canvasImage.getHeight();
                            Uri uri = intent.getData();
                            AllConstants.bitmap = DimensionUtils.scaleBitmap(AllConstants.getBitmapFromUri(CreateCoverActivityLand.this, uri, offsetX, offsetY), (int) offsetX, (int) offsetY);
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
                    if(requestCode==9092) {
                        if (resultCode == RESULT_OK) {
                            String stickerPath = intent.getStringExtra("sticker");
                            if(stickerPath.equals("")==false) {
                                colorType = "colored";
                                addStickerElement("",stickerPath,null);
                            }
                            return;
                        }
                    }
                    else if (requestCode == 9082 && resultCode == RESULT_OK) {
                        Uri selectedImage = intent.getData();
                        if (selectedImage != null) {
                            framePosition = "1";
                            profileType = "Temp_Path";
                            tempColor="";
                            // Glide decodes the image off the main thread; the background changes
                            // only when onResourceReady runs, using whatever ratio holds at that
                            // moment.
                            Glide.with(this)
                                    .asBitmap()
                                    .apply(new RequestOptions().skipMemoryCache(true))
                                    .load(selectedImage)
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
                            String colorCode = intent.getStringExtra("hex");
                            tempColor = colorCode;
                            if (colorCode.equals("") == false) {

                            }
                        }
                    }


                    // A finished crop comes back under UCrop.REQUEST_CROP and is handled by
                    // onImagePicked.
                    if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                        onImagePicked(intent);
                    } else if (resultCode == UCrop.RESULT_ERROR) {
                        UCrop.getError(intent);
                    }

                    // Request 4 restores the background from the intent; as for every code that
                    // reaches here, the method then returns.
                    switch (requestCode) {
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


            else if (requestCode == 808) {

            // A text edit that did not return OK clears the editing flag, so the next text result
            // creates a new sticker instead of changing the last child.
            isEditingText=false;
        }

    }

    /*
     * Handles back navigation and button clicks for a landscape editing screen whose canvas holds text
     * layers (StickerTextView) and image layers (ImageLayerView) as children of canvasLayout; a layer
     * counts as selected when its border is visible. onBackPressed closes one thing per press, in a
     * fixed priority order, and falls back to a leave dialog. onClick sends each view id to one
     * branch, which launches a picker screen for a result, switches which sub-panel shows inside one
     * of two bottom host panels, duplicates selected layers, or slides a side container in or out.
     * Visibility of the shared static views layerControlsButton, containerLayout and canvasLayout is the
     * state these paths read and change.
     */

    /**
     * Each press closes only the topmost thing: a fragment on the back stack, then a selected
     * layer, then backgroundPanel, then the sliding container, and only when none of these applies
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
            } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                // The exit animation is started and the view set GONE at once, so a later press in
                // the same moment already sees the panel as closed.
                backgroundPanel.startAnimation(slideDownAnimation);
                backgroundPanel.setVisibility(View.GONE);
            } else if (containerLayout.getVisibility() == View.VISIBLE) {
                // Mirrors the slide-in in onClick: with getLeft() of 120 px the container moves to
                // translationX -120 over 200 ms.
                containerLayout.animate().translationX(-containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                // The 200 ms delay equals the animation length, so the container is hidden and
                // layerControlsButton restored only after the slide has played; hiding first would cut
                // the animation off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        containerLayout.setVisibility(View.GONE);
                        layerControlsButton.setVisibility(View.VISIBLE);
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
            hideLayersPanel();
            this.bottomSheet.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.textEditRow.setVisibility(View.GONE);
            resetPanelBackgrounds();
            // Set after resetPanelBackgrounds so the highlight applied here is the last background
            // written to this panel.
            this.stickerButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
            startActivityForResult(new Intent(this, StickerForActivity.class), 9092);
        } else if (id == R.id.add_text) {
            hideAllBorders();
            hideLayersPanel();
            this.bottomSheet.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.textEditRow.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
            this.textButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
            showAddTextDialog();
        } else if (id == R.id.btnAlignMentFont) {
            // Each font-style button calls exactly one helper; the pairing of id to helper exists
            // only in this chain, so a button's behaviour is changed here.
            alignTextLeft();
        } else if (id == R.id.btnBoldFont) {
            toggleTextBold();
        } else if (id == R.id.btnCapitalFont) {
            cycleTextCaps();
        } else if (id == R.id.btnCenterFont) {
            alignTextCenter();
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
            requestCameraForPicker();
        } else if (id == R.id.btnItalicFont) {
            toggleTextItalic();
        } else if (id == R.id.btnLayoutEffect) {
            this.filterListPanel.setVisibility(View.GONE);
            this.effectViewLayout.setVisibility(View.VISIBLE);
            this.effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
            this.filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
        } else if (id == R.id.btnLayoutFilter) {
            this.effectViewLayout.setVisibility(View.GONE);
            this.filterListPanel.setVisibility(View.VISIBLE);
            this.effectTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_normal));
            this.filterTabText.setTextColor(getResources().getColor(R.color.tabtextcolor_selected));
        } else if (id == R.id.btnRightFont) {
            alignTextRight();
        } else if (id == R.id.btnShadowBottom) {
            // The four shadow buttons each call one helper; as written, bottom and right call the
            // increasing ones and left and top the decreasing ones.
            increaseTopBottomShadow();
        } else if (id == R.id.btnShadowLeft) {
            decreaseLeftRightShadow();
        } else if (id == R.id.btnShadowRight) {
            increaseLeftRightShadow();
        } else if (id == R.id.btnShadowTop) {
            decreaseTopBottomShadow();
        } else if (id == R.id.btnTakeSticker) {
            requestCameraForPhoto();
        } else if (id == R.id.btnUnderlineFont) {
            toggleTextUnderline();
        } else if (id == R.id.btn_bck1) {
            // Scrolls vertically to y equal to scrollTargetY, with no horizontal movement.
            this.mainScroll.smoothScrollTo(0, this.scrollTargetY);
        } else if (id == R.id.btn_bckprass) {
            this.onBackPressed();
        } else if (id == R.id.btn_layControls) {
            hideAllBorders();
            if (this.bottomPanelLayer.getVisibility() == View.VISIBLE) {
                this.bottomPanelLayer.setVisibility(View.GONE);
                this.textEditRow.setVisibility(View.GONE);
            }
            if (this.bottomSheet.getVisibility() == View.VISIBLE) {
                this.bottomSheet.setVisibility(View.GONE);
                this.imageContainer.setVisibility(View.GONE);
            }
            // Only GONE counts as closed; a container that is VISIBLE or INVISIBLE takes the
            // slide-out path.
            if (containerLayout.getVisibility() == View.GONE) {
                layerControlsButton.setVisibility(View.GONE);
                layersFragment.loadLayers();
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
                        layerControlsButton.setVisibility(View.VISIBLE);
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
            // textEditRow's visibility alone decides whether this button hides or shows the
            // bottom panel.
            if (this.textEditRow.getVisibility() == View.VISIBLE)
                hideBottomPanel();
            else
                showBottomPanel();
        } else if (id == R.id.center_rel || id == R.id.lay_remove) {
            // Both ids close the bottom sheet, grid, text panel and options panel before
            // hideAllPanels runs.
            this.bottomSheet.setVisibility(View.GONE);
            this.gridLine.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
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
            // the host if gone and one sub-panel: backgnd to bgShow, colors to
            // colorShow, controls to controlsShow, Curve to fontsCurve, Spacing to
            // fontsSpacing, fonts to fontsShow, rotate to fontsRotate, style to
            // fontsStyleShow, shadow to shadowShow, size to controlsShowSize. A new sub-panel must
            // be hidden in every one of these branches.
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.VISIBLE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_colors_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.VISIBLE);
            this.shadowShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_controls_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.VISIBLE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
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
                            pushUndoState();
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
                            pushUndoState();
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
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_fonts_Spacing) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsSpacing.setVisibility(View.VISIBLE);
            this.fontsCurve.setVisibility(View.GONE);
            this.fontsShow.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_fonts_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.VISIBLE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_fonts_rotate) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.VISIBLE);
        } else if (id == R.id.lay_fonts_style) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.fontsShow.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.VISIBLE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_shadow_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.VISIBLE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.GONE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_size_control) {
            if (this.bottomPanelLayer.getVisibility() == View.GONE)
                this.bottomPanelLayer.setVisibility(View.VISIBLE);
            this.fontsShow.setVisibility(View.GONE);
            this.fontsStyleShow.setVisibility(View.GONE);
            this.fontsSpacing.setVisibility(View.GONE);
            this.fontsCurve.setVisibility(View.GONE);
            this.colorShow.setVisibility(View.GONE);
            this.shadowShow.setVisibility(View.GONE);
            this.bgShow.setVisibility(View.GONE);
            this.controlsShow.setVisibility(View.GONE);
            this.controlsShowSize.setVisibility(View.VISIBLE);
            this.fontsRotate.setVisibility(View.GONE);
        } else if (id == R.id.lay_sticker_close) {
            hideAllPanels();
        } else if (id == R.id.lay_sticker_fonts_rotate) {
            // The image-tool branches follow the text-tool pattern inside imageContainer: sticker
            // rotate to stickerRotateShow, sticker size to stickerShowSizeLayout, rl_color to
            // stickerColorPanel, rl_control to stickerControlPanel, rl_opacity to opacityPanel.
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.stickerControlPanel.setVisibility(View.GONE);
            this.stickerColorPanel.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.GONE);
            this.stickerShowSizeLayout.setVisibility(View.GONE);
            this.stickerRotateShow.setVisibility(View.VISIBLE);
        } else if (id == R.id.lay_sticker_size_control) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.stickerControlPanel.setVisibility(View.GONE);
            this.stickerColorPanel.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.GONE);
            this.stickerShowSizeLayout.setVisibility(View.VISIBLE);
            this.stickerRotateShow.setVisibility(View.GONE);
        } else if (id == R.id.lay_text_close) {
            hideAllPanels();
        } else if (id == R.id.rl_color) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.stickerControlPanel.setVisibility(View.GONE);
            this.stickerColorPanel.setVisibility(View.VISIBLE);
            this.opacityPanel.setVisibility(View.GONE);
            this.stickerShowSizeLayout.setVisibility(View.GONE);
            this.stickerRotateShow.setVisibility(View.GONE);
        } else if (id == R.id.rl_control) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.stickerControlPanel.setVisibility(View.VISIBLE);
            this.stickerColorPanel.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.GONE);
            this.stickerShowSizeLayout.setVisibility(View.GONE);
            this.stickerRotateShow.setVisibility(View.GONE);
        } else if (id == R.id.rl_opacity) {
            if (this.imageContainer.getVisibility() == View.GONE)
                this.imageContainer.setVisibility(View.VISIBLE);
            this.stickerControlPanel.setVisibility(View.GONE);
            this.stickerColorPanel.setVisibility(View.GONE);
            this.opacityPanel.setVisibility(View.VISIBLE);
            this.stickerShowSizeLayout.setVisibility(View.GONE);
            this.stickerRotateShow.setVisibility(View.GONE);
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
            // backgroundPanel is not hidden before the background picker starts.
            hideLayersPanel();
            this.bottomSheet.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.textEditRow.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
            this.backgroundButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
            Intent intent = new Intent(this, BackgroundForEditActivity.class);
            // isActivityResult true is passed along with the ratio, and request code 9082 marks
            // this launch when its result returns.
            intent.putExtra("isRatio", this.ratio);
            if (ratio.isEmpty()) {
                // after a solid-colour background: the picker crops to the canvas size instead
                intent.putExtra("isRatio", (int) posterWidth + ":" + (int) posterHeight);
            }
            intent.putExtra("isActivityResult", true);
            startActivityForResult(intent, 9082);
        } else if (id == R.id.select_effect) {
            // Shows the effect panel and closes every other panel; close_effect is the matching
            // branch that hides it again.
            hideAllBorders();
            hideLayersPanel();
            if (this.effectPanel.getVisibility() != View.VISIBLE)
                this.effectPanel.setVisibility(View.VISIBLE);
            this.bottomSheet.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            this.bottomPanelLayer.setVisibility(View.GONE);
            this.textEditRow.setVisibility(View.GONE);
            this.textPanel.setVisibility(View.GONE);
            resetPanelBackgrounds();
            this.effectLayout.setBackgroundResource(R.drawable.round_corner_bg_text);
        } else if (id == R.id.shadow_nxt) {
            // shadow_nxt shows nextShadowPage and shadow_pre hides it; nothing else in this handler
            // touches it.
            this.nextShadowPage.setVisibility(View.VISIBLE);
        } else if (id == R.id.shadow_pre) {
            this.nextShadowPage.setVisibility(View.GONE);
        }
    }

    /*
     * Landscape poster editor screen. It sizes a canvas to a width:height ratio, fills it from one of
     * three sources chosen by intent extras, and wires color pickers, color strips and nudge buttons
     * to edit the selected text or sticker layer. onCreate reads the extras at once but waits for the
     * first global layout pass before loading the canvas, because the loaders need the canvas's
     * measured width and height. Sticker drag callbacks toggle center guide lines on a shared
     * GridLine, which the repeat-touch buttons also receive. onDestroy drops view references, empties
     * the loaded element lists and clears Glide's caches.
     *
     * The activity is its own click, seek bar, image-layer and text-sticker listener, so layers report
     * mid-line hits and sticker actions straight back to it.
     */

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

        AndroidNetworking.initialize(getApplicationContext());

        activity = CreateCoverActivityLand.this;
        instance = this;
        decodeOptions.inScaled = false;
        // Unlike the guarded call above, this helper is created and asked to load on every create.
        interstitialHelper = new InterstitialAdHelper(this, null);
        interstitialHelper.setReturnResult(false);
        interstitialHelper.loadInterstitial();
        headerTypeface = AllConstants.getHeaderTypeface(this);
        boldTypeface = AllConstants.getHeaderTypeface(this);


        // Both extras default to 0 when absent, and a categoryId of 0 sends control to the other
        // two branches.
        categoryId = getIntent().getIntExtra("catId", 0);
        positionId = getIntent().getIntExtra("pos_id", 0);
        if (categoryId != 0) {
            // Template mode. The first PosterCo in the "template" list supplies the background
            // image path, id and ratio, so the list needs at least one entry or get(0) throws. The
            // dialog can't be cancelled, so the back key can't close it during loading.
            ArrayList<PosterCo> posterList = getIntent().getParcelableArrayListExtra("template");
            templateTexts = getIntent().getParcelableArrayListExtra("text");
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
        // canvas's top, start, bottom and end to the matching sides of the root with zero margin.
        // With "16:9", a canvas that ends up 900 px tall is 1600 px wide.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintRoot);
        constraintSet.setDimensionRatio(canvasLayer.getId(), ratio);
        constraintSet.connect(canvasLayer.getId(), ConstraintSet.TOP, constraintRoot.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(canvasLayer.getId(), ConstraintSet.START, constraintRoot.getId(), ConstraintSet.START, 0);
        constraintSet.connect(canvasLayer.getId(), ConstraintSet.BOTTOM, constraintRoot.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(canvasLayer.getId(), ConstraintSet.END, constraintRoot.getId(), ConstraintSet.END, 0);
        constraintSet.applyTo(constraintRoot);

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
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        canvasLayer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    } else {
                        canvasLayer.getViewTreeObserver().
                                removeOnGlobalLayoutListener(this);
                    }

                    canvasHolder.invalidate();

                    // Captured before any loader starts, so the loaders read the measured size
                    // rather than zero.
                    posterWidth = canvasLayer.getWidth();
                    posterHeight = canvasLayer.getHeight();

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
        textColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textColorRecycler.setHasFixedSize(true);
        textColorRecycler.setAdapter(new EditItemAdapter(this, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                applyTextColor(index);
            }
        }));

        shadowColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shadowColorRecycler.setHasFixedSize(true);
        shadowColorRecycler.setAdapter(new EditItemAdapter(this, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                applyTextShadowColor(index);
            }
        }));

        bgColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgColorRecycler.setHasFixedSize(true);
        bgColorRecycler.setAdapter(new EditItemAdapter(this, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                applyBackgroundColor(index);
            }
        }));

        // Turns each hex string into a packed ARGB int. Color.parseColor throws
        // IllegalArgumentException on a malformed entry, and colorCodes needs at least six items
        // because colors[5] is read below.
        int colorCount = colorCodes.length;
        int[] colors = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            colors[i] = Color.parseColor(colorCodes[i]);
        }
        textColorPicker.setColors(colors);
        alternateColorPicker.setColors(colors);
        shadowColorPicker.setColors(colors);
        backgroundColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(selectedTextColor);
        alternateColorPicker.setSelectedColor(selectedStickerColor);
        // The shadow and background pickers both start on the sixth color.
        shadowColorPicker.setSelectedColor(colors[5]);
        backgroundColorPicker.setSelectedColor(colors[5]);
        int textPickerColor = textColorPicker.getColor();
        int altColor = alternateColorPicker.getColor();
        int shadowPickerColor = shadowColorPicker.getColor();
        int bgPickerColor = backgroundColorPicker.getColor();
        // Sends the pickers' starting colors through the same methods their listeners call, so the
        // initial selection takes effect before any user change. textPickerColor and altColor both go to
        // applyTextColor, with altColor second.
        applyTextColor(textPickerColor);
        applyTextColor(altColor);
        applyTextShadowColor(shadowPickerColor);
        applyBackgroundColor(bgPickerColor);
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
                resizeSelected("incrX");
            }
        }));
        increaseStickerButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSelected("incrX");
            }
        }));
        decreaseButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSelected("decX");
            }
        }));
        decreaseStickerButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSelected("decX");
            }
        }));
        // The rotate buttons call rotateSelected with the same "incrX"/"decX" keys the spacing
        // buttons use. The method that is called, not the key, decides what changes.
        increaseRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("incrX");
            }
        }));
        increaseStickerRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("incrX");
            }
        }));
        decreaseRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("decX");
            }
        }));
        decreaseStickerRotateButton.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateSelected("decX");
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
                moveSelectedView("decY");
            }
        }));
        btnRight.setOnTouchListener(new RepeatTouchListener(200, 100, gridLine, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelectedView("incrX");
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
        repeatingRunnable = new Runnable() {
            @Override
            public void run() {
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
            selectArtworkLayout = null;
            selectBackgroundLayout = null;
            selectEffectLayout = null;
            addStickerLayout = null;
            captureLayout = null;
            addTextLayout = null;
            effectViewLayout = null;
            filterListPanel = null;
            centerLayout = null;
            constraintRoot = null;
            stickerButtonLayout = null;
            canvasHolder = null;
            effectPanel = null;
            textPanel = null;
            customBackgroundLayout = null;
            bottomPanelLayer = null;
            bottomSheet = null;
            slideDownAnimation = null;
            slideUpAnimation = null;
            stickerAlphaSeekBar = null;
            hueSeekBar = null;
            bgAlphaSeekBar = null;
            curveBar = null;
            bgAlphaSeekBar = null;
            shadowOpacityBar = null;
            shadowSeekBar = null;
            textureSeekBar = null;
            textEditRow = null;
            shapeLayout = null;
            bottomSheet = null;
            blurSeekBar = null;
            backgroundPanel = null;
            backgroundImage = null;
            gridLine = null;
            headerTypeface = null;
            boldTypeface = null;
            borderOverlay = null;
            fadeOverlay = null;
            colorCodes = null;
            frameLayout = null;
            mainScroll = null;

            // The lists are emptied rather than just dropped, so any other holder of the same list
            // objects also sees them empty.
            if (elementCache != null) {
                elementCache.clear();
            }
            if (templateTexts != null) {
                templateTexts.clear();
            }
            if (stickerInfos != null) {
                stickerInfos.clear();
            }
            if (templateInfos != null) {
                templateInfos.clear();
            }
            fontsShow = null;
            colorShow = null;
            shadowShow = null;
            fontsStyleShow = null;
            bgShow = null;
            controlsShow = null;
            colorSelectLayout = null;
            stickerControlPanel = null;
            colorTabLayout = null;
            controlLayout = null;
            duplicateStickerButton = null;
            textUpDownButton = null;
            stickerUpDownButton = null;
            fontAdapter = null;
            backButton = null;

            layersFragment = null;
            // The shared statics are dropped only by the editor that set them last, so an editor
            // opened since keeps its own.
            if (instance == this) {
                instance = null;
                canvasLayout = null;
                layerControlsButton = null;
                containerLayout = null;
            }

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

    /*
     * Routes seek-bar drags on an editing screen to the sticker views inside canvasLayout, to the
     * background image alpha and to a separate blur overlay image, treating a sticker as selected when
     * its border is visible. onProgressChanged applies each change live. onStopTrackingTouch and
     * onTouchMoveUpClick decide when pushUndoState runs, so it follows a finished gesture rather than
     * every progress tick. scrollStickerIntoView moves or shrinks the tool ScrollView when a selected
     * sticker would sit under its panel. showAddTextDialog creates a text sticker with fixed defaults,
     * selects it and calls pushUndoState. All of these read the shared canvasLayout children, so
     * canvasLayout must be non-null before any control fires.
     *
     * One instance receives click, seek-bar and both sticker listener callbacks, so control events and
     * sticker gesture events all arrive here and share the fields below.
     */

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
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundImage.setImageAlpha(progress);
                            return;
                        } else {
                            backgroundImage.setAlpha(progress);
                            return;
                        }
                    case R.id.seekBar2: {
                        // textOpacityProgress is stored even when no text sticker is selected, and
                        // progress is applied as text alpha to every selected text sticker.
                        textOpacityProgress = progress;
                        int childCount = canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = canvasLayout.getChildAt(i);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView = (StickerTextView) view;
                                if (stickerTextView.getBorderVisibility()) {
                                    stickerTextView.setTextAlpha(progress);
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seekBar3: {
                        // bgAlpha is assigned inside the loop, so with no selected text sticker it
                        // keeps its previous value.
                        int childCount = canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = canvasLayout.getChildAt(i);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView = (StickerTextView) view;
                                if (stickerTextView.getBorderVisibility()) {
                                    stickerTextView.setBgAlpha(progress);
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
                        for (int i = 0; i < childCount; i++) {
                            View view = canvasLayout.getChildAt(i);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView = (StickerTextView) view;
                                if (stickerTextView.getBorderVisibility()) {
                                    stickerTextView.setTextShadowProg(progress);
                                    this.shadowProgress = progress;
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seekLetterSpacing:
                        // Integer division happens before the float assignment: progress 10 gives
                        // 3.0 and progress 2 gives 0.0. applyLetterSpacing runs after the field is
                        // set.
                        letterSpacing = progress / 3;
                        applyLetterSpacing();
                        return;
                    case R.id.seekLineSpacing:
                        // progress / 2 is integer division, so progress 7 gives 3.0 before
                        // applyLineSpacing is called.
                        lineSpacing = (float) (progress / 2);
                        applyLineSpacing();
                        return;
                    case R.id.seekShadowBlur: {
                        int childCount = canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = canvasLayout.getChildAt(i);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView = (StickerTextView) view;
                                if (stickerTextView.getBorderVisibility()) {
                                    // Shadow opacity is applied to the selected text stickers, but
                                    // no field records it, unlike seekBar_shadow.
                                    stickerTextView.setTextShadowOpacity(progress);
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
                        textCurveValue = seekBar.getProgress() - 360;
                        int curve = this.textCurveValue;
                        if (curve > 0 || curve < -8) {
                            this.textCurveValue = curve;
                        } else {
                            this.textCurveValue = -8;
                        }
                        int childCount = canvasLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View view = canvasLayout.getChildAt(i);
                            if (view instanceof StickerTextView) {
                                StickerTextView stickerTextView = (StickerTextView) view;
                                if (stickerTextView.getBorderVisibility()) {
                                    stickerTextView.refresh();
                                }
                            }
                        }
                        return;
                    }
                    case R.id.seek_blur:
                        // Zero hides the blur image entirely. blurAlphaValue is assigned only for
                        // non-zero progress here; zero sets it to 0 below.
                        if (progress != 0) {
                            backgroundBlurImage.setVisibility(View.VISIBLE);
                            blurAlphaValue = progress;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                backgroundBlurImage.setImageAlpha(progress);
                                return;
                            } else {
                                backgroundBlurImage.setAlpha(progress);
                                return;
                            }
                        }

                        blurAlphaValue = 0;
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
            for (int i = 0; i < childCount; i++) {
                View view = canvasLayout.getChildAt(i);
                if (view instanceof ImageLayerView) {
                    ImageLayerView imageLayerView = (ImageLayerView) view;
                    if (imageLayerView.getBorderVisbilty()) {
                        imageLayerView.setHueProg(progress);
                    }
                }
            }
            return;
        }
        // Reached only for alpha_seekBar; it sets alpha progress on selected image stickers.
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = canvasLayout.getChildAt(i);
            if (view instanceof ImageLayerView) {
                ImageLayerView imageLayerView = (ImageLayerView) view;
                if (imageLayerView.getBorderVisbilty()) {
                    imageLayerView.setAlphaProg(progress);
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
                // blur alpha as the test.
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
        textButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        stickerButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        saveLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        effectLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
        backgroundButtonLayout.setBackgroundResource(R.drawable.round_corner_bg_white);
    }

    /**
     * Keeps a selected sticker from being hidden by the tool panel. It computes the sticker's
     * rotated bounds on screen and takes the lower of their bottom and the ScrollView's bottom. It
     * then compares that with the top of the opacity row for image stickers, or the frame row
     * otherwise. A null view does nothing.
     */
    public void scrollStickerIntoView(View view) {
        if (view != null) {
            int[] viewLocation = new int[2];
            view.getLocationOnScreen(viewLocation);
            float viewWidth = view.getWidth();
            float viewHeight = view.getHeight();


            boolean isImageSticker = view instanceof ImageLayerView;
            float viewRotation = view.getRotation();


            int[] scrollLocation = new int[2];
            mainScroll.getLocationOnScreen(scrollLocation);

            scrollTopY = scrollLocation[1];


            float x = view.getX();
            // Adding the ScrollView's screen top converts the sticker's Y inside its parent into
            // the same screen coordinates as the panel rows.
            float y = view.getY() + scrollTopY;

            liftLimit = scrollTopY - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 50.0F);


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
                bottomSheet.getLocationOnScreen(panelLocation);
            } else {
                textEditRow.getLocationOnScreen(panelLocation);
            }
            float panelTopY = panelLocation[1];


            // bottomLimit is the smaller of the sticker's bottom and the ScrollView's bottom edge,
            // so a sticker extending past the ScrollView counts only up to that edge.
            float bottomLimit;
            if (scrollTopY + mainScroll.getHeight() < viewBottomY) {
                bottomLimit = scrollTopY + mainScroll.getHeight();
            } else {
                bottomLimit = viewBottomY;
            }


            if (bottomLimit > panelTopY) { // The view reaches below the top of the tool panel

                int diffHeight = (int) (bottomLimit - panelTopY);
                scrollTargetY = diffHeight;
                panelOverlap = diffHeight;

                // overlapHeight is the part of the overlap beyond liftLimit. With liftLimit 150, a
                // bottomLimit of 1100 and a panel top of 900, it is 1100 - 150 - 900 = 50.
                int overlapHeight = (int) (bottomLimit - liftLimit - panelTopY);

                // Example: the ScrollView top is at 300px and 50dp is 150px, so liftLimit is 150.
                // A bottomLimit of 1000 against a panel top of 900 gives diffHeight 100, which is
                // below 150, so the ScrollView moves to Y 300 - 150 - 100 = 50. A diffHeight of
                // 200 would take the shrink branch instead.
                if (diffHeight < liftLimit) {
                    mainScroll.setY(scrollTopY - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 50.0F) - scrollTargetY);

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
                    scrollTargetY = updatedMainScrollY;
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
        final FitEditText editText = dialog.findViewById(R.id.auto_fit_edit_text);
        editText.setImeActionLabel(getString(R.string.home_done), EditorInfo.IME_ACTION_SEND);
        Button btnCancelDialog = dialog.findViewById(R.id.btnCancelDialog);
        Button btnAddTextSDialog = dialog.findViewById(R.id.btnAddTextSDialog);
        editText.setText("");

        txtTitle.setTypeface(getTitleTypeface());
        editText.setTypeface(getTextTypeface());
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
            public void onClick(View v) {
                // Whitespace-only input shows a toast and leaves the dialog open. Accepted text is
                // taken untrimmed with newlines turned into spaces, so "Hi\nthere " becomes "Hi
                // there ".
                String trimmedText = editText.getText().toString().trim();
                if (trimmedText.length() > 0) {
                    String text = editText.getText().toString().replace("\n", " ");
                    TextInfo addedText = new TextInfo();

                    addedText.setTEXT(text);
                    addedText.setFONT_NAME(fontName);
                    addedText.setTEXT_COLOR(Color.BLACK);
                    addedText.setTEXT_ALPHA(255);
                    addedText.setSHADOW_COLOR(Color.BLACK);
                    addedText.setSHADOW_PROG(0);
                    addedText.setBG_COLOR(Color.BLACK);
                    addedText.setBG_DRAWABLE("0");
                    addedText.setBG_ALPHA(0);
                    addedText.setROTATION(0.0F);
                    addedText.setFIELD_TWO("");
                    // The position is the canvas centre minus 100dp on each axis. With the 200dp
                    // width and height below, the new sticker box is centred on canvasLayout.
                    addedText.setPOS_X(CreateCoverActivityLand.canvasLayout.getWidth() / 2 - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 100.0F));
                    addedText.setPOS_Y(CreateCoverActivityLand.canvasLayout.getHeight() / 2 - DimensionUtils.dpToPx(CreateCoverActivityLand.this, 100.0F));
                    addedText.setWIDTH(DimensionUtils.dpToPx(CreateCoverActivityLand.this, 200.0F));
                    addedText.setHEIGHT(DimensionUtils.dpToPx(CreateCoverActivityLand.this, 200.0F));
                    addedText.setFontAlignment(1);
                    try {
                        // The opacity, shadow and alpha bars are reset to 255, 0 and 255, the
                        // values the new TextInfo uses for text alpha and shadow.
                        textOpacitySeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        bgAlphaSeekBar.setProgress(255);

                        StickerTextView stickerTextView = new StickerTextView(CreateCoverActivityLand.this);
                        CreateCoverActivityLand.canvasLayout.addView(stickerTextView);
                        stickerTextView.setFromAddText(true);
                        stickerTextView.applyTextInfo(addedText, false);
                        stickerTextView.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                        stickerTextView.setId(IdGenerator.generateId());
                        stickerTextView.setActionListener(CreateCoverActivityLand.this);
                        // A visible border marks the new sticker as selected, so the seek-bar
                        // loops in onProgressChanged act on it at once.
                        stickerTextView.setBorderVisibility(true);

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    // textEditRow is the panel scrollStickerIntoView measures for text stickers, so
                    // it is made visible whenever a text sticker is added.
                    if (textEditRow.getVisibility() == View.GONE) {
                        textEditRow.setVisibility(View.VISIBLE);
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

    /*
     * Hosts the landscape cover editor: it builds a cover template's canvas, lets the user add or edit
     * text stickers through a dialog, and restores saved image and text layers. TemplateLoadTask reads
     * one TemplateInfo into the template fields, then hands off to loadCoverImage or loadBackground.
     * ElementLoadTask merges the saved TextInfo and ElementInfo lists into elementCache by ORDER and
     * rebuilds canvasLayout in ascending order. StickerSaveTask decodes a drawable sticker to its
     * STKR_PATH file before adding it. All of them share loadedCount, allElementsLoaded and
     * loadingDialog to track progress, and every text change ends with pushUndoState.
     */

    /**
     * Opens a non-cancelable dialog that is pre-filled with textInfo's text, or left empty when
     * textInfo is null. On confirm it either restyles the selected text sticker or adds a new one.
     */
    public void showTextDialog(TextInfo textInfo) {
        final Dialog addTextDialog = new Dialog(CreateCoverActivityLand.this, R.style.ThemeWithCorners);
        addTextDialog.setContentView(R.layout.add_text_popup);
        addTextDialog.setCancelable(false);
        TextView txtTitle = addTextDialog.findViewById(R.id.txtTitle);
        FitEditText editText = addTextDialog.findViewById(R.id.auto_fit_edit_text);

        editText.setImeActionLabel(getString(R.string.home_done), EditorInfo.IME_ACTION_SEND);
        Button btnCancel = addTextDialog.findViewById(R.id.btnCancelDialog);
        Button btnAddText = addTextDialog.findViewById(R.id.btnAddTextSDialog);

        editText.setText(textInfo != null ? textInfo.getTEXT() : "");
        txtTitle.setTypeface(getTitleTypeface());
        editText.setTypeface(getTextTypeface());
        btnCancel.setTypeface(getTextTypeface());
        btnAddText.setTypeface(getTextTypeface());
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
                if (editText.getText().toString().trim().length() > 0) {
                    // Newlines become spaces, so multi-line input is always applied as a single
                    // line.
                    String processedText = (editText.getText().toString()).replace("\n", " ");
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
                            textOpacitySeekBar.setProgress(255);
                            shadowSeekBar.setProgress(0);
                            bgAlphaSeekBar.setProgress(255);
                            StickerTextView textWidget = new StickerTextView(CreateCoverActivityLand.this);
                            // The view is added to the canvas before applyTextInfo and setMainSize
                            // are called on it.
                            canvasLayout.addView(textWidget);
                            textWidget.setFromAddText(true);
                            textWidget.applyTextInfo(newText, false);
                            textWidget.setMainSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                            textWidget.setId(IdGenerator.nextId());
                            textWidget.setActionListener(CreateCoverActivityLand.this);
                            textWidget.setBorderVisibility(true);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    // Makes sure the frame row is shown once there is text on the canvas.
                    if (textEditRow.getVisibility() == View.GONE) {
                        textEditRow.setVisibility(View.VISIBLE);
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
                        // If the sticker folder is missing and cannot be made, only a message
                        // shows: the layer is still rebuilt from its own file below.
                        if (!categoryDir.exists() && !categoryDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            Toast.makeText(CreateCoverActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
                        }
                        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".CoverMK Stickers/category1").exists()) {
                            File stickerFile = new File(stickerPath);
                            // A missing sticker file whose name is shorter than 7 characters after
                            // removing ".png", such as "abc.png" (3), is a bundled drawable of that
                            // name: StickerSaveTask writes it back and adds the layer, and counts it.
                            if (!stickerFile.exists()) {
                                if (stickerFile.getName().replace(".png", "").length() < 7) {
                                    allElementsLoaded = false;
                                    new StickerSaveTask(elementInfo).execute(stickerFile.getName().replace(".png", ""));
                                    continue;
                                }
                                // Longer missing names show the error dialog only while mayShowStickerError
                                // is true. Clearing mayShowStickerError stops the dialog from appearing again
                                // for the next missing file, and the skipped layer still counts as
                                // loaded.
                                if (mayShowStickerError) {
                                    allElementsLoaded = true;
                                    showErrorDialog();
                                    mayShowStickerError = false;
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
                                    new StickerSaveTask(elementInfo).execute(stickerFile.getName().replace(".png", ""));
                                    continue;
                                }
                                if (mayShowStickerError) {
                                    allElementsLoaded = true;
                                    showErrorDialog();
                                    mayShowStickerError = false;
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
            if (allElementsLoaded && loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onDoubleTap() {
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
            // When categoryId is 0, params[0] is parsed as the template index, and non-numeric
            // input throws NumberFormatException. Any other categoryId always loads template
            // 0.
            if (categoryId == 0) {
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
            String seekText = tempInfo.getSEEK_VALUE();
            tempColor = tempInfo.getTEMPCOLOR();
            overlayName = tempInfo.getOVERLAY_NAME();
            overlayOpacity = tempInfo.getOVERLAY_OPACITY();
            overlayBlur = tempInfo.getOVERLAY_BLUR();
            // SEEK_VALUE is stored as text and parsed here, so it must be an integer string.
            seekValue = Integer.parseInt(seekText);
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
                // A non-zero categoryId loads the cover image from frameName. Otherwise the
                // background is loaded from tempPath.
                if (categoryId != 0) {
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

    /*
     * Loads a saved cover design onto the landscape editing canvas. ReloadTask clears canvasLayout and
     * starts LoadElementsTask. Its background step gathers text and sticker records, either from
     * DatabaseHelper by templateId or from the templateTexts and stickerInfos lists, and keys them by
     * layer order in elementCache. On the main thread the keys are sorted, and each record becomes a
     * StickerTextView or an ImageLayerView appended to canvasLayout, so lower orders sit beneath
     * higher ones. Shared counters and flags decide when the loading dialog closes and the canvas
     * shakes, and each run ends by pushing an undo state and, until dismissed once, showing an intro
     * hint.
     */

    /**
     * Builds the canvas layers in two phases: collecting and indexing records off the main thread,
     * then creating views on the main thread, where canvasLayout may be touched.
     */
    private class LoadElementsTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each load counts its own layers and may show the missing-sticker error once.
            loadedCount = 0;
            allElementsLoaded = true;
            mayShowStickerError = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Closed after both branches, so the helper is released whether or not the database
            // was queried.
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
            // Fetch data from the database or build it from the lists
            ArrayList<TextInfo> allTexts;
            ArrayList<ElementInfo> allElements;

            // Any non-zero categoryId skips the database and converts stickerInfos and
            // templateTexts into the same model types the database returns.
            if (categoryId == 0) {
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

                    allElements.add(new ElementInfo(layerTemplateId, widthPercent(Float.parseFloat(stickerInfos.get(i).getStXPos())),
                            heightPercent(Float.parseFloat(stickerInfos.get(i).getStYPos())),
                            stickerWidth, stickerHeight, rotation, 0.0f, "",
                            "STICKER", Integer.parseInt(stickerInfos.get(i).getStOrder()), 0, 255, 0, 0, 0, 0,
                            stickerInfos.get(i).getStImage(), "colored", 1, 0, imagePath, "", "", null, null, 1));
                }

                for (int i = 0; i < templateTexts.size(); i++) {
                    // Colours go through Color.parseColor, which throws IllegalArgumentException
                    // on a string it cannot read; shadow colour is always black here.
                    allTexts.add(new TextInfo(layerTemplateId, Integer.parseInt(templateTexts.get(i).getTxtOrder()),
                            templateTexts.get(i).getText(), 0f, templateTexts.get(i).getTxtCaps(), 0,
                            Integer.parseInt(templateTexts.get(i).getTxtAlpha()),
                            widthPercent(Float.valueOf(templateTexts.get(i).getTxtXPos())),
                            heightPercent(Float.valueOf(templateTexts.get(i).getTxtYPos())),
                            rangeWidth(0f, Float.valueOf(templateTexts.get(i).getTxtWidth())),
                            rangeHeight(0f, Float.valueOf(templateTexts.get(i).getTxtHeight())),
                            Float.parseFloat(templateTexts.get(i).getTxtRotation()),
                            templateTexts.get(i).getFontFamily(),
                            Color.parseColor(templateTexts.get(i).getTxtColor()),
                            Color.parseColor("#000000"), 0, 1f, 0f, templateTexts.get(i).getTxtAlign(),
                            0, " ", " ", " "));
                }
            }
            dbHelper.close();

            // Index all elements by their order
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

                            imageLayerView.setComponentInfo(elementInfo);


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
                            // If the folder cannot be made, only a message shows: the sticker is
                            // still added from its own file below, and the later elements too.
                            boolean isDirCreated = stickerCategoryDir.mkdirs();
                            if (!isDirCreated) {
                                Toast.makeText(CreateCoverActivityLand.this, getResources().getString(R.string.create_dir_err), Toast.LENGTH_SHORT).show();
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

                            imageLayerView.setComponentInfo(elementInfo);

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

                                imageLayerView.setComponentInfo(elementInfo);


                                imageLayerView.setId(IdGenerator.generateId());
                                imageLayerView.scaleBy(1, 1);
                                imageLayerView.setStickerListener(CreateCoverActivityLand.this);
                                imageLayerView.setBorderVisibility(false);
                            } else {
                                // Short file names are fetched by StickerSaveTask. For
                                // "/x/abc12.png" the name without ".png" is "abc12", length 5 < 7,
                                // so it is fetched and not counted yet. Longer missing names show
                                // the error dialog once, guarded by mayShowStickerError.
                                if ((new File(elementName).getName().replace(".png", "")).length() < 7) {
                                    allElementsLoaded = false;

                                    new StickerSaveTask(element).execute(new File(elementName).getName().replace(".png", ""));
                                    continue;
                                } else {
                                    if (mayShowStickerError) {
                                        allElementsLoaded = true;
                                        showErrorDialog();
                                        mayShowStickerError = false;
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
                    stickerTextView.applyTextInfo(textInfo, false);
                    stickerTextView.setId(IdGenerator.generateId());
                    stickerTextView.scaleBy(1, 1);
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
            if (elementCache.size() == loadedCount && allElementsLoaded) {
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
            // first callback instead opens the layer panel by clicking layerControlsButton.
            if (!preferenceHelper.getBoolean("isIntro", false)) {
                new FancyShowCaseView.Builder(CreateCoverActivityLand.this).focusOn(layerControlsButton)
                        .title("Tap to Open Layer").dismissListener(new DismissListener() {
                            @Override
                            public void onDismiss(String id) {
                                layerControlsButton.performClick();
                            }

                            @Override
                            public void onSkipped(String id) {
                                preferenceHelper.getBoolean("isIntro", false);

                                SharedPreferences.Editor editor = preferenceHelper.getPrefernce().edit();
                                editor.putBoolean("isIntro", true);
                                editor.apply();
                            }
                        }).build().show();
            }

        }
    }


    /**
     * Reloads the canvas after a short async hop, and gives the target (the blur layer) the
     * background blurred. The work is done in onPostExecute, on the main thread, where views may
     * be removed.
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
            // The blur layer (seek_blur) shows the background blurred: scaled down and up again.
            if (target != null && coverBitmap != null) {
                Bitmap source = bitmap != null ? bitmap : coverBitmap;
                Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 16),
                        Math.max(1, source.getHeight() / 16), true);
                target.setImageBitmap(Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true));
            }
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
     * A text layer's drag ended: its tool panel opens as after a rotate or scale gesture (the undo
     * state is pushed by onTouchMoveUpClick).
     */
    @Override
    public void onDragEnd(View view, MotionEvent event) {
        showPanelForView(view, event);
    }
}
