/*
 * A TextView for an icon typeface: each constructor adds subpixel positioning, turns on
 * anti-aliasing on the text paint and then loads the typeface from a raw resource.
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
 * TextView with the Percocons typeface applied
 */
public class PercoConsTextView extends TextView {

    public PercoConsTextView(Context context) {
        super(context);
        // The OR keeps the existing paint flags and adds only the subpixel one.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // Anti-aliasing is set directly on the view's Paint, so it applies to every glyph drawn
        // with this typeface.
        getPaint().setAntiAlias(true);
        // Outside the layout editor only; in the editor preview the font is not loaded and the
        // default typeface is drawn.
        if (!isInEditMode()) {
            Typeface myTypeface = FontUtils.getFontFromRes(getContext(), R.raw.percocons);
            setTypeface(myTypeface);
        }
    }

    public PercoConsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        getPaint().setAntiAlias(true);
        if (!isInEditMode()) {
            Typeface myTypeface = FontUtils.getFontFromRes(getContext(), R.raw.percocons);
            setTypeface(myTypeface);
        }
    }

    public PercoConsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        getPaint().setAntiAlias(true);
        if (!isInEditMode()) {
            Typeface myTypeface = FontUtils.getFontFromRes(getContext(), R.raw.percocons);
            setTypeface(myTypeface);
        }
    }
}
