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

/**
 * Grid of sticker thumbnails; tapping one opens its local file or downloads it first. An optional
 * last item acts as a loading placeholder.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Allows only one download at a time; cleared on tap and set back when the download finishes
     * or fails.
     */
    private boolean canDownload = true;
    private Context context;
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
            this.cardView = (CardView) view.findViewById(R.id.cv_category);
            this.thumbImage = (ImageView) view.findViewById(R.id.img_thumb_st);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public StickerAdapter(Context context2) {
        this.context = context2;
        this.stickers = new ArrayList<>();
        this.preferences = new PreferenceClass(context2);
    }

    /**
     * Keeps the text after the last '/', then drops any query and fragment. Example:
     * "a/b/st.png?x=1#y" gives "st.png".
     */
    public static String fileNameFromUrl(String str) {
        return str.substring(str.lastIndexOf(47) + 1).split("\\?")[0].split("#")[0];
    }

    private RecyclerView.ViewHolder createStickerHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        return new StickerViewHolder(layoutInflater.inflate(R.layout.item_st_image, viewGroup, false));
    }

    /**
     * Only a failure or completion resets canDownload, so a download that never reports back
     * blocks all further downloads.
     */
    public void downloadSticker(String str, String str2, String str3, final File file) {
        AndroidNetworking.download(str, str2, str3).build().startDownload(new DownloadListener() {
            @Override
            public void onError(ANError error) {
                StickerAdapter.this.canDownload = true;
                Toast.makeText(StickerAdapter.this.context, "Network Error", 0).show();
            }

            @Override
            public void onDownloadComplete() {
                StickerAdapter.this.canDownload = true;
                // The sticker is shown only if the expected file actually exists after completion.
                if (file.exists()) {
                    StickerAdapter.this.showSticker(file.getPath());
                }
            }
        });
    }

    public void addSticker(StickerImage stickerListC) {
        this.stickers.add(stickerListC);
        notifyItemInserted(this.stickers.size() - 1);
    }

    public void addItems(ArrayList<StickerImage> arrayList) {
        for (StickerImage addSticker : arrayList) {
            addSticker(addSticker);
        }
    }

    /**
     * Appends an empty StickerImage at the end; getItemViewType renders it as the progress row.
     */
    public void showLoadingItem() {
        this.hasPlaceholder = true;
        addSticker(new StickerImage());
    }

    public void showSticker(String str) {
        ((StickerForActivity) this.context).finishWithSticker(str);
    }

    /**
     * Returns null for negative indexes; an index past the end throws IndexOutOfBoundsException
     * from ArrayList, which this catch does not handle.
     */
    public StickerImage getSticker(int i) {
        if (i >= 0) {
            try {
                return this.stickers.get(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes the last item whatever it is, so call this only while the placeholder is still last.
     */
    public void hideLoadingItem() {
        this.hasPlaceholder = false;
        int size = this.stickers.size() - 1;
        // Guards against an empty list, where size is -1.
        if (getSticker(size) != null) {
            this.stickers.remove(size);
            notifyItemRemoved(size);
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<StickerImage> arrayList = this.stickers;
        return arrayList == null ? 0 : arrayList.size();
    }

    // The last item is the loading placeholder while one is shown.
    @Override
    public int getItemViewType(int i) {
        // Type 1 is used only for the final position while hasPlaceholder is set; every other
        // position is type 0.
        return (i != this.stickers.size() - 1 || !this.hasPlaceholder) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final StickerImage stickerListC = this.stickers.get(i);
        // Placeholder rows get no thumbnail or click handling.
        if (getItemViewType(i) == 0) {
            final StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            Glide.with(this.context).load(AppMainApplication.imageUrl + AppMainApplication.thStickerUrl + stickerListC.getStThumb()).into(stickerViewHolder.thumbImage);
            stickerViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        File file = new File(StickerAdapter.this.context.getFilesDir(), "/cat/" + stickerListC.getId() + "/" + StickerAdapter.fileNameFromUrl(AppMainApplication.imageUrl + AppMainApplication.tempStickerUrl + stickerListC.getStImage()));
                        if (file.exists()) {
                            StickerAdapter.this.showSticker(file.getPath());
                        } else if (!NetworkUtils.isNetworkAvailable()) {
                            Toast.makeText(StickerAdapter.this.context, "No Internet Connection!!!", 0).show();
                        } else if (StickerAdapter.this.canDownload) {
                            StickerAdapter.this.canDownload = false;
                            // The spinner is shown here and never hidden by this adapter; the
                            // activity is expected to close on success.
                            stickerViewHolder.progressBar.setVisibility(0);
                            StickerAdapter.this.downloadSticker(AppMainApplication.imageUrl + AppMainApplication.tempStickerUrl + stickerListC.getStImage(), new File(StickerAdapter.this.context.getFilesDir(), "/cat/" + stickerListC.getId() + "/").getPath(), StickerAdapter.fileNameFromUrl(AppMainApplication.imageUrl + AppMainApplication.tempStickerUrl + stickerListC.getStImage()), file);
                        } else {
                            Toast.makeText(StickerAdapter.this.context, "Please wait..", 0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(StickerAdapter.this.context, "Back and Retry!!", 0).show();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        LayoutInflater instance = LayoutInflater.from(viewGroup.getContext());
        if (i == 0) {
            holder = createStickerHolder(viewGroup, instance);
        } else if (i != 1) {
            // An unknown view type returns null, which RecyclerView does not accept.
            holder = null;
        } else {
            holder = new ProgressViewHolder(instance.inflate(R.layout.item_progress, viewGroup, false));
        }
        return holder;
    }
}
