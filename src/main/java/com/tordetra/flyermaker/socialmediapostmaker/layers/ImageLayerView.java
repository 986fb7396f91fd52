/*
 * Draws one image layer and lets the user move, rotate, resize, tint and hue-shift it, passing
 * each gesture on to a StickerListener. The constructor builds the children and wires them up: the
 * rotate and scale handles go to rotate and scale, and the body goes to a StickerTouchHelper.
 * setComponentInfo and getComponentInfo move the layer's state into and out of an ElementInfo for
 * saving and undo. rotate and scale both use centerX and centerY, which takeCentre sets on the
 * handle's ACTION_DOWN, so their ACTION_MOVE maths relies on that earlier DOWN. Colour and hue
 * both go through applyFilter, where a non-zero colour takes precedence.
 */
package com.tordetra.flyermaker.socialmediapostmaker.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.model.ElementInfo;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTouchHelper;

import java.io.File;

/**
 * An image layer (sticker) on the editor's canvas. Child 0 is the image; a border and delete,
 * rotate and scale handles show while it is selected (border visible). The body drags the layer
 * (StickerTouchHelper) while touch is enabled ({@link #locked} true). Its state goes in and out as an ElementInfo.
 */
public class ImageLayerView extends RelativeLayout {
    /** True while touch moves the layer (the layers list's lock icon shows "unlocked"). */
    public boolean locked = true;
    /**
     * The children are added in this order, so the border draws over the image and the handles
     * draw over both.
     */
    private final ImageView imageView, borderImage, deleteIcon, rotateIcon, scaleIcon;
    private final int handleSize;
    private StickerListener listener;
    private boolean borderVisible;
    private boolean fromAddText;
    /**
     * alphaProg runs from 0 to 255 for setImageAlpha, hueProg is in degrees, and a color of 0
     * means no tint.
     */
    private int alphaProg = 255, hueProg, color;
    /**
     * These defaults are non-null, so loadImage's isEmpty checks work even before setComponentInfo
     * is called.
     */
    private String resId = "", stickerPath = "", colorType = "", type = "STICKER", fieldTwo = "";
    private int fieldOne;
    private Bitmap bitmap;
    private float canvasWidth, canvasHeight, offsetX, offsetY;
    private int parentWidth, parentHeight;
    /**
     * Kept in a field so setLocked can detach and later reattach the same helper.
     */
    private final View.OnTouchListener bodyTouch;
    /**
     * Set when a handle receives ACTION_DOWN and read by that handle's following MOVE events.
     */
    private float centerX, centerY, angleOffset, startDistance;
    private int startWidth, startHeight;

    /** What the layer reports to the editor. */
    public interface StickerListener {
        void onDelete();

        void onDragStart(View view, MotionEvent event);

        void onDragMove(View view, MotionEvent event);

        void onTouch(View view, MotionEvent event);

        void onTouchMoveUpClick(View view);

        void onRotateStart(View view, MotionEvent event);

        void onRotateMove(View view, MotionEvent event);

        void onRotateEnd(View view, MotionEvent event);

        void onScaleStart(View view, MotionEvent event);

        void onScaleMove(View view, MotionEvent event);

        void onScaleEnd(View view, MotionEvent event);

        void onMidX(View view);

        void onMidY(View view);

        void onMidXY(View view);

        void onXY(View view);
    }

    public ImageLayerView(Context context) {
        this(context, false);
    }

    public ImageLayerView(Context context, boolean editable) {
        super(context);
        handleSize = DimensionUtils.dpToPx(context, 25);
        imageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The image is inset by half a handle on each side. Each corner handle is handleSize
        // square and pinned to a corner of the layer, so its centre lands exactly on the image's
        // corner.
        imageParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(imageView, imageParams);
        borderImage = new ImageView(context);
        borderImage.setImageResource(R.drawable.sticker_border_gray);
        borderImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The border copies the image's params, margins included, so it frames exactly the image
        // area.
        addView(borderImage, new LayoutParams(imageParams));
        deleteIcon = handle(context, R.drawable.sticker_delete1, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotateIcon = handle(context, R.drawable.sticker_rotate, ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM);
        scaleIcon = handle(context, R.drawable.sticker_scale, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        // Hides the handles, removes the layer from its parent, and only then notifies the
        // listener, so onDelete sees a canvas without this layer.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setBorderVisibility(false);
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) parent.removeView(ImageLayerView.this);
                if (listener != null) listener.onDelete();
            }
        });
        rotateIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rotate(event);
            }
        });
        scaleIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scale(event);
            }
        });
        // The layer starts unselected, with border and handles hidden until a drag begins.
        setBorderVisibility(false);
        // A drag start or drag end selects the layer by showing the border. The end of a drag
        // reaches the editor as onTouch, not as a separate drag-end call.
        bodyTouch = new StickerTouchHelper().setEnabled(true).setCallback(new StickerTouchHelper.TouchCallback() {
            @Override
            public void onDragStart(View view, MotionEvent event) {
                setBorderVisibility(true);
                if (listener != null) listener.onDragStart(view, event);
            }

            @Override
            public void onDragMove(View view, MotionEvent event) {
                if (listener != null) listener.onDragMove(view, event);
            }

            @Override
            public void onDragEnd(View view, MotionEvent event) {
                setBorderVisibility(true);
                if (listener != null) listener.onTouch(view, event);
            }

            @Override
            public void onTouchMoveUpClick(View view) {
                if (listener != null) listener.onTouchMoveUpClick(view);
            }

            @Override
            public void onMidX(View view) {
                if (listener != null) listener.onMidX(view);
            }

            @Override
            public void onMidY(View view) {
                if (listener != null) listener.onMidY(view);
            }

            @Override
            public void onMidXY(View view) {
                if (listener != null) listener.onMidXY(view);
            }

            @Override
            public void onXY(View view) {
                if (listener != null) listener.onXY(view);
            }
        });
        setOnTouchListener(bodyTouch);
    }

    private ImageView handle(Context context, int drawable, int horizontal, int vertical) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawable);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        // Two align rules pin the icon to one corner of the layer.
        params.addRule(horizontal);
        params.addRule(vertical);
        addView(icon, params);
        return icon;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Without the body listener the layer cannot be dragged. The handles keep their own listeners.
     * The method returns the value it was given.
     */
    public boolean setLocked(boolean enable) {
        locked = enable;
        setOnTouchListener(enable ? bodyTouch : null);
        return enable;
    }

    public void setFromAddText(boolean fromAddText) {
        this.fromAddText = fromAddText;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        int visibility = visible ? VISIBLE : GONE;
        borderImage.setVisibility(visibility);
        deleteIcon.setVisibility(visibility);
        rotateIcon.setVisibility(visibility);
        scaleIcon.setVisibility(visibility);
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /** Places the layer and shows its image and look as the ElementInfo gives them. */
    public void setComponentInfo(ElementInfo info) {
        // A null resource id or path is stored as an empty string, so loadImage can test both with
        // isEmpty.
        resId = info.getRES_ID() == null ? "" : info.getRES_ID();
        stickerPath = info.getSTKR_PATH() == null ? "" : info.getSTKR_PATH();
        colorType = info.getCOLORTYPE();
        type = info.getTYPE();
        fieldOne = info.getFIELD_ONE();
        fieldTwo = info.getFIELD_TWO();
        bitmap = info.getBITMAP();
        ViewGroup.LayoutParams params = getLayoutParams();
        // A layer not yet added to a parent has no params, so RelativeLayout params are created at
        // the saved size.
        if (params == null) {
            setLayoutParams(new RelativeLayout.LayoutParams(info.getWIDTH(), info.getHEIGHT()));
        } else {
            params.width = info.getWIDTH();
            params.height = info.getHEIGHT();
            setLayoutParams(params);
        }
        setX(info.getPOS_X());
        setY(info.getPOS_Y());
        setRotation(info.getROTATION());
        // If no image can be loaded, the ImageView keeps whatever it showed before.
        Bitmap image = loadImage();
        if (image != null) {
            imageView.setImageBitmap(image);
        }
        // The colour is stored first and then setHueProg runs applyFilter. A saved non-zero colour
        // therefore overrides the saved hue.
        setAlphaProg(info.getSTC_OPACITY());
        color = info.getSTC_COLOR();
        setHueProg(info.getSTC_HUE());
    }

    /**
     * Tries four sources in order: a file at stickerPath, a drawable in this package named resId,
     * a file whose path is resId, and finally the bitmap taken from the ElementInfo, which may be
     * null.
     */
    private Bitmap loadImage() {
        if (!stickerPath.isEmpty() && new File(stickerPath).exists()) {
            return BitmapFactory.decodeFile(stickerPath);
        }
        if (!resId.isEmpty()) {
            // getIdentifier returns 0 when no drawable has that name, which sends a path stored in
            // resId on to the file check below.
            int id = getResources().getIdentifier(resId, "drawable", getContext().getPackageName());
            if (id != 0) {
                return BitmapFactory.decodeResource(getResources(), id);
            }
            if (new File(resId).exists()) {
                return BitmapFactory.decodeFile(resId);
            }
        }
        return bitmap;
    }

    public ElementInfo getComponentInfo() {
        ElementInfo info = new ElementInfo();
        info.setPOS_X(getX());
        info.setPOS_Y(getY());
        // The layout params are preferred because resizeBy and scale change them directly, while
        // the measured size only catches up after the next layout pass.
        info.setWIDTH(getLayoutParams() != null ? getLayoutParams().width : getWidth());
        info.setHEIGHT(getLayoutParams() != null ? getLayoutParams().height : getHeight());
        info.setROTATION(getRotation());
        info.setRES_ID(resId);
        info.setTYPE(type);
        info.setSTC_OPACITY(alphaProg);
        info.setSTC_COLOR(color);
        info.setSTC_HUE(hueProg);
        info.setSTKR_PATH(stickerPath);
        info.setCOLORTYPE(colorType);
        info.setFIELD_ONE(fieldOne);
        info.setFIELD_TWO(fieldTwo);
        info.setBITMAP(bitmap);
        return info;
    }

    /** The state kept in an undo/redo snapshot. */
    public ElementInfo getComponentInfoUR() {
        return getComponentInfo();
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alpha) {
        alphaProg = alpha;
        // setImageAlpha takes values from 0 (transparent) to 255 (opaque).
        imageView.setImageAlpha(alpha);
    }

    public int getHueProg() {
        return hueProg;
    }

    /** Turns the image's hue by the given degrees (shown while no colour is set). */
    public void setHueProg(int hue) {
        hueProg = hue;
        applyFilter();
    }

    public int getColor() {
        return color;
    }

    /** Colours the image's shape with the colour; 0 shows its own colours again. */
    public void setColor(int color) {
        this.color = color;
        applyFilter();
    }

    private void applyFilter() {
        // SRC_ATOP paints the colour only where the image has pixels and keeps their alpha, so the
        // shape shows as a flat fill. The hue matrix is not applied in this case.
        if (color != 0) {
            imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        } else {
            // Hue rotation around the luminance weights 0.213, 0.715 and 0.072. At 0 degrees, cos
            // is 1 and sin is 0, so every row reduces to the identity and the image's original
            // colours show.
            ColorMatrix matrix = new ColorMatrix();
            float cos = (float) Math.cos(Math.toRadians(hueProg));
            float sin = (float) Math.sin(Math.toRadians(hueProg));
            float lr = 0.213f, lg = 0.715f, lb = 0.072f;
            matrix.set(new float[]{
                    lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                    lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f), 0, 0,
                    lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                    0, 0, 0, 1, 0});
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    public void moveLeft() {
        // Each nudge moves the layer 2 px in its parent's coordinates.
        setX(getX() - 2);
    }

    public void moveRight() {
        setX(getX() + 2);
    }

    public void moveUp() {
        setY(getY() - 2);
    }

    public void moveDown() {
        setY(getY() + 2);
    }

    public void rotateBy(int degrees) {
        setRotation(getRotation() + degrees);
    }

    /** Grows (or shrinks) each side by 2 * by pixels, keeping the centre. */
    public void resizeBy(int by) {
        // This requires layout params, so the layer must already be placed by setComponentInfo or
        // be inside a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = params.width + 2 * by;
        int height = params.height + 2 * by;
        // Sizes at or below twice the handle size are refused, so the handles never overlap. For
        // example, with handleSize 65, a 134 px side shrinking by 2 would become 130 and is
        // rejected.
        if (width <= handleSize * 2 || height <= handleSize * 2) {
            return;
        }
        params.width = width;
        params.height = height;
        // The size grows by 2 * by, split evenly between both sides, so moving x and y back by by
        // keeps the centre fixed.
        setX(getX() - by);
        setY(getY() - by);
        setLayoutParams(params);
    }

    /** Scales the position and the size by separate x and y factors. */
    public void scaleBy(float scaleX, float scaleY) {
        // Position is scaled from the parent's origin, which suits scaling a whole canvas. For
        // example, x 100 and width 200 with scaleX 1.5 become x 150 and width 300. The int cast
        // truncates the sizes.
        setX(getX() * scaleX);
        setY(getY() * scaleY);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (params.width * scaleX);
        params.height = (int) (params.height * scaleY);
        setLayoutParams(params);
    }

    public void setScale(float scaleX, float scaleY) {
        scaleBy(scaleX, scaleY);
    }

    public void setCanvasSize(float width, float height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /** The size of the container the canvas sits in. */
    public void setMainSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    public void setParentSize(int width, int height) {
        setMainSize(width, height);
    }

    public void resizeCanvas(int width, int height) {
        setMainSize(width, height);
    }

    public void resizeCanvasTo(int width, int height) {
        setMainSize(width, height);
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    private boolean rotate(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                takeCentre();
                // angleOffset keeps the layer from jumping to the finger's angle. For example,
                // with rotation 30 and the touch at 135 degrees, the offset is -105; moving the
                // finger to 145 degrees then sets the rotation to 40.
                angleOffset = getRotation() - angleOf(event);
                if (listener != null) listener.onRotateStart(this, event);
                return true;
            case MotionEvent.ACTION_MOVE:
                setRotation(angleOf(event) + angleOffset);
                if (listener != null) listener.onRotateMove(this, event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRotateEnd(this, event);
                    // When the gesture ends the editor also receives onTouchMoveUpClick, the same
                    // call a finished body drag can send.
                    listener.onTouchMoveUpClick(this);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean scale(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                takeCentre();
                // The start distance is at least 1, so the ratio in MOVE never divides by zero
                // when the finger starts on the centre.
                startDistance = Math.max(1, distanceOf(event));
                startWidth = getLayoutParams().width;
                startHeight = getLayoutParams().height;
                if (listener != null) listener.onScaleStart(this, event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The factor is the finger's current distance from the centre divided by its
                // starting distance. Starting 100 px away at 300x200 and moving to 150 px gives a
                // factor of 1.5 and a size of 450x300.
                float factor = distanceOf(event) / startDistance;
                int width = (int) (startWidth * factor);
                int height = (int) (startHeight * factor);
                // Sizes that would not exceed two handles are skipped, but the listener still
                // hears the move.
                if (width > handleSize * 2 && height > handleSize * 2) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Shifting by half the change keeps the centre in place. For example, width
                    // going from 300 to 450 moves x left by 75.
                    setX(getX() - (width - params.width) / 2f);
                    setY(getY() - (height - params.height) / 2f);
                    params.width = width;
                    params.height = height;
                    setLayoutParams(params);
                }
                if (listener != null) listener.onScaleMove(this, event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onScaleEnd(this, event);
                    // As with rotation, the editor also receives onTouchMoveUpClick after the
                    // scale ends.
                    listener.onTouchMoveUpClick(this);
                }
                return true;
            default:
                return true;
        }
    }

    /** The layer's centre on screen, which its rotation (about that centre) leaves in place. */
    private void takeCentre() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        // The centre is the parent's screen origin plus the layer's x and y plus half its size.
        // Rotation turns about the view's pivot, which is its centre by default, so it does not
        // move this point.
        centerX = location[0] + getX() + getWidth() / 2f;
        centerY = location[1] + getY() + getHeight() / 2f;
    }

    private float angleOf(MotionEvent event) {
        // The angle uses raw screen coordinates, the same space as centerX and centerY, and is
        // returned in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    private float distanceOf(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }
}
