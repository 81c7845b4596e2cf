/*
 * Shows the scheduling and approval choices for the post, driven by two logic objects built from
 * the shared post form params and post data. The schedule options are wired up and the loading
 * overlay hidden right away, while the approval logic loads approval pools. When that request
 * ends, the callback swaps the progress bar for the options container, shows a message on failure,
 * and refreshes the action-bar button and the options. Both logic objects are exposed through
 * getters.
 */
package com.bravadex.postform.ui;

import android.os.Bundle;
import android.view.View;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormApprovalLogic;
import com.bravadex.postform.logic.PostFormScheduleLogic;
import com.bravadex.postform.utils.PostFormActionBarUtils;

/** Holds the scheduling and approval options for the post */
public class PostFormScheduleOptionsActivity extends PostFormBaseActivity {

    /**
     * Must be built before the approval logic, whose completion callback calls into it.
     */
    private PostFormScheduleLogic postFormScheduleLogic;
    private PostFormApprovalLogic postFormApprovalLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form_schedule_options);
        PostFormActionBarUtils.setupActionBar(this); // Setup common action bar behavior

        ViewUtils.hideView(this, R.id.post_form_action_bar_char_counter);
        ViewUtils.hideView(this, R.id.post_form_action_bar_btn_right);

        init();
    }

    public void init() {
        postFormScheduleLogic = new PostFormScheduleLogic(this, postFormParams, postSetData, postV5Data);

        // The options container is shown whether or not the pools request succeeded; failure only
        // adds a message.
        postFormApprovalLogic = new PostFormApprovalLogic(this, postFormParams, postSetData, postV5Data, new PostFormApprovalLogic.ApprovalPoolsLoadedCallback() {
            @Override
            public void onApprovalPoolsRequestComplete(boolean successful) {
                ViewUtils.findViewById(PostFormScheduleOptionsActivity.this, R.id.schedule_options_progress_bar).setVisibility(View.GONE);
                ViewUtils.findViewById(PostFormScheduleOptionsActivity.this, R.id.schedule_options_container).setVisibility(View.VISIBLE);

                if (!successful) {
                    postFormApprovalLogic.showApprovalPoolsFailedMessage();
                }

                // Update the action bar button
                postFormScheduleLogic.updateActionbarButton();

                // Refresh the schedule options
                postFormScheduleLogic.updateOptions();
            }
        });

        hookupScheduleLogic();
    }

    public void hookupScheduleLogic() {
        // Adjusts the post status for approvee users before the schedule, draft, post-now and
        // approval options are wired, then draws the options once; they are drawn again when the
        // approval request completes.
        postFormScheduleLogic.updatePostStatusForCmApproveeUsers();
        postFormScheduleLogic.hookupScheduleToggle();
        postFormScheduleLogic.hookupSaveAsDraftOption();
        postFormScheduleLogic.hookupPostNowOption();
        postFormApprovalLogic.hookupApprovalOptions();
        postFormScheduleLogic.updateOptions();

        // Only the overlay hides here; the progress bar inside stays until the approval callback
        // fires.
        ViewUtils.hideView(this, R.id.loading_overlay);
    }

    public PostFormScheduleLogic getPostFormScheduleLogic() {
        return postFormScheduleLogic;
    }

    public PostFormApprovalLogic getPostFormApprovalLogic() {
        return postFormApprovalLogic;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish slides this screen out to the right.
        overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
    }
}
