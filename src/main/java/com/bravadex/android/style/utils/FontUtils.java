/*
 * Loads typefaces from raw resources and keeps each one cached by resource ID, plus small
 * text-styling helpers for colors, animated color fades and bolding. getFontFromRes copies the raw
 * resource into a temporary file in the cache directory, builds a Typeface from that file, stores
 * it in a static SparseArray shared by all callers, and then deletes the file; later calls with
 * the same ID return the cached object.
 */
package com.bravadex.android.style.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.widget.TextView;

import com.bravadex.android.utils.XLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class FontUtils {
  /**
   * Entries are never removed; a failed load stores nothing, so the next call for that ID tries
   * again.
   */
  private static final SparseArray<Typeface> typefaceArray = new SparseArray<>();

  public static Typeface getFontFromRes(Context context, int resourceID) {
    if (typefaceArray.get(resourceID) == null) {
      InputStream is = null;
      try {
        is = context.getResources().openRawResource(resourceID);
        // A millisecond timestamp in the name keeps calls made at different moments from writing
        // to the same file.
        String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
        int l;
        byte[] buffer = new byte[is.available()];
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPath));
        while ((l = is.read(buffer)) > 0) {
          bos.write(buffer, 0, l);
        }
        bos.close();
        // Typeface.createFromFile takes a path, which is why the resource bytes are first copied
        // to disk.
        Typeface tf = Typeface.createFromFile(outPath);
        typefaceArray.put(resourceID, tf);

        //Cleanup
        boolean success = new File(outPath).delete();
        if (!success) {
          XLog.w("Could not delete [" + outPath + "]");
        }
      } catch (IOException ex) {
        XLog.e("Error loading font.", ex);
      } finally {
        IOUtils.closeQuietly(is);
      }
    }
    // Returns null when loading failed.
    return typefaceArray.get(resourceID);
  }

  public static int getColor(Context context, int colorResource) {
    return ContextCompat.getColor(context, colorResource);
  }

  public static void fadeTextColors(final Context context, final TextView textView, int toColor) {
    // ArgbEvaluator blends each color channel separately, going from the view's current color to
    // the resolved target color.
    final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), textView
        .getCurrentTextColor(), ContextCompat.getColor(context, toColor));

    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        textView.setTextColor((Integer) animator.getAnimatedValue());
      }
    });

    colorAnimation.start();
  }

  public static void boldText(TextView textView, String text) {
    // A null view or blank text leaves the view unchanged.
    if (textView != null && StringUtils.isNotBlank(text)) {
      SpannableString spannable = new SpannableString(text);
      spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
      textView.setText(spannable);
    }
  }


}
