/*
 * Shows sticker thumbnails in a grid and, on tap, hands a local file path for the full sticker to
 * the hosting StickerForActivity. The full image is looked up under the app's files directory at
 * cat/<sticker id>/<last URL segment>. If it is there, it is used at once; otherwise it is fetched
 * with AndroidNetworking and delivered from the download callback. A single shared canDownload
 * flag lets only one download run at a time. A loading row can be appended with showLoadingItem
 * and removed with hideLoadingItem, and hasPlaceholder tells getItemViewType to render the last
 * row as that row.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.model.StickerImage;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cleared when a download starts and set back in both download callbacks, so a tap made while
     * a download is running only shows "Please wait..".
     */
    private boolean canDownload = true;
    private Context context;
    /**
     * True between showLoadingItem and hideLoadingItem; only while it is true can the last row get
     * view type 1.
     */
    private boolean hasPlaceholder = false;

    private PreferenceClass preferences;
    private ArrayList<StickerImage> stickers;

    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View view) {
            super(view);
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView thumbImage;
        public ProgressBar progressBar;

        public StickerViewHolder(View view) {
            super(view);
            this.cardView = view.findViewById(R.id.cv_category);
            this.thumbImage = view.findViewById(R.id.img_thumb_st);
            this.progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The context must be a StickerForActivity, because showSticker casts it to deliver the chosen
     * path.
     */
    public StickerAdapter(Context context) {
        this.context = context;
        this.stickers = new ArrayList<>();
        this.preferences = new PreferenceClass(context);
    }

    /**
     * Keeps the text after the last '/', then cuts at the first '?' and then at the first '#'. For
     * example, "a/b/c.png?v=2#x" becomes "c.png?v=2#x" and then "c.png". With no '/', lastIndexOf
     * gives -1, so the whole string is kept.
     */
    public static String fileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1).split("\\?")[0].split("#")[0];
    }

    private RecyclerView.ViewHolder createStickerHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        return new StickerViewHolder(layoutInflater.inflate(R.layout.item_st_image, viewGroup, false));
    }

    /**
     * The file argument must name dirPath/fileName, because onDownloadComplete checks that object
     * and not the download target. If it does not exist after completion, nothing is shown.
     */
    public void downloadSticker(String url, String dirPath, String fileName, final File file) {
        AndroidNetworking.download(url, dirPath, fileName).build().startDownload(new DownloadListener() {
            @Override
            public void onError(ANError error) {
                StickerAdapter.this.canDownload = true;
                Toast.makeText(StickerAdapter.this.context, "Network Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadComplete() {
                StickerAdapter.this.canDownload = true;
                if (file.exists()) {
                    StickerAdapter.this.showSticker(file.getPath());
                }
            }
        });
    }

    /**
     * Each item is reported as inserted at the end, so RecyclerView animates only that row.
     */
    public void addSticker(StickerImage sticker) {
        this.stickers.add(sticker);
        notifyItemInserted(this.stickers.size() - 1);
    }

    /**
     * Sends one insert notification per item rather than one range notification.
     */
    public void addItems(ArrayList<StickerImage> items) {
        for (StickerImage sticker : items) {
            addSticker(sticker);
        }
    }

    /**
     * Appends an empty StickerImage at the end; getItemViewType renders it as the progress row.
     */
    public void showLoadingItem() {
        this.hasPlaceholder = true;
        addSticker(new StickerImage());
    }

    public void showSticker(String path) {
        ((StickerForActivity) this.context).finishWithSticker(path);
    }

    /**
     * Returns null for a negative index, which lets hideLoadingItem treat an empty list (index -1)
     * as nothing to remove.
     */
    public StickerImage getSticker(int index) {
        if (index >= 0) {
            try {
                return this.stickers.get(index);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes the last item whatever it is, so it should follow showLoadingItem before any further
     * items are added.
     */
    public void hideLoadingItem() {
        this.hasPlaceholder = false;
        int position = this.stickers.size() - 1;
        // Guards against an empty list, where position is -1.
        if (getSticker(position) != null) {
            this.stickers.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if the list is null.
        return this.stickers == null ? 0 : this.stickers.size();
    }

    // The last item is the loading placeholder while one is shown.
    @Override
    public int getItemViewType(int position) {
        // For example, with 5 items and hasPlaceholder true, position 4 returns 1 (progress) and
        // positions 0 to 3 return 0. With hasPlaceholder false, every position returns 0.
        return (position != this.stickers.size() - 1 || !this.hasPlaceholder) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows are fetched but get no binding; only type 0 rows are cast to
        // StickerViewHolder.
        final StickerImage sticker = this.stickers.get(position);
        if (getItemViewType(position) == 0) {
            final StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            // Thumbnails come from imageUrl + thStickerUrl, while the tap handler below uses
            // tempStickerUrl for the full image.
            Glide.with(this.context).load(AppMainApplication.imageUrl + AppMainApplication.thStickerUrl + sticker.getStThumb()).into(stickerViewHolder.thumbImage);
            stickerViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The path is rebuilt on every tap from the sticker id and the full-image
                        // URL, so a sticker downloaded earlier is reused without any network call.
                        File file = new File(StickerAdapter.this.context.getFilesDir(), "/cat/" + sticker.getId() + "/" + StickerAdapter.fileNameFromUrl(AppMainApplication.imageUrl + AppMainApplication.tempStickerUrl + sticker.getStImage()));
                        if (file.exists()) {
                            StickerAdapter.this.showSticker(file.getPath());
                        } else if (!NetworkUtils.isNetworkAvailable()) {
                            Toast.makeText(StickerAdapter.this.context, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                        } else if (StickerAdapter.this.canDownload) {
                            // The flag is cleared before the download begins so that any tap
                            // arriving before a callback sees it as busy.
                            StickerAdapter.this.canDownload = false;
                            stickerViewHolder.progressBar.setVisibility(View.VISIBLE);
                            // The directory and file name passed here are the same parts used to
                            // build file, so the completion check looks at the downloaded file.
                            StickerAdapter.this.downloadSticker(AppMainApplication.imageUrl + AppMainApplication.tempStickerUrl + sticker.getStImage(), new File(StickerAdapter.this.context.getFilesDir(), "/cat/" + sticker.getId() + "/").getPath(), StickerAdapter.fileNameFromUrl(AppMainApplication.imageUrl + AppMainApplication.tempStickerUrl + sticker.getStImage()), file);
                        } else {
                            Toast.makeText(StickerAdapter.this.context, "Please wait..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while building the path or starting the download
                        // ends in the retry toast instead of propagating.
                        e.printStackTrace();
                        Toast.makeText(StickerAdapter.this.context, "Back and Retry!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // View type 0 inflates a sticker cell and 1 inflates the progress row; any other type
        // yields null.
        if (viewType == 0) {
            holder = createStickerHolder(viewGroup, inflater);
        } else if (viewType != 1) {
            holder = null;
        } else {
            holder = new ProgressViewHolder(inflater.inflate(R.layout.item_progress, viewGroup, false));
        }
        return holder;
    }
}
