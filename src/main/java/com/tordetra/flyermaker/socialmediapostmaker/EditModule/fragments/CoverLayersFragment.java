/*
 * Shows the children of CreateCoverActivityLand.canvasLayout as a vertical drag list and writes a
 * dragged order back onto that canvas. onCreateView must run before loadLayers, because it finds
 * dragListView and sets the static textLayout that loadLayers shows or hides. loadLayers rebuilds
 * indexedViews from the canvas with the topmost child first and gives it to a fresh LayerAdapter
 * through setupDragList. When a drag ends at a new position, the listener restacks the canvas from
 * indexedViews. A tap on lay_frame slides the activity's containerLayout away and reveals
 * layerControlsButton.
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

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.CreateCoverActivityLand;
import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.LayerAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;
import com.tordetra.flyermaker.socialmediapostmaker.utils.AllConstants;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

/**
 * Same as the logo version but bound to the canvas held in CreateCoverActivityLand.canvasLayout, listing its
 * children as draggable layers with the top one first.
 */
public class CoverLayersFragment extends Fragment {

    /**
     * Static and reassigned by every onCreateView, so all instances share the view from the layout
     * inflated most recently.
     */
    public static View hintView;
    public static RelativeLayout textLayout;
    private DragListView dragListView;
    private ArrayList<View> layerViews = new ArrayList<>();
    /**
     * Each pair holds a child's index in canvasLayout at load time and the child itself. List
     * order is the displayed order, top layer first, and the drag listener reads the new order
     * back from this list.
     */
    private ArrayList<Pair<Long, View>> indexedViews = new ArrayList<>();

    /**
     * Runs at the end of every loadLayers, so each reload gives the list a new LayerAdapter built
     * over indexedViews.
     */
    private void setupDragList() {
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        LayerAdapter listAdapter = new LayerAdapter(getActivity(), indexedViews, R.layout.list_item, R.id.img_updown, false);

        dragListView.setAdapter(listAdapter, true);
        dragListView.setCanDragHorizontally(false);
    }

    /**
     * Relies on onCreateView having run already. When canvasLayout is null or has no children, the
     * empty-state text shows and the list is left empty.
     */
    public void loadLayers() {
        // Both lists are cleared first, so a repeated call does not add the layers a second time.
        layerViews.clear();
        indexedViews.clear();

        if (CreateCoverActivityLand.canvasLayout != null && CreateCoverActivityLand.canvasLayout.getChildCount() != 0) {

            textLayout.setVisibility(View.GONE);

            // The last child is drawn on top, so the walk runs from the highest index down to 0.
            // Children A, B and C at indexes 0 to 2 become the list C(2), B(1), A(0).
            for (int childIndex = CreateCoverActivityLand.canvasLayout.getChildCount() - 1; childIndex >= 0; childIndex--) {
                indexedViews.add(new Pair(Long.valueOf(childIndex), CreateCoverActivityLand.canvasLayout.getChildAt(childIndex)));
                layerViews.add(CreateCoverActivityLand.canvasLayout.getChildAt(childIndex));
            }

        } else {
            // With no canvas or no children the lists stay empty, and setupDragList still runs, so
            // the list shows an empty adapter.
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
                if (fromPosition != toPosition) {

                    // bringToFront moves a child to the end of the canvas, so the loop runs from
                    // the last entry to the first, and list position 0, handled last, ends up
                    // topmost. List A, B, C makes the calls C, B, A. This gives the canvas order
                    // C, B, A from bottom to top. The canvas follows the drag only if the adapter
                    // has moved the entries within indexedViews.
                    for (int i = indexedViews.size() - 1; i >= 0; i--) {

                        Pair pair = indexedViews.get(i);
                        View view = (View) pair.second;
                        view.bringToFront();
                    }
                    // bringToFront only reorders the children, so the canvas is asked to lay out
                    // and redraw to show the new stacking.
                    if (CreateCoverActivityLand.canvasLayout != null) {
                        CreateCoverActivityLand.canvasLayout.requestLayout();
                        CreateCoverActivityLand.canvasLayout.postInvalidate();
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
                // containerLayout and layerControlsButton are used unchecked, on the assumption that they exist
                // whenever canvasLayout is non-null.
                if (CreateCoverActivityLand.canvasLayout != null && CreateCoverActivityLand.containerLayout.getVisibility() == View.VISIBLE) {
                    // Moves containerLayout off to the left over 200 ms; the 200 ms delay that follows hides it
                    // and shows layerControlsButton just as the slide finishes.
                    CreateCoverActivityLand.containerLayout.animate().translationX(-CreateCoverActivityLand.containerLayout.getLeft()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateCoverActivityLand.containerLayout.setVisibility(View.GONE);
                            CreateCoverActivityLand.layerControlsButton.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        return layersView;
    }
}
