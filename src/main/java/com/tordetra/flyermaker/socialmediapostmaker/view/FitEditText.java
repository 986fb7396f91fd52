/*
 * An AppCompatEditText with just the two standard constructors, so it can be built in code or
 * inflated from a layout with its attributes.
 */
package com.tordetra.flyermaker.socialmediapostmaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text field of the add-text dialog. */
public class FitEditText extends AppCompatEditText {

    public FitEditText(Context context) {
        super(context);
    }

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
