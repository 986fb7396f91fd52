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
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

import java.io.File;
import java.util.ArrayList;

public class BackgroundImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<BackgroundImage> items;
    /**
     * True while the last item is the blank placeholder added by showLoadingItem.
     */
    private boolean hasLoadingItem = false;
    /**
     * Cleared when a download starts and set again in both download callbacks, so a tap during a
     * download only shows a wait message.
     */
    private boolean canLoad = true;
    private PreferenceClass preferences;

    public BackgroundImageAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        preferences = new PreferenceClass(context);
    }

    public static String fileNameFromUrl(String url) {

        // Keeps the text after the last '/', then drops any query or fragment: "a/b/pic.png?x=1#y"
        // gives "pic.png". With no '/', lastIndexOf gives -1, so the whole string is kept before
        // stripping.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.split("\\?")[0].split("#")[0];
        return fileName;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the placeholder: only the last position, and only while hasLoadingItem is
        // set; everything else is type 0.
        return (position == items.size() - 1 && hasLoadingItem) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackgroundImage image = items.get(position);
        // Only type 0 rows are bound; the placeholder keeps the progress layout as inflated.
        // Thumbnails load from imageUrl + thBackgroundUrl + getSmall().
        if (getItemViewType(position) == 0) {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            Glide.with(context)
                    .load(AppMainApplication.imageUrl + AppMainApplication.thBackgroundUrl + image.getSmall())
                    .into(imageHolder.thumbImage);

            imageHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The same directory and file name are passed to downloadImage, so a
                        // finished download is found here on the next tap without fetching again.
                        File file=new File(context.getFilesDir(), "/bg/"+image.getId()+"/"+fileNameFromUrl(AppMainApplication.imageUrl + AppMainApplication.tempBackgroundUrl + image.getImage()));
                        if (file.exists()){
                            openEditor(file.getPath());
                        }else {
                            if (NetworkUtils.isNetworkAvailable()) {
                                if (canLoad) {
                                    canLoad = false;
                                    imageHolder.progressBar.setVisibility(View.VISIBLE);
                                    downloadImage(AppMainApplication.imageUrl + AppMainApplication.tempBackgroundUrl + image.getImage(), new File(context.getFilesDir(), "/bg/"+image.getId()+"/").getPath(),
                                            fileNameFromUrl(AppMainApplication.imageUrl + AppMainApplication.tempBackgroundUrl + image.getImage()), file, imageHolder.progressBar);
                                } else {
                                    Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                Toast.makeText(context, "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        // Any exception while resolving or starting the download is logged and
                        // shown as a retry message.
                        e.printStackTrace();
                        Toast.makeText(context,"Back and Retry!!",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

    }

    /**
     * Passes url, dirPath and fileName to AndroidNetworking.download. Both callbacks re-enable taps
     * and hide the row's spinner. onError also shows a network error toast. onDownloadComplete
     * opens the editor only if file now exists, so file must name the same place as dirPath plus
     * fileName.
     */
    public void downloadImage(String url, String dirPath, String fileName, File file, ProgressBar progressBar) {
        AndroidNetworking.download(url, dirPath, fileName)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onError(ANError anError) {
                        canLoad = true;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadComplete() {
                        canLoad = true;
                        progressBar.setVisibility(View.GONE);
                        if (file.exists()) {
                            openEditor(file.getPath());
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_bg_image for type 0 and item_progress for type 1; any other type returns
        // null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                holder = createImageHolder(parent, inflater);
                break;
            case 1:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                holder = new ProgressViewHolder(progressView);
                break;
            default:
                break;
        }
        return holder;
    }

    public void addItem(BackgroundImage image) {
        // Appends at the end and notifies that single new position.
        items.add(image);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(ArrayList<BackgroundImage> images) {
        for (BackgroundImage image : images) {
            addItem(image);
        }
    }

    public void showLoadingItem() {
        // hasLoadingItem is set before the blank BackgroundImage is appended, so getItemViewType()
        // already reports the new last row as type 1.
        hasLoadingItem = true;
        addItem(new BackgroundImage());
    }

    public void openEditor(String imagePath) {
        ((BackgroundForEditActivity) this.context).cropImageFile(imagePath);
    }

    private RecyclerView.ViewHolder createImageHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_bg_image, parent, false);
        return new ImageViewHolder(v);
    }

    public BackgroundImage getItem(int index) {
        // A negative index returns null; on an empty list hideLoadingItem asks for -1 and
        // therefore removes nothing.
        if (index >= 0) {
            try {
                return items.get(index);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public void hideLoadingItem() {
        // Removes whatever is last, assuming it is the placeholder; call it only after
        // showLoadingItem, or the last real image is removed.
        hasLoadingItem = false;
        int position = items.size() - 1;
        if (getItem(position) != null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shown while this row's download runs and hidden again in either download callback.
         */
        public ProgressBar progressBar;
        CardView cardView;
        ImageView thumbImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_category);
            thumbImage = itemView.findViewById(R.id.img_thumb_st);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
