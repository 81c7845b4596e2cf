/*
 * Serves as the common base for post form screens. In onCreate it resumes the stored session if
 * needed, reads the shared session objects from the launching Intent into public fields that
 * subclasses use, and creates the shake detector once. The spice manager follows onStart and
 * onStop, while the shake detector follows onResume and onPause. The detector is held in a static
 * field, so all post form screens share it.
 */
package com.bravadex.postform.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bravadex.android.sharedcomponents.logic.ShakeDetectorLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Lists;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.service.BaseSpiceService;
import com.bravadex.api.service.PercolateSpiceManager;
import com.bravadex.api.session.SessionManager;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

public class PostFormBaseActivity  extends AppCompatActivity implements SpiceManagerInterface
{
    private final PercolateSpiceManager spiceManager = new PercolateSpiceManager(BaseSpiceService.class);
    private static ShakeDetectorLogic shakeDetectorLogic;
    public Post post;
    public PostFormParams postFormParams;
    public PostSetData postSetData;
    public PostV5Data postV5Data;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resumes the stored session when no OAuth2 token is loaded.
        if (SessionManager.getInstance().getOauth2TokenKey() == null) {

            SessionManager.getInstance().resumeSession(getApplicationContext());

        }
        // Runs after the session is resumed and before any subclass code, so subclasses can rely
        // on these fields right after super.onCreate.
        extractIntentExtras();

        // A single static ShakeDetectorLogic is shared by all post form activities
        if( shakeDetectorLogic == null ) {

            shakeDetectorLogic = new ShakeDetectorLogic(this, "prod");
            shakeDetectorLogic.init();
        }
    }

    protected void extractIntentExtras()
    {
        postFormParams = (PostFormParams)getIntent().getSerializableExtra("post_form_params");
        postSetData = (PostSetData) getIntent().getSerializableExtra("post_set_data");
        // A postSetData extra is required here, since a missing one throws. The method guarantees
        // that post is non-null and is the first entry of postSetData's posts.
        if (postSetData.getPosts() != null && !postSetData.getPosts().isEmpty()){
            post = postSetData.getPosts().get(0);
        }else {
            post = new Post();
            // The new Post is placed into postSetData so that edits made through post show up in
            // the data passed on to other screens.
            postSetData.setPosts(Lists.newArrayList(post));
        }
        postV5Data = (PostV5Data)getIntent().getSerializableExtra(PercolateIntentExtrasKeys.POST_V5);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground, so the check avoids starting the manager
        // twice.
        if (!spiceManager.isStarted())
        {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if( shakeDetectorLogic != null ) shakeDetectorLogic.start();
    }

    @Override
    protected void onPause()
    {
        if( shakeDetectorLogic != null ) shakeDetectorLogic.stop();

        super.onPause();
    }

    @Override
    protected void onStop() {

        // Stops the manager before the superclass call, mirroring the start in onStart.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public PercolateSpiceManager getSpiceManager() {
        return spiceManager;
    }
}
