/*
 * Shows a progress bar while Glide loads a URL into an ImageView, and hides the bar whether the
 * load succeeds or fails.
 */
package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/** Loads an image URL into an ImageView with Glide, showing the progress bar until the load ends. */
public class ImageLoader {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public ImageLoader(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public void load(String url, RequestOptions options) {
        // The bar is made visible before the request starts, and one of the two listener callbacks
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(imageView.getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide carry on as usual. On failure the error drawable from
                // options, if any, is still shown; on success the image is still set on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }
}
