/*
 * Edits the post's tag list through a TagsLogic built on the tags view, which reads and writes the
 * xtags of postSetData through two callbacks. Intent extras decide whether the empty UI is shown
 * and give an optional item limit. The save button stores the tags, returns the updated post set
 * data with RESULT_OK and closes the screen.
 */
package com.bravadex.postform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.utils.TagsLogic;
import com.bravadex.postform.R;
import com.bravadex.postform.utils.PostFormActionBarUtils;

import java.util.List;

public class PostFormTagsActivity extends PostFormBaseActivity {

    private TagsLogic tagsLogic;

    private boolean showEmptyUI;
    /**
     * Read as a serializable extra, so it is null when the caller sends no limit and is passed on
     * to the builder as it is.
     */
    private Integer itemLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form_tags);

        PostFormActionBarUtils.setupActionBar(this);
        showEmptyUI = getIntent().getBooleanExtra("show_empty_ui", false);
        itemLimit = (Integer) getIntent().getSerializableExtra("item_limit");

        init();
        hookupSaveButton();
    }

    public void init() {
        View tagsView = ViewUtils.findViewById(this, R.id.tags_parent_view);

        tagsLogic = new TagsLogic.TagsLogicBuilder(this, tagsView)
                .showEmptyUI(showEmptyUI)
                .limit(itemLimit)
                .getTags(new TagsLogic.GetTags() {
                    @Override
                    public List<String> getTags() {
                        return postSetData.getXtags();
                    }
                })
                .setTags(new TagsLogic.SetTags() {
                    @Override
                    public void setTags(List<String> tags) {
                        postSetData.setXtags(tags);
                    }
                })
                .build();
        // Initialised after building and before the keyboard opens on the tag field.
        tagsLogic.init();

        TextView tagEditText = ViewUtils.findViewById(this, R.id.tag_edittext);

        if (showEmptyUI) {
            // With the empty UI the field's hint is replaced by the blank string resource.
            tagEditText.setHint(R.string.blank);
        }
        ViewUtils.showKeyboard(this, tagEditText);
    }

    public void hookupSaveButton() {
        TextView button = ViewUtils.findViewById(this, R.id.post_form_action_bar_btn_right);

        button.setVisibility(View.VISIBLE);
        button.setText(getString(R.string.save_button_label));
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes before postSetData is packed into the result, the object the
                // SetTags callback writes to.
                tagsLogic.saveTags();

                // Return the updated post data to the caller
                Intent data = new Intent();
                data.putExtra("post_set_data", postSetData);
                setResult(PostFormBaseActivity.RESULT_OK, data);
                finish();
            }
        });

        ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_back_arrow_android));
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish slides this screen out to the right.
        overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
    }
}
