/*
 * A SearchView that adds no behaviour of its own; its three constructors pass straight to the
 * superclass, so it can be built in code or inflated from XML.
 */
package com.tordetra.flyermaker.socialmediapostmaker.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/** The image search screen's search field (layout activity_serach_image). */
public class AutoCompleteSearchView extends SearchView {

    public AutoCompleteSearchView(Context context) {
        super(context);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
