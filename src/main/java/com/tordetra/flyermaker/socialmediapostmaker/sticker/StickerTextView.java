/*
 * Shows an editable text sticker as a RelativeLayout: a ResizeTextView drawn over a background
 * image, with a border and corner handles for delete, rotate and scale. init builds the child
 * views and handles, loads the animations and attaches a StickerTouchHelper for dragging. The
 * rotate and scale handles run their own touch listeners that change this view's rotation and
 * layout params, and every gesture is reported to an optional StickerActionListener. The style
 * state (text, font, colours, shadow, background, alignment and toggles) is kept in fields, so
 * getTextInfo can save it and applyTextInfo can restore it in a fixed order. touchState tracks the
 * phase of a handle gesture, so the listener gets onTouchMoveUpClick only after a gesture that
 * actually moved.
 */
package com.tordetra.flyermaker.socialmediapostmaker.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.handler.ErrorLogger;
import com.tordetra.flyermaker.socialmediapostmaker.model.TextInfo;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Configure;
import com.tordetra.flyermaker.socialmediapostmaker.view.ResizeTextView;

import java.io.File;

/**
 * Implements TouchCallback so the StickerTouchHelper attached in enableTouch can report drags and
 * alignment hits. Each callback is passed on to actionListener only when one is set.
 */
public class StickerTextView extends RelativeLayout implements StickerTouchHelper.TouchCallback {
    private final String fontTag = "";
    private final int shadowRadius = 0;
    private final String defaultText = "";
    private final String defaultPosition = "0,0";
    private final boolean lockedDefault = false;
    private final int defaultFlag = 0;
    /**
     * init converts this value and defaultTopPadding through dpToPixelsFloat into padding and
     * minimumMargin. At 0, both become 0, which sets resizeBy's lower size limit to 0.
     */
    private final int defaultLeftPadding = 0;
    private final int defaultTopPadding = 0;
    private final int defaultRightPadding = 0;
    private final int defaultAlpha = 0;
    /**
     * Holds the return value of enableTouch: true while the drag helper is attached, false while
     * the sticker is locked.
     */
    public boolean touchEnabled = true;
    float screenRatio;
    /**
     * Rotation gesture state. centerX and centerY are the sticker's centre in screen coordinates,
     * and angleOffset is the rotation minus the finger's angle when the gesture began.
     */
    double touchAngle = 0;
    float centerX = 0;
    float centerY = 0;
    double angleOffset = 0;
    int screenWidth;
    int screenHeight;
    /**
     * Snapshot taken on the scale handle's ACTION_DOWN. Each move is measured against these
     * values, not against the previous move.
     */
    int originalWidth, originalHeight;
    int dragStartX, dragStartY;
    int startLeftMargin, startTopMargin;
    int designWidth = 1794, designHeight = 1080;
    double startAngle = 0;
    double startRotation = 0;
    Animation zoomInAnimation;
    Animation zoomOutAnimation;
    Animation scaleAnimation;
    /**
     * Must be an Activity, because init casts it to get the window's display size.
     */
    private Context context;
    private ImageView scaleIcon, borderImage, deleteIcon, flipIcon, rotateIcon, backgroundImage;
    /**
     * Stored size, used to build the tiled background and to fill getTextInfo. It is updated on
     * scale-handle release, in resizeBy and in applyTextInfo, so it can lag behind the live layout
     * params during a drag or after scaleBy.
     */
    private int width;
    private int height;
    private boolean borderVisible;
    private String fontName = "";
    private ResizeTextView textView;
    private float rotation;
    private GestureDetector gestureDetector = null;
    private boolean underlined;
    private int leftMargin = 0;
    private float shadowOffsetX = 0;
    private int handleSize, minimumMargin = 2, padding = 35;
    /**
     * Lower bound for the scale handle: a new width or height is applied only when it is larger
     * than this value.
     */
    private int minSize;
    /**
     * Saved text that setFontStyleCap(0) puts back. applyTextInfo updates it, but setText does
     * not.
     */
    private String plainText = " ";
    /**
     * May be null; every use checks it first.
     */
    private StickerActionListener actionListener = null;
    /**
     * Attached to rotateIcon, so view.getParent() is this sticker.
     */
    private final OnTouchListener rotateTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            StickerTextView sticker = (StickerTextView) view.getParent();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (sticker != null) {
                        // Stops the parent from intercepting, so the rest of the gesture stays
                        // with this handle.
                        sticker.requestDisallowInterceptTouchEvent(true);
                    }
                    if (actionListener != null)
                        actionListener.onRotateStart(StickerTextView.this, motionEvent);
                    // The centre is taken from the global visible rect, which uses the same screen
                    // coordinates as getRawX and getRawY.
                    Rect rect = new Rect();
                    ((View) view.getParent()).getGlobalVisibleRect(rect);
                    centerX = rect.exactCenterX();
                    centerY = rect.exactCenterY();

                    startRotation = ((View) view.getParent()).getRotation();
                    // Angle in degrees, in the range -180 to 180, of the vector from the finger to
                    // the centre. A finger straight left of the centre gives 0. A finger straight
                    // above it gives 90, because centerY minus rawY is positive.
                    startAngle = Math.atan2((centerY - motionEvent.getRawY()), (centerX - motionEvent.getRawX())) * 180.0 / Math.PI;
                    // The offset stops the sticker from jumping to the finger's angle. Example:
                    // rotation 30 with a start angle of 90 gives an offset of -60. If the finger
                    // then reaches 100, the rotation becomes 40.
                    angleOffset = startRotation - startAngle;
                    // 1 marks a rotate gesture that has started but not yet moved.
                    touchState = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (sticker != null) {
                        sticker.requestDisallowInterceptTouchEvent(true);
                    }
                    if (actionListener != null)
                        actionListener.onRotateMove(StickerTextView.this, motionEvent);
                    {
                        touchAngle = Math.atan2((centerY - motionEvent.getRawY()), (centerX - motionEvent.getRawX())) * 180.0 / Math.PI;
                        // Finger angle plus offset. The result is not normalised, so it can go
                        // past ±180.
                        float rotation = (float) (touchAngle + angleOffset);
                        ((View) view.getParent()).setRotation(rotation);
                        ((View) view.getParent()).invalidate();
                        ((View) view.getParent()).requestLayout();
                        // The three checks below snap to 90, 0 and 180 by comparing the magnitude
                        // of the rotation. Example: 87 gives |90 - 87| = 3 and snaps to 90, and
                        // -93 snaps to -90. 175 snaps to 180, but 265 is not snapped, since only
                        // the magnitude is tested.
                        float near;
                        near = 90;
                        if (Math.abs(near - Math.abs(rotation)) <= 5) {
                            if (rotation > 0) {
                                rotation = near;
                            } else {
                                rotation = -near;
                            }
                        }
                        near = 0;
                        if (Math.abs(near - Math.abs(rotation)) <= 5) {
                            if (rotation > 0) {
                                rotation = near;
                            } else {
                                rotation = -near;
                            }
                        }
                        near = 180;
                        if (Math.abs(near - Math.abs(rotation)) <= 5) {
                            if (rotation > 0) {
                                rotation = near;
                            } else {
                                rotation = -near;
                            }
                        }
                        ((View) view.getParent()).setRotation(rotation);
                        // 3 marks that the gesture moved, which the UP branch uses to decide
                        // whether to notify.
                        touchState = 3;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Everything in this block, including resetting touchState to 2, runs only
                    // when a listener is set. notifyTouchMoveUp fires once for each rotate gesture
                    // that moved.
                    if (actionListener != null) {
                        actionListener.onRotateEnd(StickerTextView.this, motionEvent);
                        if (touchState == 3) {
                            notifyTouchMoveUp();
                        }
                        touchState = 2;
                    }
                    break;
            }
            // Consumes every event, so the handle owns the whole gesture.
            return true;
        }
    };
    private int shadowColor = 0;
    /**
     * Alpha (0 to 255) that setTextShadowColor writes into each new shadow colour.
     */
    private int shadowOpacity = 255;
    private int shadowProgress = 0;
    private int textAlpha = 255;
    private int textColor = Color.BLACK;
    private String text = "";
    private float shadowOffsetY = 0;
    private int bgAlpha = 255;
    private int bgColor = 0x00000000;
    /**
     * "0" means no tiled drawable background. setBgColor and applyTextInfo test for this value,
     * and the scale handle does too.
     */
    private String bgDrawable = "0";
    /**
     * Top margin recorded when a scale gesture is released.
     */
    private int startTopPosition = 0;
    /**
     * Starts false, so the first setText or border show skips its animation unless fromAddText is
     * set. Both of those methods then set it to true.
     */
    private boolean firstAnimation = false;
    /**
     * Attached to scaleIcon. The sticker grows about its centre, along its own rotated axes.
     */
    private final View.OnTouchListener scaleTouchListener = new View.OnTouchListener() {
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            StickerTextView sticker = (StickerTextView) view.getParent();//获取父类引用
            int x = (int) motionEvent.getRawX();
            int y = (int) motionEvent.getRawY();
            // The sticker lives in a RelativeLayout, so its params carry the margins that position
            // it.
            final LayoutParams layoutParams = (LayoutParams) getLayoutParams();//获取当前对象宽高参数
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN://按下屏幕后
                    if (sticker != null) {
                        sticker.requestDisallowInterceptTouchEvent(true);//防止父容器拦截事件
                    }
                    if (actionListener != null)
                        actionListener.onScaleStart(StickerTextView.this, motionEvent);
                    invalidate();
                    dragStartX = x;//记录拖动起点
                    dragStartY = y;
                    originalWidth = getWidth();//对象本来宽度和高度
                    originalHeight = getHeight();
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    startLeftMargin = layoutParams.leftMargin;
                    startTopMargin = layoutParams.topMargin;
                    // 0 marks a scale gesture that has started but not yet moved.
                    touchState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (sticker != null) {
                        sticker.requestDisallowInterceptTouchEvent(true);//防止父容器拦截事件
                    }
                    if (actionListener != null)
                        actionListener.onScaleMove(StickerTextView.this, motionEvent);
                    {
                        // Direction of the drag, normalised to 0 to 360 degrees.
                        float angleBtwLastPointAndCurrentPoint = (float) Math.toDegrees(Math.atan2(y - dragStartY, x - dragStartX));//拖动前点与拖动后点连线的角度
                        if (angleBtwLastPointAndCurrentPoint < 0) {
                            angleBtwLastPointAndCurrentPoint += 360;
                        }

                        final int nwidth, nheight;
                        final int xd = x - dragStartX;
                        final int yd = y - dragStartY;
                        final int ydSquared = yd * yd;
                        // Projects the drag onto the sticker's rotated axes. Example: rotation 0
                        // and a drag of (30, 40) have length 50 at 53.13 degrees, giving nwidth 30
                        // and nheight 40. At rotation 90, the same drag gives nwidth 40 and
                        // nheight -30.
                        nwidth = (int) (Math.sqrt(xd * xd + ydSquared) * Math.cos(Math.toRadians(angleBtwLastPointAndCurrentPoint - getRotation())));
                        nheight = (int) (Math.sqrt(xd * xd + ydSquared) * Math.sin(Math.toRadians(angleBtwLastPointAndCurrentPoint - getRotation())));
                        // The growth is doubled because the sticker widens on both sides. Moving
                        // the margin back by nwidth keeps the centre still. Example: width 400
                        // with nwidth 30 gives 460, and leftMargin drops by 30.
                        int newWidth = originalWidth + nwidth * 2;
                        int newHeight = originalHeight + nheight * 2;
                        // Each axis is checked on its own, so one side can stop at the limit while
                        // the other keeps changing.
                        if (newWidth > minSize) {
                            layoutParams.width = newWidth;
                            layoutParams.leftMargin = startLeftMargin - nwidth;
                        }
                        if (newHeight > minSize) {
                            layoutParams.height = newHeight;
                            layoutParams.topMargin = startTopMargin - nheight;
                        }

                        setLayoutParams(layoutParams);
                        touchState = 3;
                        // createTiledBitmap makes a bitmap of exactly width by height. For that
                        // reason, the fields are refreshed first and the tile is rebuilt at the
                        // new size on every move.
                        if (!bgDrawable.equals("0")) {
                            StickerTextView.this.width = StickerTextView.this.getLayoutParams().width;
                            StickerTextView.this.height = StickerTextView.this.getLayoutParams().height;
                            StickerTextView.this.setBgDrawable(bgDrawable);//重新调用此方法对背景drawable重新设置
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Commits the final size and margins to fields, where getTextInfo and later
                    // background rebuilds read them.
                    StickerTextView.this.width = StickerTextView.this.getLayoutParams().width;
                    StickerTextView.this.height = StickerTextView.this.getLayoutParams().height;
                    StickerTextView.this.leftMargin =
                            ((RelativeLayout.LayoutParams) StickerTextView.this.getLayoutParams()).leftMargin;
                    StickerTextView.this.startTopPosition =
                            ((RelativeLayout.LayoutParams) StickerTextView.this.getLayoutParams()).topMargin;
                    if (touchState == 3) {
                        notifyTouchMoveUp();
                    }
                    touchState = 2;
                    if (actionListener != null)
                        actionListener.onScaleEnd(StickerTextView.this, motionEvent);
                    break;
            }
            return true;
        }
    };
    /**
     * 0 means the saved plain text, 1 lower case and 2 upper case, as set by setFontStyleCap.
     */
    private int fontStyleIndex = 0;
    /**
     * 0 means left, 1 centre and 2 right, matching alignLeft, alignCenter and alignRight.
     */
    private int alignment = 1;
    /**
     * Style flags stored as 1 (on) or 0 (off) for TextInfo.
     */
    private int bold = 0;
    private int italic = 0;
    private int underline = 0;
    private int strikeThrough = 0;

    /**
     * Saved into TextInfo as lockUnlock: 2 when unlocked and 1 when locked.
     */
    private boolean stickerUnlocked = true;
    /**
     * When true, setText and setBorderVisibility play their animations even on the first call.
     */
    private boolean fromAddText = false;

    /**
     * The context must be an Activity, because init reads the display size through it.
     */
    public StickerTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * editable is assigned before init runs.
     */
    public StickerTextView(Context context, boolean editable) {
        super(context);
        this.editable = editable;
        init(context);
    }

    /**
     * Decodes the drawable once and paints it repeated across a new ARGB_8888 bitmap of width by
     * height. Bitmap.createBitmap throws if either size is 0 or less; setBgDrawable catches that
     * exception.
     */
    private Bitmap createTiledBitmap(Context context, int drawableResId, int width, int height) {
        Rect rectDst = new Rect(0, 0, width, height);

        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(context.getResources(), drawableResId, new BitmapFactory.Options()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);

        Bitmap destBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(destBmp).drawRect(rectDst, paint);

        return destBmp;
    }

    /**
     * Must run before enableTouch(true), which passes this detector to the touch helper. init
     * keeps that order.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Moves the typeface style one step: NORMAL to BOLD, BOLD to NORMAL, ITALIC to BOLD_ITALIC,
     * and BOLD_ITALIC to ITALIC. The bold flag is then read back from the resulting face rather
     * than assumed.
     */
    public void toggleBold() {
        try {
            if (textView.getTypeface().getStyle() == Typeface.NORMAL) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            } else if (textView.getTypeface().getStyle() == Typeface.BOLD) {
                // Going back to regular clears the derived face, then reloads the base font by
                // fontName.
                textView.setTypeface(null, Typeface.NORMAL);
                setTextFont(fontName);
            } else if (textView.getTypeface().getStyle() == Typeface.ITALIC) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
            } else if (textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            }
        } catch (NullPointerException e) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            e.printStackTrace();
        }
        bold = textView.getTypeface().isBold() ? 1 : 0;
    }

    /**
     * Cycles 0, 1, 2 and back to 0. Example: index 2 becomes 3, which wraps to 0, restoring the
     * plain text.
     */
    public void cycleFontStyleCap() {
        fontStyleIndex++;

        if (fontStyleIndex > 2) {
            fontStyleIndex = 0;
        }
        setFontStyleCap(fontStyleIndex);
    }

    public void alignCenter() {
        textView.setGravity(Gravity.CENTER);
        alignment = 1;
    }

    /**
     * Enabling attaches a new StickerTouchHelper that reports back to this view and uses the
     * shared gesture detector. Disabling removes it, which stops dragging and double taps; the
     * handles keep their own listeners. Returns the new enabled state.
     */
    public boolean enableTouch(boolean enable) {
        if (enable) {
            setOnTouchListener(new StickerTouchHelper().setEnabled(true).setCallback(this).setGestureDetector(gestureDetector));
            stickerUnlocked = true;
            return true;
        } else {
            setOnTouchListener(null);
            stickerUnlocked = false;
            return false;
        }
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Moves the italic style one step: NORMAL to ITALIC, BOLD to BOLD_ITALIC, ITALIC back to the
     * reloaded base font, and BOLD_ITALIC to BOLD.
     */
    public void toggleItalic() {
        try {
            if (textView.getTypeface().getStyle() == Typeface.NORMAL) {
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            } else if (textView.getTypeface().getStyle() == Typeface.BOLD) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
            } else if (textView.getTypeface().getStyle() == Typeface.ITALIC) {
                textView.setTypeface(null, Typeface.NORMAL);
                setTextFont(fontName);
            } else if (textView.getTypeface().getStyle() == Typeface.BOLD_ITALIC) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            }
        } catch (NullPointerException e) {
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            e.printStackTrace();
        }
        italic = textView.getTypeface().isItalic() ? 1 : 0;
    }

    public void alignLeft() {
        textView.setGravity(Gravity.LEFT);
        alignment = 0;
    }

    /**
     * Returns this sticker so calls can be chained.
     */
    public StickerTextView setActionListener(StickerActionListener listener) {
        actionListener = listener;
        return StickerTextView.this;
    }

    public void alignRight() {
        textView.setGravity(Gravity.RIGHT);
        alignment = 2;
    }

    /**
     * Restores a saved sticker. The text is set first, because later steps work on the text shown:
     * the toggles, and setFontStyleCap, which reads textView's current text for upper or lower
     * case. The capitalisation step goes before the toggles: case 0 puts the plain text back,
     * which would drop the underline set by toggleUnderline.
     */
    public void applyTextInfo(TextInfo textInfo, boolean fromPref) {

        // The fields are loaded first, so the setters below and the rebuilt tiled background use
        // the saved values, including the saved width and height.
        width = textInfo.getWIDTH();
        height = textInfo.getHEIGHT();
        text = textInfo.getTEXT();
        fontName = textInfo.getFONT_NAME();
        textColor = textInfo.getTEXT_COLOR();
        textAlpha = textInfo.getOpacity();
        shadowColor = textInfo.getSHADOW_COLOR();
        shadowProgress = textInfo.getSHADOW_PROG();
        bgColor = textInfo.getBG_COLOR();
        bgDrawable = textInfo.getBG_DRAWABLE();
        bgAlpha = textInfo.getBG_ALPHA();
        rotation = textInfo.getROTATION();
        shadowColor = textInfo.getSHADOW_COLOR();
        shadowProgress = textInfo.getSHADOW_PROG();
        alignment = textInfo.getFontAlignment();
        bold = textInfo.getBold();
        italic = textInfo.getItalic();
        underline = textInfo.getUnderline();
        strikeThrough = textInfo.getStrick();

        plainText = text;
        setText(plainText);
        setTextFont(fontName);
        setTextColor(textColor);
        setTextAlpha(textAlpha);
        setTextShadowColor(shadowColor);
        setTextShadowProg(shadowProgress);
        // A colour of 0 is cleared on the image directly. setBgColor would reset bgDrawable to "0"
        // and lose the drawable loaded above.
        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {
            backgroundImage.setBackgroundColor(0);
        }
        if (bgDrawable.equals("0")) {
            backgroundImage.setImageBitmap(null);
        } else {
            setBgDrawable(bgDrawable);
        }
        setBgAlpha(bgAlpha);
        setRotation(textInfo.getROTATION());
        // The saved size is written into the existing layout params object.
        StickerTextView.this.getLayoutParams().width = width;
        StickerTextView.this.getLayoutParams().height = height;
        setX(textInfo.getPOS_X());
        setY(textInfo.getPOS_Y());
        // A lockUnlock of 1 means locked, and any other value means unlocked, matching the 2 or 1
        // that getTextInfo writes.
        stickerUnlocked = textInfo.isLockUnlock() == 1 ? false : true;
        setStickerLock(stickerUnlocked);

        if (alignment == 0) {
            alignLeft();
        } else if (alignment == 1) {
            alignCenter();
        } else if (alignment == 2) {
            alignRight();
        }

        fontStyleIndex = textInfo.getFontstyle();
        setFontStyleCap(textInfo.getFontstyle());
        // Each toggle flips the current state. It runs once from the base face set by setTextFont,
        // so a saved 1 turns the style on.
        if (bold == 1) {
            toggleBold();
        }
        if (italic == 1) {
            toggleItalic();
        }
        if (underline == 1) {
            toggleUnderline();
        }
        if (strikeThrough == 1) {
            toggleStrikeThrough();
        }
    }

    /**
     * Underlines by wrapping the text field in u tags and parsing it as HTML. Because the text
     * field is rebuilt, any case change or letter spacing currently shown is replaced.
     */
    public void toggleUnderline() {
        if (underlined) {
            underlined = false;
            textView.setText(Html.fromHtml(text.replace("<u>", "").replace("</u>", "")));
        } else {
            underlined = true;
            textView.setText(Html.fromHtml("<u>" + text + "</u>"));
        }
        underline = underlined ? 1 : 0;
    }

    /**
     * Stored only; the two getters return these values.
     */
    public void setMainSize(float width, float height) {
        mainWidth = width;
        mainHeight = height;
    }

    /**
     * ORs the strike-through flag into the paint flags, so repeated calls leave it set.
     */
    public void toggleStrikeThrough() {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Adds angle degrees to the current rotation.
     */
    public void rotateBy(int angle) {
        setRotation(getRotation() + angle);
        invalidate();
        requestLayout();
    }

    /**
     * Grows or shrinks evenly about the centre. Example: by = 10 becomes 20, so a width of 300
     * becomes 320 and leftMargin drops by 10. Each axis changes only while it stays above padding
     * * 2 + minimumMargin.
     */
    public void resizeBy(int by) {
        final int nwidth, nheight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                getLayoutParams();
        by *= 2;
        nwidth = getWidth() + by;
        nheight = getHeight() + by;
        if (nwidth > 0 + padding * 2 + minimumMargin) {
            layoutParams.width = nwidth;
            layoutParams.leftMargin -= by / 2;
        }
        if (nheight > 0 + padding * 2 + minimumMargin) {
            layoutParams.height = nheight;
            layoutParams.topMargin -= by / 2;
        }

        setLayoutParams(layoutParams);
        // kept for getTextInfo and the tiled background, as after a scale-handle drag
        width = layoutParams.width;
        height = layoutParams.height;
        requestLayout();

        postInvalidate();
    }

    /**
     * Forwarded from the drag helper to the listener, if one is set.
     */
    @Override
    public void onDragStart(View v, MotionEvent ev) {
        if (actionListener != null) {
            actionListener.onDragStart(v, ev);
        }
    }

    @Override
    public void onDragEnd(View v, MotionEvent ev) {
        if (actionListener != null) {
            actionListener.onDragEnd(v, ev);
        }
    }

    @Override
    public void onTouchMoveUpClick(View view) {
        if (actionListener != null) {
            actionListener.onTouchMoveUpClick(view);
        }
    }

    @Override
    public void onDragMove(View v, MotionEvent ev) {
        if (actionListener != null) {
            actionListener.onDragMove(v, ev);
        }
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public String getFontName() {
        return fontName;
    }

    public float getMainHeight() {
        return mainHeight;
    }

    public float getMainWidth() {
        return mainWidth;
    }

    /**
     * Returns the displayed text, which can differ from the text field after case changes,
     * underline or letter spacing.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Width and height come from the stored fields, not the live layout params. Position and
     * rotation are read from the view itself.
     */
    public TextInfo getTextInfo() {
        TextInfo textInfo = new TextInfo();
        textInfo.setPOS_X(getX());
        textInfo.setPOS_Y(getY());
        textInfo.setWIDTH(width);
        textInfo.setHEIGHT(height);
        textInfo.setTEXT(text);
        textInfo.setFONT_NAME(fontName);
        textInfo.setTEXT_COLOR(textColor);
        textInfo.setTEXT_ALPHA(textAlpha);
        textInfo.setSHADOW_COLOR(shadowColor);
        textInfo.setSHADOW_PROG(shadowProgress);
        textInfo.setBG_COLOR(bgColor);
        textInfo.setBG_DRAWABLE(bgDrawable);
        textInfo.setBG_ALPHA(bgAlpha);
        textInfo.setROTATION(getRotation());
        // Fields this sticker does not use are written with fixed values.
        textInfo.setXRotateProg(0);
        textInfo.setYRotateProg(0);
        textInfo.setZRotateProg(0);
        textInfo.setCurveRotateProg(0);
        textInfo.setFIELD_ONE(0);
        textInfo.setFIELD_TWO("0,0");
        textInfo.setFIELD_THREE("");
        textInfo.setFIELD_FOUR("");
        textInfo.setFontstyle(fontStyleIndex);
        textInfo.setFontAlignment(alignment);
        textInfo.setBold(bold);
        textInfo.setItalic(italic);
        textInfo.setUnderline(underline);
        textInfo.setStrick(strikeThrough);
        // 2 means unlocked and 1 means locked, the reverse of the test in applyTextInfo.
        textInfo.setLockUnlock(stickerUnlocked ? 2 : 1);
        return textInfo;
    }

    public int getTextShadowColor() {
        return shadowColor;
    }

    public int getTextShadowProg() {
        return shadowProgress;
    }

    /**
     * Spreads letters by placing a no-break space between each pair of characters. Each space is
     * scaled horizontally by (1 + spacing) / 10. Example: spacing = 4 gives 0.5, half a normal space. The
     * spaces sit at the odd indices 1, 3, 5 and so on. Text shorter than two characters gets no
     * spans.
     */
    public void applyLetterSpacing(float spacing) {
        // Built from the text field, so any case change or underline currently shown is replaced
        // by the spaced text.
        String spacedText = "";
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                CharSequence txt = "" + text.charAt(i);
                spacedText += txt;
                if (i + 1 < text.length()) {
                    CharSequence noBreakSpace = "\u00A0";

                    spacedText += noBreakSpace;
                }
            }

            SpannableString finalText = new SpannableString(spacedText);
            // Example: "abc" becomes "a b c" with a length of 5, and spans are set at indices 1
            // and 3.
            if (spacedText.toString().length() > 1) {
                for (int i = 1; i < spacedText.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((1 + spacing) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(finalText, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * spacing is added as extra pixels between lines, with the line-height multiplier kept at 1.
     */
    public void setLineSpacing(float spacing) {
        textView.setLineSpacing(spacing, 1f);

    }

    /**
     * Alignment callbacks from the drag helper, forwarded as they are.
     */
    @Override
    public void onMidX(View view) {
        if (actionListener != null) {
            actionListener.onMidX(view);
        }
    }

    @Override
    public void onMidXY(View view) {
        if (actionListener != null) {
            actionListener.onMidXY(view);
        }
    }

    @Override
    public void onMidY(View view) {
        if (actionListener != null) {
            actionListener.onMidY(view);
        }
    }

    @Override
    public void onXY(View view) {
        if (actionListener != null) {
            actionListener.onXY(view);
        }
    }

    /**
     * Used by the handles and the flip icon to report a finished change to the listener.
     */
    public void notifyTouchMoveUp() {
        if (actionListener != null) {
            actionListener.onTouchMoveUpClick(StickerTextView.this);
        }
    }

    /**
     * Each nudge method moves the sticker by 2 pixels.
     */
    public void moveLeft() {
        setX(getX() - 2);
    }

    public void moveUp() {
        setY(getY() - 2);
    }

    /**
     * Uses the system display density and rounds to a whole pixel. Example: 25 dp at density 2.75
     * gives 68.75, which rounds to 69.
     */
    public float dpToPixelsFloat(Context context, float dp) {
        context.getResources();
        return (float) (Math.round(dp
                * Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * Maps 0 to 255 onto the view alpha range 0 to 1. Example: 128 gives about 0.502.
     */
    public void setBgAlpha(int alpha) {
        backgroundImage.setAlpha((float) alpha / 255);
        bgAlpha = alpha;
    }

    /**
     * A colour and a tiled drawable are mutually exclusive: setting the colour clears the
     * drawable, and setBgDrawable clears the colour.
     */
    public void setBgColor(int color) {
        bgDrawable = "0";
        bgColor = color;
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundColor(color);
    }

    /**
     * Resolves the drawable by name in this package and tiles it to the stored width and height.
     * Any exception while building the bitmap is logged, and the earlier image stays.
     */
    public void setBgDrawable(String name) {
        bgDrawable = name;
        bgColor = 0;
        try {
            backgroundImage.setImageBitmap(createTiledBitmap(context, getResources().getIdentifier(name, "drawable", context.getPackageName()), width, height));
        } catch (Exception e) {
            ErrorLogger.log(e, e.getMessage());
        }
        // bgColor is 0 at this point, so the colour behind the tile is transparent.
        backgroundImage.setBackgroundColor(bgColor);
    }

    /**
     * Showing happens only when the border is not already visible, so repeated calls with true do
     * not replay the animation. flipIcon is not changed here.
     */
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        if (!borderVisible) {
            borderImage.setVisibility(View.GONE);
            scaleIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            rotateIcon.setVisibility(View.GONE);
            setBackgroundResource(0);
        } else if (borderImage.getVisibility() != View.VISIBLE) {
            borderImage.setVisibility(View.VISIBLE);
            scaleIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            rotateIcon.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.border_gray);
            if (firstAnimation || fromAddText) {
                textView.startAnimation(scaleAnimation);
            }
            firstAnimation = true;
        }
    }

    public void setFisrtAnimation(boolean value) {
        firstAnimation = value;
    }

    /**
     * Case 0 restores plainText. Cases 1 and 2 transform the displayed text as a plain string,
     * which drops spans such as underline or letter spacing. Any other flag changes nothing.
     */
    public void setFontStyleCap(int flag) {
        if (flag == 0) {
            textView.setText(plainText);
            fontStyleIndex = 0;
        } else if (flag == 2) {
            textView.setText(textView.getText().toString().toUpperCase());
            fontStyleIndex = 2;
        } else if (flag == 1) {
            textView.setText(textView.getText().toString().toLowerCase());
            fontStyleIndex = 1;
        }
    }

    public void setFromAddText(boolean value) {
        fromAddText = value;
    }

    /**
     * Every shadow setter reapplies the whole shadow layer from the fields, using shadowProgress
     * as the blur radius.
     */
    public void setLeftRightShadow(float dx) {
        shadowOffsetX = dx;
        textView.setShadowLayer(shadowProgress, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    /**
     * touchEnabled follows the result, which is true only when unlocked.
     */
    public void setStickerLock(boolean unlocked) {
        touchEnabled = enableTouch(unlocked);
    }

    /**
     * Updates the text field but not plainText. The zoom animation is skipped on the very first
     * call unless fromAddText is set.
     */
    public void setText(String text) {
        textView.setText(text);
        this.text = text;
        if (firstAnimation || fromAddText) {
            textView.startAnimation(zoomOutAnimation);
        }
        firstAnimation = true;
    }

    public void setTextAlpha(int alpha) {
        textView.setAlpha((float) alpha / 255);
        textAlpha = alpha;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        textColor = color;
    }

    /**
     * "default" loads a bundled asset. Any other name is first looked up as a file in the font
     * directory, and otherwise loaded from assets under font/. fontName changes only when a face
     * loads; failures, including a null name, are swallowed and the old face stays.
     */
    public void setTextFont(String name) {

        try {
            if (name.equals("default")) {
                Typeface face = Typeface.createFromAsset(context.getAssets(), "font/Default.ttf");
                textView.setTypeface(face);
                fontName = name;
            } else {

                File customFont = new File(Configure.GetFontDir(context), name);
                if (customFont.exists()) {
                    try {
                        Typeface face = Typeface.createFromFile(customFont);
                        textView.setTypeface(face);
                        fontName = name;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Typeface face = Typeface.createFromAsset(context.getAssets(), "font/" + name);
                    textView.setTypeface(face);
                    fontName = name;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setTextShadowColor(int color) {
        shadowColor = color;
        // The incoming alpha is replaced by shadowOpacity. Example: opaque black with an opacity
        // of 128 becomes half-transparent black.
        shadowColor = ColorUtils.setAlphaComponent(shadowColor, shadowOpacity);
        textView.setShadowLayer(shadowProgress, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public void setTextShadowOpacity(int opacity) {
        shadowOpacity = opacity;
        shadowColor = ColorUtils.setAlphaComponent(shadowColor, opacity);
        textView.setShadowLayer(shadowProgress, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public void setTextShadowProg(int radius) {
        shadowProgress = radius;
        textView.setShadowLayer(shadowProgress, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    public void setTopBottomShadow(float dy) {
        shadowOffsetY = dy;
        textView.setShadowLayer(shadowProgress, shadowOffsetX, dy, shadowColor);
    }

    /**
     * Truncates rather than rounds. Example: 200 dp at density 2.75 gives 550.
     */
    public int dpToPixels(Context context, int dp) {
        context.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    public void moveRight() {
        setX(getX() + 2);
    }

    public void moveDown() {
        setY(getY() + 2);
    }

    /**
     * The order matters. The child views are created before their listeners are attached, the
     * gesture detector is built before enableTouch, and the animations are loaded before any
     * delete or setText can use them.
     */
    public void init(Context context) {

        this.context = context;

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        screenRatio = (float) screenWidth / screenHeight;

        this.context = context;
        this.textView = new ResizeTextView(context);
        this.scaleIcon = new ImageView(context);
        this.borderImage = new ImageView(context);
        this.backgroundImage = new ImageView(context);
        this.flipIcon = new ImageView(context);
        this.rotateIcon = new ImageView(context);
        this.deleteIcon = new ImageView(context);

        // Sizes the handles at 25 dp and gives the sticker a default size of 200 dp square.
        handleSize = (int) dpToPixelsFloat(context, 25);
        padding = (int) dpToPixelsFloat(context, defaultLeftPadding);
        minimumMargin = (int) dpToPixelsFloat(context, defaultTopPadding);
        width = dpToPixels(context, 200);
        height = dpToPixels(context, 200);
        scaleIcon.setImageResource(R.drawable.sticker_scale);
        borderImage.setImageResource(R.drawable.sticker_border_gray);
        flipIcon.setImageResource(R.drawable.sticker_flip);
        flipIcon.setVisibility(View.GONE);
        rotateIcon.setImageResource(R.drawable.sticker_rotate);
        deleteIcon.setImageResource(R.drawable.sticker_delete1);
        LayoutParams viewLayoutParams =
                new LayoutParams(width,
                        height);
        LayoutParams textParams =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textParams.addRule(RelativeLayout.END_OF);
        } else {
            textParams.addRule(RelativeLayout.RIGHT_OF);
        }
        // The handle corners are: scale bottom right, flip top right, rotate bottom left and
        // delete top left, each with 5 px margins.
        LayoutParams scaleParams = new LayoutParams(handleSize, handleSize);
        scaleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(ALIGN_PARENT_RIGHT);
        scaleParams.setMargins(5, 5, 5, 5);
        LayoutParams flipParams = new LayoutParams(handleSize, handleSize);
        flipParams.addRule(ALIGN_PARENT_TOP);
        flipParams.addRule(ALIGN_PARENT_RIGHT);
        flipParams.setMargins(5, 5, 5, 5);

        LayoutParams rotateParams = new LayoutParams(handleSize, handleSize);
        rotateParams.addRule(ALIGN_PARENT_BOTTOM);
        rotateParams.addRule(ALIGN_PARENT_LEFT);
        rotateParams.setMargins(5, 5, 5, 5);
        LayoutParams deleteParams = new LayoutParams(handleSize, handleSize);
        deleteParams.addRule(ALIGN_PARENT_TOP);
        deleteParams.addRule(ALIGN_PARENT_LEFT);
        deleteParams.setMargins(5, 5, 5, 5);
        LayoutParams borderParams =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        setLayoutParams(viewLayoutParams);

        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The order of addView sets the drawing order: background at the bottom, then text and
        // border, with the handles on top. The scale handle is added last, so it sits topmost.
        this.addView(backgroundImage);
        backgroundImage.setLayoutParams(backgroundParams);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(textView);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(800f);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setMinTextSize(10);
        setBackgroundResource(R.drawable.sticker_gray1);
        addView(borderImage);
        borderImage.setLayoutParams(borderParams);
        borderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        borderImage.setTag("border_iv");
        addView(flipIcon);
        flipIcon.setLayoutParams(flipParams);
        // Mirrors only the text, switching rotationY between 0 and -180; the background is not
        // flipped.
        flipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setRotationY(textView.getRotationY() == -180 ? 0 : -180);
                textView.invalidate();
                requestLayout();
                notifyTouchMoveUp();
            }
        });
        addView(rotateIcon);
        rotateIcon.setLayoutParams(rotateParams);
        rotateIcon.setOnTouchListener(rotateTouchListener);
        addView(deleteIcon);
        deleteIcon.setLayoutParams(deleteParams);
        // Delete animates out first and removes the sticker from its parent when the animation
        // ends. The parent is captured now, before the removal. onDelete fires at once, without
        // waiting for the animation.
        // The border still marks the sticker as selected then, so the editor's onDelete removes it
        // (with the other selected layers) before taking its undo snapshot.
        deleteIcon.setOnClickListener(new OnClickListener() {
            public void onClick(final View view) {
                final ViewGroup viewGroup = (ViewGroup) StickerTextView.this.getParent();
                // One shared animation and listener serve both textView and backgroundImage. The
                // listener is set again on every click.
                zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        viewGroup.removeView(StickerTextView.this);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                textView.startAnimation(zoomInAnimation);
                backgroundImage.startAnimation(zoomInAnimation);
                firstAnimation = true;
                if (actionListener != null) {
                    actionListener.onDelete();
                }
                setBorderVisibility(false);
            }
        });
        addView(scaleIcon);
        scaleIcon.setLayoutParams(scaleParams);
        scaleIcon.setOnTouchListener(scaleTouchListener);
        scaleIcon.setTag("scale_iv");
        // The rotation field starts from the view's current rotation.
        rotation = getRotation();
        scaleAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.sticker_scale_anim_view);
        zoomOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.sticker_scale_zoom_out_view);
        zoomInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.sticker_scale_zoom_in_view);

        initGestureDetector();
        // stickerUnlocked is true at construction, so a new sticker starts draggable.
        touchEnabled = stickerUnlocked ? enableTouch(true) : enableTouch(false);
    }

    /**
     * Scales the position and the stored width and height by the given factors. Example: 0.5 turns
     * X 400 into 200 and a stored width of 300 into 150. The stored fields themselves stay
     * unchanged.
     */
    public void scaleBy(float scaleX, float scaleY) {
        setX(getX() * scaleX);
        setY(getY() * scaleY);
        StickerTextView.this.getLayoutParams().width = (int) (width * scaleX);
        StickerTextView.this.getLayoutParams().height = (int) (height * scaleY);
    }

    /**
     * Implemented by the host to react to sticker gestures, deletion and double taps.
     */
    public interface StickerActionListener {
        void onDelete();

        void onDoubleTap();

        void onTouchMoveUpClick(View view);

        void onDragMove(View view, MotionEvent motionEvent);

        void onDragStart(View view, MotionEvent motionEvent);

        void onDragEnd(View view, MotionEvent motionEvent);

        void onRotateStart(View view, MotionEvent motionEvent);

        void onRotateMove(View view, MotionEvent motionEvent);

        void onRotateEnd(View view, MotionEvent motionEvent);

        void onScaleStart(View view, MotionEvent motionEvent);

        void onScaleMove(View view, MotionEvent motionEvent);

        void onScaleEnd(View view, MotionEvent motionEvent);

        void onMidX(View view);

        void onXY(View view);

        void onMidY(View view);

        void onMidXY(View view);
    }

    /**
     * Handle gesture phase: 0 means scale started, 1 rotate started, 3 moved and 2 ended.
     */
    int touchState = 0;
    boolean editable = false;
    float mainWidth = 0, mainHeight = 0;

    /**
     * Fed to the touch helper through enableTouch. A double tap is passed on to the listener.
     */
    class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (actionListener != null) {
                actionListener.onDoubleTap();
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
        }
    }


}
