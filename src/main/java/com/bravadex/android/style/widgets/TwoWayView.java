package com.bravadex.android.style.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The apps' horizontal or vertical list of items, placed in layouts under this package's name.
 * All behaviour comes from the TwoWayView library.
 */
public class TwoWayView extends org.lucasr.twowayview.TwoWayView {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
