package com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tordetra.flyermaker.socialmediapostmaker.DesignWorkModule.adapter.ImageGridAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DimensionUtils;
import com.tordetra.flyermaker.socialmediapostmaker.model.TemplateInfo;

import java.io.File;
import java.util.List;

/**
 * "Edit": the designs saved in the database (type "USER"), shown by their thumbnails, oldest
 * first. A tap reopens one in the editor, which reads it back by its position in the same list.
 */
public class WorkDesignActivity extends BaseActivity {

    private RecyclerView gridView;
    private View emptyLayout;
    private int imageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_poster);
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        emptyLayout = findViewById(R.id.rel_text);
        gridView = findViewById(R.id.gridView);
        gridView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        imageWidth = getResources().getDisplayMetrics().widthPixels - DimensionUtils.dpToPx(this, 10.0F);
    }

    /** Lists the designs each time the screen shows, so one saved meanwhile is there too. */
    @Override
    protected void onResume() {
        super.onResume();
        final List<TemplateInfo> designs = DatabaseHelper.getInstance(getApplicationContext()).getTemplateList("USER");
        File[] thumbs = new File[designs.size()];
        for (int i = 0; i < thumbs.length; i++) {
            thumbs[i] = new File(designs.get(i).getTHUMB_URI());
        }
        ImageGridAdapter adapter = new ImageGridAdapter(this, thumbs, imageWidth);
        adapter.setItemClickCallback((index, message) -> openDesign(designs.get(index).getRATIO(), index));
        gridView.setAdapter(adapter);
        emptyLayout.setVisibility(designs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** As the home screen opens a template: the landscape editor for a ratio wider than high. */
    private void openDesign(String ratio, int position) {
        String[] split = ratio.split(":");
        Intent intent = new Intent(this, Integer.parseInt(split[0]) > Integer.parseInt(split[1])
                ? CreateCoverActivityLand.class : CreateLogoActivity.class);
        intent.putExtra("Temp_Type", "USER");
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
