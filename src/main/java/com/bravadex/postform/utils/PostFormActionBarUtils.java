/*
 * Replaces the support action bar's logo, home icon and title with an inflated custom layout and
 * wires that layout's left icon to act as the back key. Nothing happens when the activity has no
 * support action bar.
 */
package com.bravadex.postform.utils;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;

public class PostFormActionBarUtils {

    public static void setupActionBar(final AppCompatActivity context) {
        final ActionBar actionBar = context.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            final View actionBarView = View.inflate(context, R.layout.actionbar_post_form, null);
            actionBar.setCustomView(actionBarView);

            // Runs after setCustomView so the left icon from the inflated layout can be found by
            // id.
            setupBackButton(context);
        }

    }

    private static void setupBackButton(final Activity context) {
        ViewUtils.findViewById(context, R.id.post_form_action_bar_icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A down event followed by an up event forms one full back-key press, routed
                // through the activity's normal key handling.
                context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
    }
}
