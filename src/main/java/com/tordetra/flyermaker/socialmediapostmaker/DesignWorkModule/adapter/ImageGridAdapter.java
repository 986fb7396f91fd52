/*
 * Feeds a two-column grid of thumbnails from a list kept as given (the caller's Uri list or a view
 * over the File array), loading each entry with Glide. Taps and long presses go to callbacks set
 * after construction, and each reports the position the holder has at the moment of the touch.
 */
package com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.callback.ItemClickCallback;
import com.tordetra.flyermaker.socialmediapostmaker.callback.ItemSelectCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved images of "My designs" (content URIs or files), each half the given width wide: a tap
 * reports its index to the click callback, a long press its position to the select callback, if
 * one is set.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    private final Context context;
    private final List<?> images;
    private final int width;
    private ItemClickCallback itemClickCallback;
    private ItemSelectCallback<ArrayList<String>, Integer, String, Context> itemSelectCallback;

    /**
     * The cast makes this call pick the private List<?> constructor; without it the call would
     * match this constructor itself and fail to compile.
     */
    public ImageGridAdapter(Context context, ArrayList<Uri> uris, int width) {
        this(context, (List<?>) uris, width);
    }

    public ImageGridAdapter(Context context, File[] files, int width) {
        // Arrays.asList wraps the array without copying, so the list is fixed in size and follows
        // later writes to the array.
        this(context, Arrays.asList(files), width);
    }

    private ImageGridAdapter(Context context, List<?> images, int width) {
        this.context = context;
        this.images = images;
        this.width = width;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        itemClickCallback = callback;
    }

    public void setItemSelectCallback(ItemSelectCallback<ArrayList<String>, Integer, String, Context> callback) {
        itemSelectCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This is set on every bind because holders are reused; for example, a width of 1070 px
        // gives cells 535 px wide.
        holder.image.getLayoutParams().width = width / 2;
        Glide.with(context).load(images.get(position)).into(holder.image);
        // The position is read at tap time, so a row that has moved reports where it is now; the
        // message is always empty.
        holder.itemView.setOnClickListener(v -> itemClickCallback.onItemClick(holder.getAdapterPosition(), ""));
        holder.itemView.setOnLongClickListener(v -> {
            // the Edit screen (WorkDesignActivity) sets no select callback
            if (itemSelectCallback == null) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
            ArrayList<String> names = new ArrayList<>();
            // Each entry becomes its toString form, a File's path or a Uri's string, so the
            // callback gets every image and the pressed position, not just the pressed one.
            for (Object image : images) {
                names.add(image.toString());
            }
            itemSelectCallback.onItemSelected(names, holder.getAdapterPosition(), "", context);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgDesign);
        }
    }
}
