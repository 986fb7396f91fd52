package com.tordetra.flyermaker.socialmediapostmaker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a grid's list (posters with "Ads" rows among them) for its load-more: the first page, then
 * the next one at each call, until the list is used up.
 */
public class YourDataProvider {
    private static final int PAGE_SIZE = 10;
    private ArrayList<Object> posterList = new ArrayList<>();
    private int handedOut;

    public void setPosterList(ArrayList<Object> posterList) {
        this.posterList = posterList;
        handedOut = 0;
    }

    /** The first page, as a new list: the adapter shows it and the next pages are added to it. */
    public ArrayList<Object> getFirstPage() {
        handedOut = 0;
        return new ArrayList<>(getNextPage());
    }

    /** The page after those handed out; empty once the whole list is. */
    public List<Object> getNextPage() {
        int end = Math.min(handedOut + PAGE_SIZE, posterList.size());
        List<Object> page = new ArrayList<>(posterList.subList(handedOut, end));
        handedOut = end;
        return page;
    }
}
