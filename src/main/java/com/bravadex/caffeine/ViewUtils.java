package com.bravadex.caffeine;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Finds views by id without casts, reads and writes their text, shows and hides them, and opens or
 * closes the soft keyboard.
 */
public class ViewUtils {

    /**
     * The result takes the type the caller assigns it to; a view of another type throws
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * The text of the TextView or EditText with this id, untrimmed.
     */
    public static String getText(Activity activity, int id) {
        TextView textView = findViewById(activity, id);
        return getText(textView);
    }

    public static String getText(TextView textView) {
        return textView.getText().toString();
    }

    public static void setText(Activity activity, int id, String text) {
        TextView textView = findViewById(activity, id);
        textView.setText(text);
    }

    public static void setText(View view, int id, String text) {
        TextView textView = findViewById(view, id);
        textView.setText(text);
    }

    public static void showView(Activity activity, int id) {
        activity.findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * Hidden views are GONE, so they give up their space in the layout.
     */
    public static void hideView(Activity activity, int id) {
        activity.findViewById(id).setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard that was opened for the given view's window.
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager inputManager =
            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager inputManager =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
