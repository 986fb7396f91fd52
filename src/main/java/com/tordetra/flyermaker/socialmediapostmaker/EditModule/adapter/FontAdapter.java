/*
 * Binds a list of font file names to rows built in code. Each bind resolves the name to a
 * Typeface, first in the app's font directory and then under the assets. A tap passes the list,
 * the position and the name to the select callback when one is set.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.callback.ItemSelectCallback;
import com.tordetra.flyermaker.socialmediapostmaker.utils.Configure;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's font list: each row shows the font's name in that font (a downloaded font file, else
 * the asset font/<name>); a tap hands the name to the callback.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private final Context context;
    private final ArrayList<String> fontNames;
    private ItemSelectCallback<ArrayList<String>, Integer, String, Activity> itemSelectCallback;

    public FontAdapter(Context context, ArrayList<String> fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    public void setItemSelectCallback(ItemSelectCallback<ArrayList<String>, Integer, String, Activity> callback) {
        itemSelectCallback = callback;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // This gives 8 dp of padding in pixels, while setTextSize below takes scaled pixels.
        int pad = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        String name = fontNames.get(position);
        // Drops the last dot and what follows it: "Roboto-Bold.ttf" shows as "Roboto-Bold",
        // "a.b.otf" as "a.b", and a name with no dot is unchanged.
        holder.name.setText(name.replaceFirst("\\.[^.]*$", ""));
        holder.name.setTypeface(typefaceOf(name));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, and NO_POSITION means the holder is no longer
                // bound to a row, so that tap is ignored.
                int pos = holder.getAdapterPosition();
                if (itemSelectCallback != null && pos != RecyclerView.NO_POSITION) {
                    // Passes the whole list so the callback can index it; a context that is not an
                    // Activity is passed as null.
                    itemSelectCallback.onItemSelected(fontNames, pos, fontNames.get(pos),
                            context instanceof Activity ? (Activity) context : null);
                }
            }
        });
    }

    /**
     * Creates a new Typeface on every call, with no cache; a downloaded file takes precedence over
     * an asset of the same name.
     */
    private Typeface typefaceOf(String name) {
        try {
            File downloaded = new File(Configure.GetFontDir(context), name);
            if (downloaded.exists()) {
                return Typeface.createFromFile(downloaded);
            }
            return Typeface.createFromAsset(context.getAssets(), "font/" + name);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
