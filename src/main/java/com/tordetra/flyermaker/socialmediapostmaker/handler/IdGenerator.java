package com.tordetra.flyermaker.socialmediapostmaker.handler;

import android.view.View;

/** View ids for the layers the editor adds to its canvas. */
public class IdGenerator {

    public static int generateId() {
        return View.generateViewId();
    }

    public static int generateViewId() {
        return generateId();
    }

    public static int nextId() {
        return generateId();
    }
}
