/*
 * Presents the user's platforms, each followed by its channels, in one list and forwards the
 * chosen channel to the schema picker. On creation the platforms are sorted, flattened into a
 * mixed list of Platform and ChannelV5 objects, trimmed by the Twitter-search and Facebook
 * comment/reply filters, then handed to the adapter. Tapping a channel, or having a current
 * channel already set, writes that channel plus its platform's channels and schemas into the
 * shared post form params and the post, then launches PostFormSchemaActivity with request code
 * 5777. The exitingPostForm flag, set from that screen's result, decides whether finish reports
 * cancel or OK and whether the slide-out animation plays.
 */
package com.bravadex.postform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravadex.android.sharedcomponents.adapters.RecyclerItemClickListener;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.adapters.PostFormPlatformChannelAdapter;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.postform.utils.PostFormUtils;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/** Lets the user choose the channel to post to */
public class PostFormPlatformChannelActivity extends PostFormBaseActivity {

    /**
     * Holds the flattened mixed list, so an item may be a Platform header or a ChannelV5 row and
     * callers must check the type before casting.
     */
    private PostFormPlatformChannelAdapter adapter;
    /**
     * Set when the downstream screen cancels or the post type ends the form; finish reads it to
     * choose RESULT_CANCELED over RESULT_OK and to skip the slide-out animation.
     */
    private boolean exitingPostForm = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form_platform_channel);
        PostFormActionBarUtils.setupActionBar(this);
        ViewUtils.showView(this, R.id.post_form_action_bar_title_text);
        ViewUtils.setText(this, R.id.post_form_action_bar_title_text, getString(R.string.page_title_choose_channel));

        init();
    }

    private void init() {
        // The adapter must exist before showPlatformsAndChannels runs, because that method fills
        // it and may launch the next screen straight away.
        adapter = new PostFormPlatformChannelAdapter(this);

        RecyclerView recyclerView = ViewUtils.findViewById(this, R.id.post_form_platform_channel_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        hookupListItemClick(recyclerView);

        showPlatformsAndChannels();
    }

    private void hookupListItemClick(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Platform header rows ignore taps; only channel rows lead anywhere.
                if (adapter.getItem(position) instanceof ChannelV5) {
                    ChannelV5 channel = (ChannelV5) adapter.getItem(position);
                    checkPlatformIsSupported(channel);
                }
            }
        }));
    }

    private void checkPlatformIsSupported(ChannelV5 channelV5) {
        String platformName = channelV5.platform.getName();
        // A platform that PlatformUtils does not support is still accepted when it is a custom
        // creative platform; otherwise a dialog shows the message with {platform} replaced by the
        // name and nothing is launched.
        if (PlatformUtils.isPlatformSupported(platformName)
                || channelV5.platform.isCustomCreative()) {
            channelSelected(channelV5, true);
        } else {
            DialogUtils.quickDialog(this, getString(R.string.publishing_not_available).replace("{platform}", platformName));
        }
    }

    /**
     * Sort, flatten, filter, then fill the adapter, so removals happen on the flat list before anything
     * is shown.
     */
    private void showPlatformsAndChannels() {
        // Sorting is in place on the params' own list, so the new order stays in postFormParams
        // and is the order that the flatten and both filters walk.
        sortPlatforms(postFormParams.getPlatforms());
        List<Object> platformsAndChannels = flattenPlatformsAndChannels();

        filterPlatformAndChannels(platformsAndChannels);

        adapter.addAll(platformsAndChannels);

        // With a channel already chosen, the list is filled but the screen forwards at once
        // without animation and showUI is skipped, so the loading overlay stays up.
        if (postFormParams.getCurrentChannel() != null) {
            channelSelected(postFormParams.getCurrentChannel(), false);
        } else {
            showUI();
        }
    }

    private void filterPlatformAndChannels(List<Object> platformsAndChannels) {
        filterForTwitterReply(platformsAndChannels);
        filterForFacebookCommentAndReply(platformsAndChannels);
    }

    /**
     * Each platform is followed by its channels in order, e.g. platform A with channels a1, a2 and
     * platform B with b1 give [A, a1, a2, B, b1].
     */
    private List<Object> flattenPlatformsAndChannels() {
        List<Object> platformsAndChannels = new ArrayList<>();
        for (Platform platform : postFormParams.getPlatforms()) {
            platformsAndChannels.add(platform);
            for (ChannelV5 channelV5 : platform.channels) {
                platformsAndChannels.add(channelV5);
            }
        }
        return platformsAndChannels;
    }

    /**
     * When coming from a Twitter search query, we only show Twitter as the platform option they can reply from
     */
    private void filterForTwitterReply(List<Object> platformsAndChannels) {
        // Every non-Twitter platform and each of its channels is removed from the flat list by
        // equality, leaving only Twitter entries; with no Twitter platform the list ends up empty.
        if (postFormParams.getFromTwitterSearchQuery()) {
            for (Platform platform : postFormParams.getPlatforms()) {
                if (com.bravadex.android.utils.Platform.fromString(platform.getName()) != com.bravadex.android.utils.Platform.TWITTER) {
                    platformsAndChannels.remove(platform);
                    for (ChannelV5 channelV5 : platform.channels) {
                        platformsAndChannels.remove(channelV5);
                    }
                }
            }
        }
    }

    /**
     * For Facebook comments and replies, we only show Facebook as the platform option they can comment/reply from
     */
    private void filterForFacebookCommentAndReply(List<Object> platformsAndChannels) {
        // Removes everything except Facebook entries for comment and Facebook-reply posts; if the
        // Twitter filter also applied, nothing at all remains in the list.
        if (PostType.fromString(post.getType()) == PostType.COMMENT || PostType.fromString(post.getType()) == PostType.FACEBOOK_REPLY) {
            for (Platform platform : postFormParams.getPlatforms()) {
                if (com.bravadex.android.utils.Platform.fromString(platform.getName()) != com.bravadex.android.utils.Platform.FACEBOOK) {
                    platformsAndChannels.remove(platform);
                    for (ChannelV5 channelV5 : platform.channels) {
                        platformsAndChannels.remove(channelV5);
                    }
                }
            }
        }
    }

    private void showUI() {
        // Reached only when no channel is preselected: hides the overlay and turns the left
        // action-bar icon into a back arrow.
        ViewUtils.findViewById(this, R.id.loading_overlay).setVisibility(View.GONE);
        ViewUtils.showView(this, R.id.post_form_action_bar_icon_left);
        ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_back_arrow_android));
    }

    private void sortPlatforms(List<Platform> platforms) {
        // Uses the natural ordering of Platform.
        Collections.sort(platforms);
    }

    private void channelSelected(ChannelV5 channel, boolean animateToNextActivity) {
        // The params now hold only the selected platform's channels and schemas, so the following
        // screens offer that platform's options alone.
        postFormParams.setChannels(channel.platform.channels);
        postFormParams.setSchemas(channel.platform.schemas);
        postFormParams.setCurrentChannel(channel);

        // The post's platform comes from the channel type and its channel id from the v4ChannelId
        // field.
        post.setPlatform(channel.getType());
        post.setChannelId(channel.v4ChannelId);
        removeCurrentUserAtMentions(channel);

        launchNextActivity(animateToNextActivity);
    }

    /**
     * If the user is replying to a tweet, remove any instances of themselves (their Twitter handle) that is @ mentioned
     * in the body of the text.
     */
    private void removeCurrentUserAtMentions(ChannelV5 channel) {
        // Runs only for reply posts (type compared ignoring case) sent from a Twitter channel with
        // a non-blank body.
        if (StringUtils.equalsIgnoreCase(post.getType(), PostType.REPLY.toString())
                && com.bravadex.android.utils.Platform.fromString(channel.getType()) == com.bravadex.android.utils.Platform.TWITTER
                && StringUtils.isNotBlank(post.getBody())) {
            String currentTwitterHandle = PostFormUtils.getScreenName(channel);
            // The handle is used as a case-insensitive pattern followed by one space, so every
            // occurrence of the handle plus a space is deleted in any letter case, while one at
            // the very end of the body with no trailing space stays.
            String toRemove = "(?i)" + currentTwitterHandle + " ";
            post.setBody(post.getBody().replaceAll(toRemove, ""));
        }
    }

    private void launchNextActivity(boolean animate) {
        // Request code 5777 is the one onActivityResult checks to detect a cancel from the schema
        // screen.
        PostFormLaunchActivityUtils.Builder.BuilderExtras builder = new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(PostFormSchemaActivity.class, 5777)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data);
        // Taps pass true and a preselected channel passes false, so automatic forwarding shows no
        // transition.
        if (animate) {
            builder.animateFromLeft();
        } else {
            builder.noLaunchAnimation();
        }
        builder.launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from request 5777, or any result for request 5555, ends the form.
        if ((requestCode == 5777 && resultCode == PostFormBaseActivity.RESULT_CANCELED)
                || requestCode == 5555) {
            exitingPostForm = true;
        }

        // New replies, retweets and quotes exit the post form entirely
        if (postFormParams.getCurrentChannel() != null && post != null && post.getId() == null) {
            // The post counts as new when its id is null, and its type is checked only once a
            // channel has been set.
            PostType postType = PostType.fromString(post.getType());
            if (postType == PostType.REPLY
                    || postType == PostType.RETWEET
                    || postType == PostType.QUOTE) {
                exitingPostForm = true;
            }
        }

        // Without the flag the activity stays open, so the user can pick another channel after
        // coming back.
        if (exitingPostForm) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (exitingPostForm) {
            // RESULT_CANCELED passes the exit on to this screen's own caller.
            setResult(PostFormBaseActivity.RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
        // The slide-right transition follows super.finish and plays only on an ordinary back;
        // leaving the whole form uses the default.
        if (!exitingPostForm) {
            overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
        }
    }
}
