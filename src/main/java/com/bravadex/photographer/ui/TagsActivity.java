/*
 * Edits the tag list of one media item received under "image" through a TagsLogic tied to the
 * fragment's view, whose getter and setter callbacks read and write that item's tags. Leaving by
 * back or DONE saves the tags into the item and returns it with RESULT_OK, along with whether the
 * apply-to-all switch was checked.
 */
package com.bravadex.photographer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.utils.TagsLogic;

import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends BaseActivity implements ActionBarInterface {
    private TagsLogic tagsLogic;
    private MediaItem mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tags);

        // The fragment is looked up in the layout just inflated, so setContentView must come
        // first; its view is passed to TagsLogic.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_tags_fragment);
        mediaItem = (MediaItem) ActivityUtils.getExtraObject(this, "image");

        boolean showApplyAllSwitch = ((Boolean) ActivityUtils.getExtraObject(this, "show_apply_all_switch"));

        tagsLogic = new TagsLogic.TagsLogicBuilder(this, fragment.getView())
            .showApplyAllSwitch(showApplyAllSwitch)
            .getTags(new TagsLogic.GetTags() {
                @Override
                public List<String> getTags() {
                    return mediaItem.getTagList();
                }

            }).setTags(new TagsLogic.SetTags() {
                @Override
                public void setTags(List<String> tags) {
                    // The cast requires TagsLogic to hand back an ArrayList.
                    mediaItem.setTagList((ArrayList<String>) tags);
                }
            }).build();

        tagsLogic.init();

        // Configure actionbar for this Activity
        actionBtnLeft.setVisibility(View.GONE);
        actionBtnMenuLeft.setVisibility(View.GONE);
        actionBtnRight.setText(R.string.done);
    }

    @Override
    public void onBackPressed() {
        // saveTags runs first so the setter has written the edited tags into mediaItem before it
        // goes into the result, and the result must be set before super.onBackPressed finishes the
        // activity.
        tagsLogic.saveTags();

        // set the result into the intent extras
        setResult(RESULT_OK, new Intent().putExtra("image", mediaItem)
                .putExtra("tags_apply_all", tagsLogic.getToggleSwitchChecked()));
        super.onBackPressed();
    }

    @Override
    public void actionBarRightButtonPressed(View v) {
        // DONE reuses back, so both exits return the same result.
        onBackPressed();
    }

    @Override
    public void actionBarLeftButtonPressed(View v) {
        // do nothing as this can't be called
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnRight.setOnClickListener(this);
        actionBtnLeft.setOnClickListener(this);
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }
}
