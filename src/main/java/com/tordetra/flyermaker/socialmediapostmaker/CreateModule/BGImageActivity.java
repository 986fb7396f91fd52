package com.tordetra.flyermaker.socialmediapostmaker.CreateModule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.tordetra.flyermaker.socialmediapostmaker.CreateModule.adapters.LoadingBackgroundAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.CreateModule.adapters.SnapAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.st_and_bg.BackgroundForEditActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.listeners.OnBackgroundSelectedListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.ThumbBG;
import com.tordetra.flyermaker.socialmediapostmaker.model.BackgroundImage;
import com.tordetra.flyermaker.socialmediapostmaker.model.Snap;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;

/**
 * "Create": the backend's background categories, each a row with a strip of its first images. A
 * category's title or "see more" shows all its images in a grid; a picked background goes through
 * the crop into the editor, as the search screen takes its images there.
 */
public class BGImageActivity extends BaseActivity {

    RecyclerView categoryRecycler;
    RecyclerView imageRecycler;
    TextView titleText;
    ProgressBar progressBar;
    SnapAdapter snapAdapter;
    ArrayList<Object> snaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_image);
        categoryRecycler = findViewById(R.id.rvCategoryName);
        imageRecycler = findViewById(R.id.rvImageList);
        titleText = findViewById(R.id.txtTitle);
        progressBar = findViewById(R.id.main_progress);
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());

        categoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        snapAdapter = new SnapAdapter(this, snaps, categoryRecycler, 1);
        categoryRecycler.setAdapter(snapAdapter);

        // The same categories, in the same order, as the editor's background picker.
        BackgroundForEditActivity.loadBackgrounds(this, new Response.Listener<ArrayList<ThumbBG>>() {
            @Override
            public void onResponse(ArrayList<ThumbBG> categories) {
                for (ThumbBG category : categories) {
                    snaps.add(new Snap(Gravity.START, category.getCatName(), category.getBackgroundList()));
                }
                progressBar.setVisibility(View.GONE);
                snapAdapter.updateItems(snaps);
            }
        });
    }

    /** Shows every image of one category in the grid, under its name. */
    public void showCategory(ArrayList<BackgroundImage> images, String title) {
        titleText.setText(title);
        LoadingBackgroundAdapter adapter = new LoadingBackgroundAdapter(this, images);
        adapter.setSelectionListener(new OnBackgroundSelectedListener<ArrayList<String>, Integer, String, Activity, String>() {
            @Override
            public void onSelected(ArrayList<String> selected, ArrayList<BackgroundImage> items, String imagePath, Activity host, String extra) {
                applyBackground(imagePath);
            }
        });
        imageRecycler.setAdapter(adapter);
        imageRecycler.setVisibility(View.VISIBLE);
        categoryRecycler.setVisibility(View.GONE);
    }

    /**
     * Opens the crop on the background's full image (uCrop downloads it), with the search screen's
     * choice of ratios; the crop result opens the editor.
     */
    public void applyBackground(String imageUrl) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setAspectRatioOptions(2, new AspectRatio("1:1", 1, 1), new AspectRatio("3:2", 3, 2),
                new AspectRatio("2:3", 2, 3), new AspectRatio("4:3", 4, 3), new AspectRatio("3:4", 3, 4),
                new AspectRatio("16:9", 16, 9), new AspectRatio("5:4", 5, 4), new AspectRatio("4:5", 4, 5));
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage" + System.currentTimeMillis() + ".png"));
        UCrop.of(Uri.parse(imageUrl), destinationUri).withOptions(options).start(this);
    }

    /**
     * The cropped background opens the editor as a user frame, landscape for a crop wider than
     * high, with the crop's size in pixels as its ratio.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            int width = data.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, -1);
            int height = data.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, -1);
            Intent intent = new Intent(this, width > height ? CreateCoverActivityLand.class : CreateLogoActivity.class);
            intent.putExtra("ratio", width + ":" + height);
            intent.putExtra("loadUserFrame", true);
            intent.putExtra("profile", resultUri.toString());
            intent.putExtra("hex", "");
            startActivity(intent);
            finish();
        }
    }

    /** Back from a category's grid returns to the list of categories. */
    @Override
    public void onBackPressed() {
        if (imageRecycler.getVisibility() == View.VISIBLE) {
            imageRecycler.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.VISIBLE);
            titleText.setText(R.string.backgrounds);
        } else {
            super.onBackPressed();
        }
    }
}
