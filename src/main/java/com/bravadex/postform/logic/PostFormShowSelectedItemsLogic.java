/*
 * Renders the post form's current selections (channel name and avatar, topics, tags, terms and
 * attached media) into the activity's views. It also wires each rendered item to a confirmation
 * dialog that removes the item from the shared postSetData or post object. Each show method clears
 * its container and rebuilds it from the data, so calling it again reflects the current lists.
 * Removing a media item changes the attachment list, so the media list is re-rendered and the
 * optional character counters are re-run. Those counters are injected through the setters, and
 * updateCharacterCount runs the same counters on demand.
 */
package com.bravadex.postform.logic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.utils.PostFormUtils;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Term;
import com.bravadex.sdk.dto.Topic;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles showing all the various selected items in the UI.  This include the selected topics, tags, channel info, and media
 */
public class PostFormShowSelectedItemsLogic extends AbstractPostFormLogic {

    // ==============================================
    // Private fields.
    // ==============================================
    private PostFormTwitterCharacterCountLogic twitterCharacterCountLogic;
    /**
     * Both counters stay null until their setters are called, and every use below is null-checked,
     * so an unset counter is simply skipped.
     */
    private PostFormWeiboCharacterCounterLogic weiboCharacterCounterLogic;


    // ==============================================
    // Constructors.
    // ==============================================

    public PostFormShowSelectedItemsLogic(PostFormBaseActivity context,
                                          PostFormParams postFormParams,
                                          PostSetData postSetData,
                                          PostV5Data postV5Data) {
        // The base class keeps context, postFormParams, postSetData and post, which the methods
        // below read and change.
        super(context, postFormParams, postSetData, postV5Data);
    }


    // ==============================================
    // Public methods.
    // ==============================================

    public void showChannelInfo() {

        // The channel is dereferenced without a check, so the current channel must be set before
        // this is called.
        ChannelV5 channel = postFormParams.getCurrentChannel();

        ImageView channelImage = ViewUtils.findViewById(context, R.id.post_form_channel_image);

        // Only the non-blankness of the name is tested here; the text actually shown comes from
        // PostFormUtils.getScreenName.
        if (StringUtils.isNotBlank(channel.getName())) {
            ViewUtils.setText(context, R.id.post_form_channel_name, PostFormUtils.getScreenName(channel));
        }

        // Picasso loads the avatar asynchronously into the image view; a blank URL leaves whatever
        // image the view already has.
        if (StringUtils.isNotBlank(channel.avatarUrl)) {
            Picasso.with(context).load(channel.avatarUrl).into(channelImage);
        }
    }

    @SuppressLint("InflateParams")
    public void showSelectedTopics(LinearLayout topicsLinearLayout) {

        // Clearing first means a repeated call rebuilds the row instead of appending duplicate
        // topic views.
        topicsLinearLayout.removeAllViews();

        if (postSetData.getTopics() != null && !postSetData.getTopics().isEmpty()) {
            LayoutInflater inflater = context.getLayoutInflater();
            for (final Topic topic : postSetData.getTopics()) {
                // Passing the parent with attachToRoot false lets the item take its layout params
                // from the container, while addView below does the actual attaching.
                final View topicView = inflater.inflate(R.layout.item_selected_topic, topicsLinearLayout, false);
                // A non-blank color must be in a form Color.parseColor accepts, such as "#RRGGBB";
                // a blank color falls back to the white_off resource color.
                topicView.setBackgroundColor(StringUtils.isNotBlank(topic.getColor()) ?
                        Color.parseColor(topic.getColor()) : FontUtils.getColor(context, R.color.white_off));
                ViewUtils.setText(topicView, R.id.selected_topic_name, topic.getName());
                topicView.setOnClickListener(askToRemoveTopic(topic));
                topicsLinearLayout.addView(topicView);
            }
        }

    }

    /**
     * Builds a per-topic listener that captures both the topic and the tapped view, so the
     * dialog's yes button knows what to remove and what to hide.
     */
    private View.OnClickListener askToRemoveTopic(final Topic topic) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Show dialog to ask if they want to remove topic.
                AlertDialog.Builder removeTagBuilder = new AlertDialog.Builder(context);
                removeTagBuilder.setMessage(R.string.confirm_remove_topic);
                removeTagBuilder.setNegativeButton(R.string.no_cancel, DialogUtils.closeDialogListener());
                removeTagBuilder.setPositiveButton(R.string.yes_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The single view is hidden rather than the row being rebuilt. The topic
                        // object leaves the topics list, and its id also leaves the tag id list.
                        v.setVisibility(View.GONE);
                        postSetData.getTopics().remove(topic);
                        postSetData.getTagIds().remove(topic.getId());
                    }
                });

                AlertDialog dialog = removeTagBuilder.create();
                dialog.show();
            }
        };
    }

    /**
     * Tags are plain strings taken from postSetData.getXtags, shown with the same inflate, label
     * and confirm pattern as topics.
     */
    public void showSelectedTags(LinearLayout tagsLinearLayout) {

        tagsLinearLayout.removeAllViews();

        if (postSetData.getXtags() != null && !postSetData.getXtags().isEmpty()) {
            LayoutInflater inflater = context.getLayoutInflater();
            for (final String tag : postSetData.getXtags()) {
                View tagView = inflater.inflate(R.layout.item_post_form_selected_tag, tagsLinearLayout, false);
                ViewUtils.setText(tagView, R.id.post_form_tag_text, tag);
                tagView.setOnClickListener(askToRemoveTag(tag));
                tagsLinearLayout.addView(tagView);
            }

        }

    }

    private View.OnClickListener askToRemoveTag(final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Show dialog to ask if they want to remove tag.
                AlertDialog.Builder removeTagBuilder = new AlertDialog.Builder(context);
                removeTagBuilder.setMessage(R.string.confirm_remove_tag);
                removeTagBuilder.setNegativeButton(R.string.no_cancel, DialogUtils.closeDialogListener());
                removeTagBuilder.setPositiveButton(R.string.yes_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only this tag's view is hidden; the other tag views keep their positions
                        // without a re-render.
                        v.setVisibility(View.GONE);

                        //Make sure it's not a null list before removing the tag.
                        if (postSetData.getXtags() != null) {
                            postSetData.getXtags().remove(tag);
                        }
                    }
                });

                AlertDialog dialog = removeTagBuilder.create();
                dialog.show();
            }
        };

    }

    /**
     * Terms are read from the post object rather than postSetData, and they reuse the selected-tag
     * layout and text view.
     */
    public void showSelectedTerms(LinearLayout termsLinearLayout) {
        termsLinearLayout.removeAllViews();

        if (post.terms != null && !post.terms.isEmpty()) {
            LayoutInflater inflater = context.getLayoutInflater();
            for (final Term term : post.terms) {
                View tagView = inflater.inflate(R.layout.item_post_form_selected_tag, termsLinearLayout, false);
                ViewUtils.setText(tagView, R.id.post_form_tag_text, term.getName());
                tagView.setOnClickListener(askToRemoveTerm(term));
                termsLinearLayout.addView(tagView);
            }
        }
    }

    /**
     * This dialog reuses the tag confirmation message, so term removal reads the same to the user
     * as tag removal.
     */
    private View.OnClickListener askToRemoveTerm(final Term term) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Show dialog to ask if they want to remove term.
                AlertDialog.Builder removeTagBuilder = new AlertDialog.Builder(context);
                removeTagBuilder.setMessage(R.string.confirm_remove_tag);
                removeTagBuilder.setNegativeButton(R.string.no_cancel, DialogUtils.closeDialogListener());
                removeTagBuilder.setPositiveButton(R.string.yes_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        v.setVisibility(View.GONE);
                        // Removal touches only post.terms; postSetData is not changed.
                        post.terms.remove(term);
                    }
                });

                AlertDialog dialog = removeTagBuilder.create();
                dialog.show();
            }
        };
    }

    /**
     * @param mediaLinearLayout Layout the media ui items are added to
     * @return A map of Media data objects to their corresponding ui items
     */
    public Map<Media, View> showSelectedMedia(LinearLayout mediaLinearLayout) {
        // The map is keyed by Media, so lookups depend on Media's equals and hashCode; it stays
        // empty when there is no media.
        Map<Media, View> mediaViewsToPostInfoMap = new HashMap<Media, View>();

        // One proxy is reused for every item. Each iteration calls load and then the fit,
        // centerInside, placeholder and into chain for that item's image view.
        PicassoProxy picassoProxy = new PicassoProxy(context);
        mediaLinearLayout.removeAllViews();

        if (postSetData.getMedias() != null && !postSetData.getMedias().isEmpty()) {

            LayoutInflater inflater = context.getLayoutInflater();
            for (final Media media : postSetData.getMedias()) {
                View mediaView = inflater.inflate(R.layout.item_post_form_selected_media, mediaLinearLayout, false);
                ImageView image = ViewUtils.findViewById(mediaView, R.id.post_form_selected_media_image);

                // A NullPointerException while building the image request is logged and swallowed,
                // so the item is still added with its listeners, just without an image.
                try {

                    // A non-blank local file path takes priority over the URL from
                    // MediaUtils.getImageURL.
                    if (StringUtils.isNotBlank(media.localFileLocation)) {
                        picassoProxy.load(new File(media.localFileLocation));
                    } else {
                        picassoProxy.load(MediaUtils.getImageURL(media));
                    }

                    // Set image to max size and fit as to not make empty gaps if image is too small.
                    picassoProxy
                            .fit()
                            .centerInside()
                            .placeholder(R.drawable.gallery_placeholder)
                            .into(image);
                } catch (NullPointerException ex) {
                    XLog.d("Media object may not have a ImageSize.LARGE object");
                }

                // A long press opens the preview, and a plain tap asks to remove the item.
                mediaView.setOnLongClickListener(showMediaPreview(media));
                mediaView.setOnClickListener(askToRemoveImage(media, mediaLinearLayout));
                mediaLinearLayout.addView(mediaView);

                // Add the ui item to our map
                mediaViewsToPostInfoMap.put(media, mediaView);
            }


        }

        // The caller receives one entry per media item rendered in this pass.
        return mediaViewsToPostInfoMap;

    }

    /**
     * Triggers the character counters, if they are set.
     */
    public void updateCharacterCount() {
        // Lets other code re-run whichever counters were injected, for example after the post text
        // or attachments change elsewhere.
        if (weiboCharacterCounterLogic != null) {
            weiboCharacterCounterLogic.doCharacterCount();
        }
        if (twitterCharacterCountLogic != null) {
            twitterCharacterCountLogic.doCharacterCount();
        }
    }


    // ==============================================
    // Private methods.
    // ==============================================

    /**
     * Long press on media to show media asset preview activity/screen.
     *
     * @param media The {@link Media} for the clicked on image.
     * @return {@link View.OnLongClickListener}
     */
    private View.OnLongClickListener showMediaPreview(final Media media) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View arg0) {
                // The preview needs at least one scope id, because the first entry is read with
                // get(0) and cast to String as the license uid.
                Intent intent = new Intent(context, AssetActivity.class);
                intent.putExtra(PercolateIntentExtrasKeys.MEDIA, media);
                // Use the first scope id as the license uid.
                intent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, (String) postFormParams.getScopeIds().get(0));
                // Hide the post option menu
                intent.putExtra(PercolateIntentExtrasKeys.SHOW_POST_OPTION, false);
                context.startActivity(intent);
                // The new screen fades in while the current one stays in place underneath.
                context.overridePendingTransition(R.anim.fadein_300ms, R.anim.stay_out);

                // Returning true consumes the long press, so Android does not also deliver a click
                // that would open the remove dialog.
                return true;
            }
        };
    }

    /**
     * The layout is captured so that a confirmed removal can rebuild the whole media list.
     */
    private View.OnClickListener askToRemoveImage(final Media media, final LinearLayout mediaLinearLayout) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Show dialog to ask if they want to remove the image
                AlertDialog.Builder removeImageBuilder = new AlertDialog.Builder(context);
                removeImageBuilder.setMessage(R.string.confirm_remove_image);
                removeImageBuilder.setNegativeButton(R.string.no_cancel, DialogUtils.closeDialogListener());
                removeImageBuilder.setPositiveButton(R.string.yes_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removal goes ahead only if the media is still in the list; otherwise an
                        // error dialog is shown and nothing changes.
                        if (postSetData.getMedias() != null && postSetData.getMedias().contains(media)) {
                            postSetData.getMedias().remove(media);
                            // Update character counts now that image was removed
                            if (weiboCharacterCounterLogic != null) {
                                weiboCharacterCounterLogic.doCharacterCount();
                            }
                            if (twitterCharacterCountLogic != null) {
                                twitterCharacterCountLogic.doCharacterCount();
                            }

                            // Unlike topics and tags, media is rebuilt from the updated list
                            // rather than hidden, and the map this call returns is not kept.
                            showSelectedMedia(mediaLinearLayout);
                        } else {
                            // This shouldn't happen, but if it does then let's throw a message.
                            DialogUtils.quickDialog(context, context.getString(R.string.error_post_form_asset_not_found_on_post));
                        }
                    }
                });

                AlertDialog dialog = removeImageBuilder.create();
                dialog.show();

            }
        };
    }


    // ==============================================
    // Setters.
    // ==============================================

    public void setTwitterCharacterCountLogic(PostFormTwitterCharacterCountLogic twitterCharacterCountLogic) {
        // The counter passed in is stored for removals and updateCharacterCount; passing null
        // turns that counting off.
        this.twitterCharacterCountLogic = twitterCharacterCountLogic;
    }

    public void setWeiboCharacterCountLogic(PostFormWeiboCharacterCounterLogic weiboCharacterCounterLogic) {
        // The same rules as the Twitter setter apply to the Weibo counter.
        this.weiboCharacterCounterLogic = weiboCharacterCounterLogic;
    }

}
