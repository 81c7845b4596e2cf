/*
 * Picks the schema for the post after a channel is chosen, or moves straight on when there is
 * nothing to pick. With no schemas, or for a Facebook post, it forwards at once; with one schema
 * or an already chosen one it selects it automatically; otherwise it lists the sorted schemas for
 * a tap. The chosen schema goes into the post form params and, when present, the v5 post data, and
 * its presence decides whether the custom creative screen or the main form opens next. A local
 * broadcast carrying a post status, or a cancel or request 5555 result from the next screen, sets
 * exitingPostForm so finish passes a cancel up the chain.
 */
package com.bravadex.postform.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravadex.android.sharedcomponents.adapters.RecyclerItemClickListener;
import com.bravadex.android.utils.Platform;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.adapters.PostFormSchemaListAdapter;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.Schema;

import java.util.Collections;

/** Lets the user choose the schema for the post */
public class PostFormSchemaActivity extends PostFormBaseActivity {

    /**
     * Created only in the list branch of init; it stays null when the screen forwards straight on.
     */
    private PostFormSchemaListAdapter adapter;
    private boolean exitingPostForm = false;
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver postedEditedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form_schema_selector);
        PostFormActionBarUtils.setupActionBar(this);

        ViewUtils.hideView(this, R.id.post_form_action_bar_icon_left);
        ViewUtils.hideView(this, R.id.post_form_action_bar_btn_right);

        init();
    }

    public void init() {
        super.onStart();
        // Track event to mixpanel
        MixPanelUtils.trackEvent(this, "Post Screen - Opened Schema Picker");

        // The receiver is registered before either branch, so a post-edited broadcast is seen even
        // when this screen forwards at once.
        hookupPostedEditedBroadcastReceiver();

        // Facebook posts skip schema picking even when schemas exist.
        if (postFormParams.getSchemas() == null
                || postFormParams.getSchemas().isEmpty()
                || isFacebookPost())
        {
            launchPostNextActivity(false);
        } else {
            // Sorted in place in the params list, so the adapter and the size and index checks in
            // showSchemas see the sorted order.
            sortSchemas();

            adapter = new PostFormSchemaListAdapter(this, postSetData);

            RecyclerView recyclerView = ViewUtils.findViewById(this, R.id.post_form_schema_selector_recycler_view);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            hookupListItemClick(recyclerView);

            showSchemas();
        }
    }

    private void showSchemas() {
        adapter.addAll(postFormParams.getSchemas());

        // A single schema is picked even when a different current schema is stored, e.g. a list
        // holding only S with current schema T selects S.
        if (postFormParams.getSchemas().size() == 1) {
            schemaSelected(postFormParams.getSchemas().get(0));
        } else if (postFormParams.getCurrentSchema() != null) {
            schemaSelected(postFormParams.getCurrentSchema());
        } else {
            // Only manual choice reveals the list; automatic selection leaves the overlay in
            // place.
            showUI();
        }
    }

    private void showUI() {
        ViewUtils.findViewById(this, R.id.loading_overlay).setVisibility(View.GONE);
        ViewUtils.showView(this, R.id.post_form_action_bar_icon_left);
        ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_back_arrow_android));
    }

    private void schemaSelected(Schema schema) {
        postFormParams.setCurrentSchema(schema);
        // postV5Data may be null, and then only the params record the schema.
        if (postV5Data != null) {
            postV5Data.setSchemaId(schema.getId());
        }
        launchPostNextActivity(false);
    }

    private void hookupListItemClick(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Schema schema = adapter.getItem(position);
                schemaSelected(schema);
            }
        }));
    }

    private void sortSchemas() {
        Collections.sort(postFormParams.getSchemas());
    }

    private void launchPostNextActivity(boolean animate) {
        Class<? extends PostFormBaseActivity> activityToLaunch;

        // A selected schema opens the custom creative screen, except for Facebook posts
        if (postFormParams.getCurrentSchema() != null && !isFacebookPost()) {
            activityToLaunch = PostFormCustomCreativeActivity.class;
        } else {
            // Otherwise the regular post form opens
            activityToLaunch = PostFormMainActivity.class;
        }

        // Request code 5777 matches the cancel check in onActivityResult; both callers pass false,
        // so this screen never animates the launch.
        PostFormLaunchActivityUtils.Builder.BuilderExtras builder = new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(activityToLaunch, 5777)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data);
        if (animate) {
            builder.animateFromLeft();
        } else {
            builder.noLaunchAnimation();
        }
        builder.launch();
    }

    /**
     * True when either the post's platform string or the v5 data's platform maps to Facebook; the
     * boxed result is never null.
     */
    private Boolean isFacebookPost() {
        return (post != null && Platform.fromString(post.getPlatform()) == Platform.FACEBOOK)
                || (postV5Data != null && postV5Data.platform != null
                && Platform.fromPlatformDTO(postV5Data.platform) == Platform.FACEBOOK);
    }

    public void hookupPostedEditedBroadcastReceiver() {
        postedEditedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any intent with a post_status extra marks the exit, which takes effect when the
                // next activity result arrives or finish runs.
                if (intent != null && intent.hasExtra("post_status")) {
                    exitingPostForm = true;
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(postedEditedReceiver,
                new IntentFilter("com.bravadex.postform.POST_EDITED_BROADCAST"));
    }

    @Override
    protected void onDestroy() {
        if (postedEditedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(postedEditedReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same exit rule as the channel screen: a cancel from request 5777 or any result for
        // request 5555.
        if ((requestCode == 5777 && resultCode == PostFormBaseActivity.RESULT_CANCELED)
                || requestCode == 5555) {
            exitingPostForm = true;
        }

        if (exitingPostForm) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (exitingPostForm) {
            // RESULT_CANCELED lets the channel screen that launched this one chain the exit.
            setResult(PostFormBaseActivity.RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
        // The slide-out plays only on an ordinary back, not when the whole form is closing.
        if (!exitingPostForm) {
            overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
        }
    }
}
