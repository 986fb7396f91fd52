/*
 * Shows one category's posters in a single-column RecyclerView. "Ads" placeholders are mixed in
 * unless the app info's ads type is "4", and further pages load while scrolling. newInstance packs
 * the posters, category id, name and ratio into arguments that onCreateView reads back.
 * onCreateView copies the posters into items, inserts the placeholders and hands items to
 * YourDataProvider. PosterGridAdapter starts with only the provider's first page. When
 * EndlessScrollListener reports the end of the list, loadMorePosters shows a loading item, waits
 * three seconds, then passes the provider's next page to the adapter.
 */
package com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.adapter.EndlessScrollListener;
import com.tordetra.flyermaker.socialmediapostmaker.HomeModule.adapter.PosterGridAdapter;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.appinfo.AppInfoHolder;
import com.tordetra.flyermaker.socialmediapostmaker.listener.OnLoadMoreListener;
import com.tordetra.flyermaker.socialmediapostmaker.model.Poster;
import com.tordetra.flyermaker.socialmediapostmaker.model.YourDataProvider;
import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;
import com.tordetra.flyermaker.socialmediapostmaker.view.GridSpacingItemDecoration;

import java.util.ArrayList;

public class PosterGridFragment extends Fragment {


    /**
     * Mixed list of Poster objects and "Ads" String markers, hence the Object element type.
     * onCreateView replaces it.
     */
    ArrayList<Object> items = new ArrayList<>();
    PosterGridAdapter adapter;

    ArrayList<Poster> posters;
    RecyclerView recyclerView;
    TextView toolbarTitle;
    RelativeLayout backButton;
    public PreferenceClass preferenceClass;

    YourDataProvider dataProvider;


    int categoryId;
    String categoryName;
    String ratio;

    public GridLayoutManager gridLayoutManager;
    /**
     * Number of marker slots planned by prepareAds, one per six posters, rounded down.
     */
    public int adCount;
    private EndlessScrollListener loadMoreListener;
    private int posterCount = 0;

    /**
     * The loading item stays for three seconds. setLoaded is called only after the next page has
     * been handed to the adapter.
     */
    private void loadMorePosters() {
        adapter.addLoadingItem();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeLoadingItem();
                adapter.setItems(dataProvider.getNextPage());
                loadMoreListener.setLoaded();
            }
        }, 3000);
    }

    // every seventh slot becomes an "Ads" placeholder
    private void insertAds() {
        int count = 0;
        // count always equals i + 1, so markers go in at indexes 6, 13, 20 and so on. Each insert
        // shifts the later posters right, leaving six posters between markers. With 12 posters,
        // adCount is 2 and i runs 0 to 13. Markers land at 6 and at 13, the second appended at the
        // end, for 14 items.
        for (int i = 0; i < posterCount + adCount; i++) {
            count++;
            if (count % 7 == 0) {
                try {
                    items.add(i, "Ads");
                } catch (IndexOutOfBoundsException e) {
                    items.add(i, "Ads");
                    e.printStackTrace();
                }
            }
        }
    }

    private void prepareAds() {
        posterCount = 0;
        posterCount = items.size();
        // Integer division: fewer than 6 posters gives 0, and the loop stops before index 6, so no
        // marker is added. Exactly 6 posters gives one marker, appended after them.
        adCount = posterCount / 6;
        insertAds();
    }

    /**
     * The keys stored here must match the ones onCreateView reads back from the arguments.
     */
    public static PosterGridFragment newInstance(ArrayList<Poster> data, int categoryId, String categoryName, String ratio) {

        PosterGridFragment fragment = new PosterGridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        bundle.putInt("cat_id", categoryId);
        bundle.putString("cateName", categoryName);
        bundle.putString("ratio", ratio);
        fragment.setArguments(bundle);
        return fragment;

    }


    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every row when the fragment returns to the foreground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_poster_fragment, container, false);
        recyclerView = v.findViewById(R.id.rv_list);
        backButton = v.findViewById(R.id.btn_back);
        toolbarTitle = v.findViewById(R.id.txt_toolbar);

        // getArguments() is used without a null check, so the fragment has to be built through
        // newInstance.
        posters = getArguments().getParcelableArrayList("data");
        categoryId = getArguments().getInt("cat_id");
        categoryName = getArguments().getString("cateName");
        ratio = getArguments().getString("ratio");

        items = new ArrayList<>();
        items.addAll(posters);


        preferenceClass = new PreferenceClass(getActivity());
        dataProvider = new YourDataProvider();

        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setHasFixedSize(true);

        // Capitalises only the first letter, so "sALE ITEMS" becomes "Sale items". An empty
        // categoryName makes substring(0, 1) throw.
        String title = categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1).toLowerCase();
        toolbarTitle.setText(title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Markers are added when no app info is loaded or when its ads type is anything but "4".
        // With "4" the list holds posters only.
        if (AppInfoHolder.appInfo == null || !AppInfoHolder.appInfo.getAdsType().equals("4")) {

            prepareAds();
        }
        // Comes after prepareAds, so the provider pages a list that already contains the markers.
        dataProvider.setPosterList(items);
        // Always returns 1. With a span count of 1, every item, poster or marker, fills a whole
        // row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                adapter.getItemViewType(position);
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 5, true));
        loadMoreListener = new EndlessScrollListener(gridLayoutManager);
        loadMoreListener.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMorePosters();
            }
        });

        recyclerView.addOnScrollListener(loadMoreListener);


        recyclerView.setLayoutManager(gridLayoutManager);

        if (items != null && recyclerView != null) {
            // The adapter receives only the first page. Later pages arrive through
            // loadMorePosters.
            adapter = new PosterGridAdapter(categoryId, dataProvider.getFirstPage(), ratio, getActivity(), recyclerView);
            recyclerView.setAdapter(adapter);
        }


        return v;
    }

}
