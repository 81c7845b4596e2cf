/*
 * Builds and fires the intent that opens a post form screen. A chain of step classes makes the
 * caller supply, in order, the calling activity, the target activity class with an optional
 * request code, the form params, the post set data and the PostV5 data before extras, a launch
 * animation and launch become reachable. Every step writes into one shared instance held by the
 * Builder, and launch copies its fields into intent extras, starts the activity and applies the
 * chosen transition.
 */
package com.bravadex.postform.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.io.Serializable;
import java.util.Map;

public class PostFormLaunchActivityUtils {

    /**
     * Selects the transition passed to overridePendingTransition; when no direction is chosen the
     * field stays null and launch leaves the system default.
     */
    private enum AnimationDirection {
        BOTTOM,
        LEFT,
        NONE
    }

    private Activity context;
    private Class<? extends PostFormBaseActivity> activityToLaunch;
    private Map<String, Serializable> extraParams;
    private PostFormParams postFormParams;
    private PostSetData postSetData;
    private PostV5Data postV5Data;
    private AnimationDirection animationDirection;
    /**
     * Zero means no result is expected, so launch uses startActivity; any other value goes to
     * startActivityForResult.
     */
    private int requestCode = 0;

    private PostFormLaunchActivityUtils() {
    }

    public static class Builder {

        /**
         * All step classes are inner classes of this Builder and mutate this same instance, so
         * reusing a Builder carries earlier values such as extras or animation into the next
         * launch.
         */
        PostFormLaunchActivityUtils postFormLaunchActivityUtils = new PostFormLaunchActivityUtils();

        public BuilderStep2 context(@NonNull Activity context) {
            postFormLaunchActivityUtils.context = context;
            return new BuilderStep2();
        }

        public class BuilderStep2 {

            public BuilderStep3 activityToLaunch(@NonNull Class<? extends PostFormBaseActivity> activityClass, int requestCode) {
                postFormLaunchActivityUtils.activityToLaunch = activityClass;
                postFormLaunchActivityUtils.requestCode = requestCode;
                return new BuilderStep3();
            }

            /**
             * Leaves requestCode at zero, so this path launches without expecting a result.
             */
            public BuilderStep3 activityToLaunch(@NonNull Class<? extends PostFormBaseActivity> activityClass) {
                postFormLaunchActivityUtils.activityToLaunch = activityClass;
                return new BuilderStep3();
            }
        }

        public class BuilderStep3 {

            public BuilderStep4 postFormParams(@NonNull PostFormParams params) {
                postFormLaunchActivityUtils.postFormParams = params;
                return new BuilderStep4();
            }
        }

        public class BuilderStep4 {

            public BuilderStep5 postSetData(@NonNull PostSetData postSetData) {
                postFormLaunchActivityUtils.postSetData = postSetData;
                return new BuilderStep5();
            }
        }

        public class BuilderStep5 {

            /**
             * Unlike the earlier steps this argument is not annotated NonNull; a null value is
             * still put into the intent under the PostV5 key.
             */
            public BuilderExtras postV5Data(PostV5Data postV5Data) {
                postFormLaunchActivityUtils.postV5Data = postV5Data;
                return new BuilderExtras();
            }
        }

        public class BuilderExtras {

            public BuilderExtras extraParams(Map<String, Serializable> extraParams) {
                // Null or empty maps are ignored, keeping any map set by an earlier call; a
                // non-empty map replaces the previous one rather than merging with it.
                if (extraParams != null && !extraParams.isEmpty()) {
                    postFormLaunchActivityUtils.extraParams = extraParams;
                }
                return this;
            }

            /**
             * The three animation calls overwrite one another, so the last one called wins.
             */
            public BuilderExtras animateFromBottom() {
                postFormLaunchActivityUtils.animationDirection = AnimationDirection.BOTTOM;
                return this;
            }

            public BuilderExtras animateFromLeft() {
                postFormLaunchActivityUtils.animationDirection = AnimationDirection.LEFT;
                return this;
            }

            public BuilderExtras noLaunchAnimation() {
                postFormLaunchActivityUtils.animationDirection = AnimationDirection.NONE;
                return this;
            }

            public void launch() {
                final Intent intent = new Intent(postFormLaunchActivityUtils.context, postFormLaunchActivityUtils.activityToLaunch);
                intent.putExtra("post_form_params", postFormLaunchActivityUtils.postFormParams);
                intent.putExtra("post_set_data", postFormLaunchActivityUtils.postSetData);
                intent.putExtra(PercolateIntentExtrasKeys.POST_V5, postFormLaunchActivityUtils.postV5Data);
                if (postFormLaunchActivityUtils.extraParams != null) {
                    for (Map.Entry<String, Serializable> entry : postFormLaunchActivityUtils.extraParams.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                // For example, requestCode 7 calls startActivityForResult(intent, 7), so the
                // result comes back to the calling activity's onActivityResult with code 7.
                if (postFormLaunchActivityUtils.requestCode == 0) {
                    postFormLaunchActivityUtils.context.startActivity(intent);
                } else {
                    postFormLaunchActivityUtils.context.startActivityForResult(intent, postFormLaunchActivityUtils.requestCode);
                }
                // overridePendingTransition is called right after starting the activity so it
                // applies to this launch; NONE passes 0 and 0 to suppress the animation entirely.
                if (postFormLaunchActivityUtils.animationDirection == AnimationDirection.LEFT) {
                    postFormLaunchActivityUtils.context.overridePendingTransition(R.anim.push_left_in, R.anim.stay_out);
                } else if (postFormLaunchActivityUtils.animationDirection == AnimationDirection.BOTTOM) {
                    postFormLaunchActivityUtils.context.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
                } else if (postFormLaunchActivityUtils.animationDirection == AnimationDirection.NONE) {
                    postFormLaunchActivityUtils.context.overridePendingTransition(0, 0);
                }
            }
        }
    }
}
