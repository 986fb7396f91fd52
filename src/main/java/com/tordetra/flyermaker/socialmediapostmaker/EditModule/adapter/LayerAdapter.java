/*
 * Backs a drag-to-reorder list of the editor's layers, where each entry pairs a Long row id with
 * the layer's view on the canvas. Binding a row builds its thumbnail from the layer: a cropped
 * render of an image layer, or the text, font, colour and background of a text sticker. It also
 * sets the lock icon from the layer's locked or touchEnabled flag and wires a tap on that icon to
 * flip the flag. On the first bind while the isIntro preference is unset, it runs a chained guide
 * over the lock and move icons and stores isIntro as true.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.layers.ImageLayerView;
import com.tordetra.flyermaker.socialmediapostmaker.sticker.StickerTextView;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.view.ResizeTextView;
import com.woxthebox.draglistview.DragItemAdapter;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.DismissListener;

import java.util.ArrayList;

public class LayerAdapter extends DragItemAdapter<Pair<Long, View>, LayerAdapter.LayerViewHolder> {
    private final int itemLayout;
    private final int dragHandleId;
    private final boolean dragOnLongPress;
    Activity activity;
    private final PreferenceClass prefs;
    /**
     * Stays 0 until a bind starts the guide and is set to 1 there, so the guide starts at most
     * once per adapter.
     */
    int introStep = 0;
    /**
     * Every bind rewrites these from that row's lock state, and the guide uses them as its titles.
     */
    String lockHint, unlockHint;


    public LayerAdapter(Activity activity, ArrayList<Pair<Long, View>> list, int itemLayoutId, int dragHandleId, boolean dragOnlyLongPress) {
        this.itemLayout = itemLayoutId;
        this.dragHandleId = dragHandleId;
        this.activity = activity;
        this.dragOnLongPress = dragOnlyLongPress;
        prefs = new PreferenceClass(activity);
        // Hands the list to DragItemAdapter as mItemList, which getUniqueItemId and
        // onBindViewHolder read.
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The row id is the pair's first value, not its position, so a row keeps its id when it is
        // dragged elsewhere.
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final View item = mItemList.get(position).second;
        try {
            // Cleared first, so a row whose thumbnail can't be built shows nothing of the layer
            // that a recycled holder showed before.
            holder.layerImage.setImageResource(R.drawable.trans);
            holder.autoFitTextView.setText(" ");


            if (item instanceof ImageLayerView) {
                // The first child of an image layer is treated as its ImageView. Rendering it at
                // full view size captures what is on screen, including any empty margin around the
                // picture.
                View view = ((ImageLayerView) item).getChildAt(0);
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                float[] values = new float[9];
                ((ImageView) view).getImageMatrix().getValues(values);
                // The matrix scale times the drawable's intrinsic size gives the drawn size.
                // Example: a 200x100 drawable at scale 1.5 is drawn at 300x150, so in a 300x300
                // view the crop starts at (0, 75).
                float scalex = values[Matrix.MSCALE_X];
                float scaley = values[Matrix.MSCALE_Y];
                final Drawable drawable = ((ImageView) view).getDrawable();
                final int origW = drawable.getIntrinsicWidth();
                final int origH = drawable.getIntrinsicHeight();
                final int actW = Math.round(origW * scalex);
                final int actH = Math.round(origH * scaley);

                // crop the rendered view to the centered area covered by the scaled drawable
                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - actW) / 2, (bitmap.getHeight() - actH) / 2, actW, actH);
                holder.layerImage.setImageBitmap(croppedBitmap);
                // Copies the layer's Y rotation so that a flipped image also looks flipped in the
                // list.
                holder.layerImage.setRotationY(view.getRotationY());
                // The tag keeps this row's pair on the thumbnail view.
                holder.layerImage.setTag(mItemList.get(position));
                holder.layerImage.setAlpha(1f);
                holder.autoFitTextView.setText(" ");

            }

            if (item instanceof StickerTextView) {

                // Child 1 of a text sticker is cast to ResizeTextView, and its text, typeface and
                // colours are copied so the row previews the styled text.
                holder.autoFitTextView.setText(((ResizeTextView) ((StickerTextView) item).getChildAt(1)).getText());
                holder.autoFitTextView.setTypeface(((ResizeTextView) ((StickerTextView) item).getChildAt(1)).getTypeface());
                holder.autoFitTextView.setTextColor(((ResizeTextView) ((StickerTextView) item).getChildAt(1)).getTextColors());
                holder.autoFitTextView.setGravity(Gravity.CENTER);
                holder.autoFitTextView.setMinTextSize(10.0f);


                // A non-zero background colour wins over a background drawable. The colour fills a
                // 150x150 bitmap that is faded by BG_ALPHA; for example, 128 gives about 0.5
                // opacity.
                if (((StickerTextView) item).getTextInfo().getBG_COLOR() != 0) {

                    Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(((StickerTextView) item).getTextInfo().getBG_COLOR());
                    holder.layerImage.setImageBitmap(bitmap);
                    holder.layerImage.setAlpha(((StickerTextView) item).getTextInfo().getBG_ALPHA() / 255.0F);


                } else {

                    // The string "0" means no background drawable, and the row shows the
                    // transparent image at full opacity.
                    if (((StickerTextView) item).getTextInfo().getBG_DRAWABLE().equals("0")) {
                        holder.layerImage.setAlpha(1f);
                        holder.layerImage.setImageResource(R.drawable.trans);
                    } else {
                        // Any other string is looked up as a drawable resource name in this
                        // package and passed at 150x150 to DimensionUtils.loadBitmap.
                        holder.layerImage.setImageBitmap(DimensionUtils.loadBitmap(activity, activity.getResources().
                                        getIdentifier(((StickerTextView) item).getTextInfo().getBG_DRAWABLE(),

                                                "drawable",
                                                activity.getPackageName())
                                , 150, 150));
                        holder.layerImage.setAlpha(((StickerTextView) item).getTextInfo().getBG_ALPHA() / 255.0F);
                    }
                }

            }

        } catch (Exception e) {
            // Any failure while building the thumbnail leaves the row blank, but the lock icon
            // below is still set.
            e.printStackTrace();
        }
        // An image layer that is locked gets ic_unlock, and an unlocked one gets ic_lock. A text
        // sticker with touchEnabled gets ic_unlock, and one without gets ic_lock. The two hint
        // strings swap with the state, giving the guide's first and second titles.
        if (item instanceof ImageLayerView) {
            if (((ImageLayerView) item).locked) {
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                lockHint = "Tap to lock";
                unlockHint = "Tap to Unlock";
            } else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
                lockHint = "Tap to Unlock";
                unlockHint = "Tap to lock";
            }
        }
        if (item instanceof StickerTextView) {
            if (((StickerTextView) item).touchEnabled) {
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                lockHint = "Tap to lock";
                unlockHint = "Tap to Unlock";
            } else {
                holder.lockIcon.setImageResource(R.drawable.ic_lock);
                lockHint = "Tap to Unlock";
                unlockHint = "Tap to lock";
            }
        }

        // one-time guide over the lock and move controls of the first bound layer
        if (!prefs.getBoolean("isIntro", false) && introStep == 0) {

            // The three guides are chained through dismiss callbacks. Closing the first taps the
            // lock icon and shows unlockHint. Closing the second taps it again, returning the
            // layer to its starting state, and then highlights the move handle. Skipping either of
            // the first two stores isIntro.
            new FancyShowCaseView.Builder(activity).focusOn(holder.lockIcon).title(lockHint).dismissListener(new DismissListener() {

                @Override
                public void onSkipped(String id) {

                    if (!prefs.getBoolean("isIntro", false)) {

                        SharedPreferences.Editor editor = prefs.getPrefernce().edit();
                        editor.putBoolean("isIntro", true);
                        editor.apply();
                    }

                }

                @Override
                public void onDismiss(String id) {
                    // performClick runs the lock listener set further down in this bind, so the
                    // layer really toggles while the guide is open.
                    holder.lockIcon.performClick();
                    new FancyShowCaseView.Builder(activity).focusOn(holder.lockIcon).title(unlockHint).dismissListener(new DismissListener() {

                        @Override
                        public void onSkipped(String id) {

                            if (!prefs.getBoolean("isIntro", false)) {

                                SharedPreferences.Editor editor = prefs.getPrefernce().edit();
                                editor.putBoolean("isIntro", true);
                                editor.apply();
                            }

                        }

                        @Override
                        public void onDismiss(String id) {
                            holder.lockIcon.performClick();
                            new FancyShowCaseView.Builder(activity).focusOn(holder.moveHandle).title("Tap and hold to move layer up and down").build().show();


                        }

                    }).build().show();
                }
            }).build().show();

            // Marked as soon as the guide is shown rather than when it closes. Rebinding other
            // rows while it is open therefore starts no second guide, and the stored preference
            // keeps later adapters from showing it.
            introStep = 1;
            if (!prefs.getBoolean("isIntro", false)) {

                SharedPreferences.Editor editor = prefs.getPrefernce().edit();
                editor.putBoolean("isIntro", true);
                editor.apply();
            }
        }

        // Each bind sets a new listener bound to this row's layer, so a recycled holder toggles
        // the layer it now shows.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (item instanceof ImageLayerView) {

                    if (((ImageLayerView) item).locked) {
                        ((ImageLayerView) item).locked = ((ImageLayerView) item).setLocked(false);
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((ImageLayerView) item).locked = ((ImageLayerView) item).setLocked(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                        // This changes introStep only before a guide has started in this adapter
                        // and while isIntro is unset.
                        if (!prefs.getBoolean("isIntro", false)) {
                            if (introStep == 0) {
                                introStep = 1;

                            }

                        }
                    }

                }
                if (item instanceof StickerTextView) {

                    if (((StickerTextView) item).touchEnabled) {
                        ((StickerTextView) item).touchEnabled = ((StickerTextView) item).enableTouch(false);
                        holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((StickerTextView) item).touchEnabled = ((StickerTextView) item).enableTouch(true);
                        holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    }

                }

            }
        });

    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is the one the caller passed in, and it must contain the ids that
        // LayerViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new LayerViewHolder(view);
    }

    class LayerViewHolder extends DragItemAdapter.ViewHolder {
        TextView label;
        ImageView layerImage;
        ImageView lockIcon;
        ImageView moveHandle;
        ResizeTextView autoFitTextView;

        LayerViewHolder(final View itemView) {
            // dragHandleId names the child view that starts a drag, and dragOnLongPress sets
            // whether a drag waits for a long press.
            super(itemView, dragHandleId, dragOnLongPress);
            label = itemView.findViewById(R.id.text);
            layerImage = itemView.findViewById(R.id.image1);
            lockIcon = itemView.findViewById(R.id.img_lock);
            moveHandle = itemView.findViewById(R.id.img_updown);
            autoFitTextView = itemView.findViewById(R.id.auto_fit_edit_text);

        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Returning true reports the long click as handled.
            return true;
        }

        @Override
        public void onItemClicked(View v) {
        }
    }
}
