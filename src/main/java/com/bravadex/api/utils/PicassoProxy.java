/*
 * Records one image load as fields and applies them to a Picasso RequestCreator in into(). The two
 * load overloads replace each other, as do the two placeholder overloads, while fit, centerCrop
 * and centerInside only switch flags on.
 */
package com.bravadex.api.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Instance builder over Picasso's static entry point, so tests can replace it. The source and the
 * options are kept here until into(), so they may be given in any order, and into() clears them so
 * the same instance can load the next image.
 */
public class PicassoProxy {
    /**
     * Used only to obtain the Picasso instance in into().
     */
    private final Context context;

    private String path;
    private File file;
    private boolean fit;
    private boolean centerCrop;
    private boolean centerInside;
    /**
     * 0 means no resource placeholder, because into() compares it against 0.
     */
    private int placeholderResId;
    private Drawable placeholderDrawable;

    public PicassoProxy(Context context) {
        this.context = context;
    }

    public PicassoProxy load(String path) {
        this.path = path;
        this.file = null;
        return this;
    }

    public PicassoProxy load(File file) {
        this.file = file;
        this.path = null;
        return this;
    }

    public PicassoProxy fit() {
        fit = true;
        return this;
    }

    public PicassoProxy centerCrop() {
        centerCrop = true;
        return this;
    }

    public PicassoProxy centerInside() {
        centerInside = true;
        return this;
    }

    public PicassoProxy placeholder(@DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
        this.placeholderDrawable = null;
        return this;
    }

    public PicassoProxy placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        this.placeholderResId = 0;
        return this;
    }

    public void into(ImageView imageView) {
        Picasso picasso = Picasso.with(context);
        // A file takes precedence over a path; with neither set, Picasso is asked to load a null
        // path.
        RequestCreator request = file != null ? picasso.load(file) : picasso.load(path);
        if (fit) {
            request.fit();
        }
        if (centerCrop) {
            request.centerCrop();
        }
        if (centerInside) {
            request.centerInside();
        }
        // A resource ID is checked first, but the two placeholder setters clear each other, so
        // only the one given last is ever set.
        if (placeholderResId != 0) {
            request.placeholder(placeholderResId);
        } else if (placeholderDrawable != null) {
            request.placeholder(placeholderDrawable);
        }
        // The fields are cleared before the load starts; the request already holds every option,
        // and the proxy is ready for the next image.
        reset();
        request.into(imageView);
    }

    private void reset() {
        path = null;
        file = null;
        fit = false;
        centerCrop = false;
        centerInside = false;
        placeholderResId = 0;
        placeholderDrawable = null;
    }
}
