/*
 * Acts as a menu that opens either the tags or the topics screen with the shared post form data,
 * using request code 5333. When either returns RESULT_OK, its result intent is passed straight
 * back to this menu's caller and the menu closes; any other result leaves the menu open. The left
 * action-bar icon becomes a close icon, and closing slides the menu out downward.
 */
package com.bravadex.postform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;

public class PostFormTagsAndTopicsMenuActivity extends PostFormBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form_tags_or_topics_menu);

        PostFormActionBarUtils.setupActionBar(this);

        ViewUtils.hideView(this, R.id.post_form_action_bar_btn_right);
        ViewUtils.hideView(this, R.id.post_form_action_bar_char_counter);
        ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_close));

        init();
    }

    public void init() {
        ViewUtils.findViewById(this, R.id.post_form_tags_menu_item).setOnClickListener(openActivityOnClick(PostFormTagsActivity.class));
        ViewUtils.findViewById(this, R.id.post_form_topics_menu_item).setOnClickListener(openActivityOnClick(PostFormTopicsActivity.class));
    }

    /**
     * Builds one listener per target class; the params and post data are read from this activity
     * at click time, not when the listener is made.
     */
    public View.OnClickListener openActivityOnClick(final Class<? extends PostFormBaseActivity> activityToOpen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostFormLaunchActivityUtils.Builder()
                        .context(PostFormTagsAndTopicsMenuActivity.this)
                        .activityToLaunch(activityToOpen, 5333)
                        .postFormParams(postFormParams)
                        .postSetData(postSetData)
                        .postV5Data(postV5Data)
                        .animateFromLeft()
                        .launch();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a save on the tags screen returns RESULT_OK with a post_set_data extra,
        // forwarded unchanged, while a back press there yields the default cancel result and keeps
        // the menu open.
        if (resultCode == RESULT_OK && requestCode == 5333) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The menu leaves by sliding toward the bottom, unlike the sideways exits of the screens
        // it opens.
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }
}
