/*
 * Builds the inputs for a post form from the launching intent and immediately starts
 * PostFormLaunchActivity with them, without a launch animation. onCreate sets the layout, then
 * creates the form params, the post set and the optional v5 data in that order, and passes all
 * three to the launcher builder. The post set comes from the edited post when the intent carries
 * one. Otherwise a new POST-type set is built around the media in the intent.
 */
package com.bravadex.photographer.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Lists;
import com.bravadex.photographer.R;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.ui.BaseActivity;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormLaunchActivity;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.postform.utils.PostFormUtils;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

public class PostActivity extends BaseActivity implements ActionBarInterface{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form);

        PostFormParams postFormParams = createPostFormParams();
        PostSetData postSetData = createPostSetDataObj();
        PostV5Data postV5Data = createPostV5DataObj();

        openPostForm(postFormParams, postSetData, postV5Data);
    }

    /**
     * Returns the same options on every call: tags and topics not hidden, the delete option
     * hidden, media not limited to local files, and no Twitter search origin.
     */
    public PostFormParams createPostFormParams() {
        return new PostFormParams.Builder()
                .hideTagsAndTopicsOpt(false)
                .hideDeleteOption(true)
                .onlyAllowLocalMedia(false)
                .fromTwitterSearchQuery(false)
                .build();
    }

    private PostSetData createPostSetDataObj() {
        // A post sent to be edited (POST, from post details) brings the post set it belongs to.
        Post post = (Post) getIntent().getSerializableExtra(PercolateIntentExtrasKeys.POST);
        if (post != null) {
            return post.postSetData;
        }
        // Without a post, a new set of type POST is built with every other argument null.
        // getSerializableExtra returns null when there is no MEDIA extra, and that null is what
        // reaches setMedia.
        PostSetData postSetData = PostFormUtils.createPostSetData(PostType.POST, null, null, null, null, null);
        Media media = (Media) getIntent().getSerializableExtra(PercolateIntentExtrasKeys.MEDIA);
        postSetData.setMedia(media);
        postSetData.setMedias(Lists.newArrayList(media));
        return postSetData;
    }

    @Nullable
    private PostV5Data createPostV5DataObj() {
        // The result is null when the intent has no POST_V5 extra, and the launcher builder
        // receives that null as is.
        return getIntent().hasExtra(PercolateIntentExtrasKeys.POST_V5) ? (PostV5Data) getIntent().getSerializableExtra(PercolateIntentExtrasKeys.POST_V5) : null;
    }

    private void openPostForm(PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(PostFormLaunchActivity.class)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .noLaunchAnimation()
                .launch();
    }

    @Override
    protected void setCallback() {
        // Stores this activity, as its ActionBarInterface implementation, in the inherited
        // mCallback field.
        mCallback = this;
    }

    /**
     * The listener setup and both button handlers have empty bodies.
     */
    @Override
    protected void setActionBarListeners() {

    }

    @Override
    public void actionBarRightButtonPressed(View v) {

    }

    @Override
    public void actionBarLeftButtonPressed(View v) {

    }
}
