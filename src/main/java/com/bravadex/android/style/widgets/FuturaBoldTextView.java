/*
 * A TextView with the same setup as the bold button: each constructor turns on subpixel text
 * positioning and applies the bold typeface read from a raw resource.
 */
package com.bravadex.android.style.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.style.utils.FontUtils;

/**
 * TextView with the futura lt pro bold applied
 */
public class FuturaBoldTextView extends TextView {

    public FuturaBoldTextView(Context context) {
        super(context);
        // The bitwise OR adds subpixel positioning without clearing any flag set by the superclass
        // or by the XML attributes.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // Skipped in the layout editor, which cannot load the raw font resource through FontUtils;
        // the preview shows the default typeface.
        if (!isInEditMode()) {
            Typeface myTypeface = FontUtils.getFontFromRes(getContext(), R.raw.futura_lt_pro_bold);
            setTypeface(myTypeface);
        }
    }

    public FuturaBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        if (!isInEditMode()) {
            Typeface myTypeface = FontUtils.getFontFromRes(getContext(), R.raw.futura_lt_pro_bold);
            setTypeface(myTypeface);
        }
    }

    public FuturaBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        if (!isInEditMode()) {
            Typeface myTypeface = FontUtils.getFontFromRes(getContext(), R.raw.futura_lt_pro_bold);
            setTypeface(myTypeface);
        }
    }
}
