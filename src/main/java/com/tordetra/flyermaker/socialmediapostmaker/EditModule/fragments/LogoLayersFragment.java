/*
 * Drives the logo editor's layer list against CreateLogoActivity's static canvasLayout,
 * containerLayout and layerControlsButton. It extends CoverLayersFragment but redeclares every one
 * of its fields, and it overrides loadLayers and onCreateView without calling super. Only onCreate
 * reaches the parent, which also sets the options-menu flag. onCreateView has to run before
 * loadLayers, since it finds dragListView and sets this class's textLayout. A drag that ends at a
 * new position restacks the canvas in list order.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateLogoActivity;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.LayerAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

/**
 * Lists the children of the canvas held in CreateLogoActivity.canvasLayout as draggable layers, with the
 * topmost child first.
 */
public class LogoLayersFragment extends CoverLayersFragment {

    /**
     * Hides the parent's static field of the same name. CoverLayersFragment.hintView is a separate
     * field that this class never sets.
     */
    public static View hintView;
    /**
     * Also hides the parent's field: only this class's textLayout is set here and toggled by
     * loadLayers.
     */
    public static RelativeLayout textLayout;
    private DragListView dragListView;
    private ArrayList<View> layerViews = new ArrayList<>();
    /**
     * Pairs of the child's index in canvasLayout when loaded and the child itself, in displayed
     * order with the top layer first. The drag listener relies on this order.
     */
    private ArrayList<Pair<Long, View>> indexedViews = new ArrayList<>();

    private void setupDragList() {
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        LayerAdapter listAdapter = new LayerAdapter(getActivity(), indexedViews, R.layout.list_item, R.id.img_updown, false);

        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
    }

    /**
     * Needs onCreateView first. dragListView is only set there, and textLayout stays null until
     * some instance has inflated its layout.
     */
    public void loadLayers() {
        // Clearing first keeps a reload from duplicating entries.
        layerViews.clear();
        indexedViews.clear();

        if (CreateLogoActivity.canvasLayout != null && CreateLogoActivity.canvasLayout.getChildCount() != 0) {

            textLayout.setVisibility(View.GONE);

            // Goes from the top-drawn last child down to index 0. Two children P (0) and Q (1) are
            // listed as Q(1), P(0).
            for (int childIndex = CreateLogoActivity.canvasLayout.getChildCount() - 1; childIndex >= 0; childIndex--) {
                indexedViews.add(new Pair(Long.valueOf(childIndex), CreateLogoActivity.canvasLayout.getChildAt(childIndex)));
                layerViews.add(CreateLogoActivity.canvasLayout.getChildAt(childIndex));
            }

        } else {
            // Without a canvas or children nothing is listed. setupDragList below still installs
            // an adapter over the empty list.
            textLayout.setVisibility(View.VISIBLE);
        }

        setupDragList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layersView = inflater.inflate(R.layout.list_layout, container, false);

        NetworkUtils.isNetworkAvailable();

        dragListView = layersView.findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            // restack the canvas children in the list's order after a move
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Dropping an item where it started changes nothing on the canvas.
                if (fromPosition != toPosition) {

                    // Each bringToFront puts its view at the end of the canvas, the top of the
                    // stack. Visiting entries from last to first therefore leaves list position 0
                    // on top. For the list X, Y, Y is raised and then X, so X ends up drawn over
                    // Y.
                    for (int i = indexedViews.size() - 1; i >= 0; i--) {

                        Pair pair = indexedViews.get(i);
                        View view = (View) pair.second;
                        view.bringToFront();
                    }
                    // The children were reordered in place, so the canvas requests a layout pass
                    // and a redraw to show the new stacking.
                    if (CreateLogoActivity.canvasLayout != null) {
                        CreateLogoActivity.canvasLayout.requestLayout();
                        CreateLogoActivity.canvasLayout.postInvalidate();
                    }
                }
            }
        });

        TextView noLayersText = layersView.findViewById(R.id.txt_Nolayers);
        Typeface textTypeface = AllConstants.getTextTypeface(getActivity());
        noLayersText.setTypeface(textTypeface);
        textLayout = layersView.findViewById(R.id.lay_text);
        hintView = layersView.findViewById(R.id.HintView);
        layersView.findViewById(R.id.lay_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only canvasLayout is null-checked, while containerLayout and layerControlsButton are used without
                // a check, so both must exist whenever canvasLayout does.
                if (CreateLogoActivity.canvasLayout != null && CreateLogoActivity.containerLayout.getVisibility() == View.VISIBLE) {
                    // Slides containerLayout left by its own left offset over 200 ms; the delayed swap below
                    // waits the same 200 ms so containerLayout is hidden only once the slide ends.
                    CreateLogoActivity.containerLayout.animate().translationX(-CreateLogoActivity.containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The Handler is created on the thread handling the click, so the swap runs on
                    // that same UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateLogoActivity.containerLayout.setVisibility(View.GONE);
                            CreateLogoActivity.layerControlsButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        return layersView;
    }
}
