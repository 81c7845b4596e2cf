/*
 * Builds a form field whose value is a list of media items. addView inflates a header with a label
 * and a limit counter. Clicking the header seeds the shared post-set data with this field's
 * assets, records this builder as the field being edited on the parent logic, and opens the
 * add-media screen. mediaAdded takes the shared media list into field.assets, renders it, and
 * gives each item a remove-confirmation dialog. updateMediaCounter keeps the counter text and the
 * header's add control in step with the asset count. The value is the list of media uids, and
 * setValue fetches media by uid and feeds them through the same mediaAdded path.
 */
package com.bravadex.postform.creative;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.media.ApiGetMediaItems;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.logic.PostFormShowSelectedItemsLogic;
import com.bravadex.postform.ui.PostFormAddMediaActivity;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaItems;
import com.bravadex.sdk.dto.SchemaField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom creative field for assets.
 */
public class CustomCreativeAssetFieldBuilder extends AbstractCustomCreativeFieldBuilder<List<String>> {

    /**
     * Root of the inflated layout, set by addView and read by mediaAdded and updateMediaCounter,
     * so those two need addView to have run first.
     */
    private View view;

    public CustomCreativeAssetFieldBuilder(PostFormSchemaFieldLogic parent, SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
    }


    @Override
    public void addView() {
        // Inflated without attaching so the label and counter are set up before the view is added
        // to parentView below.
        view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_asset,
                parentView, false);
        View header = ViewUtils.findViewById(view, R.id.post_form_custom_creative_asset_heading_layout);
        TextView counter = ViewUtils.findViewById(view, R.id.post_form_custom_creative_assets_counter);
        showLabel(field, view);

        // Example: a limit of 3 fills the max-limit string with 3 in place of {limit}; with no
        // limit the counter is hidden.
        Integer limit = getLimit();
        if (limit != null) {
            counter.setText(context.getString(R.string.custom_creative_max_limit).replace("{limit}", limit.toString()));
        } else {
            counter.setVisibility(View.GONE);
        }

        parentView.addView(view);

        setupHeaderClickListener(header);
    }


    /**
     * The "limit" ext value is cast straight to Integer. A limit of 0 is raised to 1, so such a
     * field still allows one asset, and null means no limit.
     */
    @Nullable
    private Integer getLimit() {
        Integer limit = (Integer) (new CustomCreativeExtHelper(field).getExtValue("limit"));
        if (limit != null && limit == 0) {
            limit = 1;
        }
        return limit;
    }


    /**
     * Re-run by updateMediaCounter whenever adding becomes possible again, replacing any earlier
     * listener.
     */
    private void setupHeaderClickListener(View header) {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The media screen works on the shared post-set data, so it is loaded with this
                // field's current assets before launching.
                parent.getPostSetData().setMedias(field.assets);
                parent.setFieldBeingEdited(CustomCreativeAssetFieldBuilder.this);

                launchAddMediaActivity();
            }
        });
    }


    /**
     * Launches the media activity.
     */
    public void launchAddMediaActivity() {
        // The activity is started with request code 5444 and carries the parent's form params,
        // post-set data and v5 data.
        new PostFormLaunchActivityUtils.Builder()
                .context(context)
                .activityToLaunch(PostFormAddMediaActivity.class, 5444)
                .postFormParams(parent.getPostFormParams())
                .postSetData(parent.getPostSetData())
                .postV5Data(parent.getPostV5Data())
                .animateFromLeft()
                .launch();
    }


    /**
     * Takes the selected media over into this field and shows them.
     */
    public void mediaAdded() {
        // field.assets is overwritten with whatever the shared data holds, even a null or empty
        // list.
        field.assets = parent.getPostSetData().getMedias();
        LinearLayout assetsLayout = ViewUtils.findViewById(view, R.id.post_form_custom_creative_assets);

        // there are selected images
        List<Media> medias = parent.getPostSetData().getMedias();
        // With no selected media nothing is redrawn and the counter keeps its previous state.
        if (medias != null && !medias.isEmpty()) {
            PostFormShowSelectedItemsLogic postFormShowSelectedItemsLogic = new PostFormShowSelectedItemsLogic(context, parent.getPostFormParams(), parent.getPostSetData(), parent.getPostV5Data());
            // Each rendered media comes back paired with its view, which lets removal find both
            // the item and its row.
            Map<Media, View> mediaUiItems = postFormShowSelectedItemsLogic.showSelectedMedia(assetsLayout);
            updateMediaCounter();
            hookupClickListeners(assetsLayout, mediaUiItems);
        }
    }


    private void hookupClickListeners(LinearLayout assetsLayout, Map<Media, View> mediaUiItems) {
        for (Map.Entry<Media, View> entry : mediaUiItems.entrySet()) {
            Media media = entry.getKey();
            View view = entry.getValue();
            view.setOnClickListener(removeMediaItem(assetsLayout, view, media));
        }
    }


    /**
     * Returns a listener that only asks for confirmation; the view leaves the layout and the media
     * leaves field.assets only on the positive button, and the counter is refreshed after.
     */
    private View.OnClickListener removeMediaItem(final LinearLayout assetsLayout, final View view, final Media media) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // configure the dialog settings
                builder.setMessage(R.string.confirm_remove_image);
                builder.setNegativeButton(R.string.no_cancel, DialogUtils.closeDialogListener());
                builder.setPositiveButton(R.string.yes_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        assetsLayout.removeView(view);
                        field.assets.remove(media);

                        updateMediaCounter();
                    }
                });

                // create and show the dialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
    }


    /**
     * Example: with limit 3, two assets show "2/3" and keep the plus sign; a third hides the plus
     * sign and drops the header click so no more can be added, and removing one restores both.
     * With no limit the counter text is left alone and adding stops at exactly one asset.
     */
    @SuppressLint("SetTextI18n")
    private void updateMediaCounter() {
        TextView counter = ViewUtils.findViewById(view, R.id.post_form_custom_creative_assets_counter);
        View header = ViewUtils.findViewById(view, R.id.post_form_custom_creative_asset_heading_layout);
        View plusSign = ViewUtils.findViewById(view, R.id.post_form_custom_creative_asset_heading_plus_sign);

        Integer limit = getLimit();
        int count = field.assets != null ? field.assets.size() : 0;

        if (limit != null) {
            if (count == 0) {
                // With the count back at zero the counter shows the max-limit text instead of
                // "0/limit".
                counter.setText(context.getString(R.string.custom_creative_max_limit).replace("{limit}", limit.toString()));
            } else {
                counter.setText(count + "/" + limit);
            }
        }

        // Adding is disabled when the count reaches the limit, or when there is no limit and one
        // asset is present. Otherwise the plus sign and the header click are restored.
        if ((limit != null && count >= limit) || (limit == null && count == 1)) {
            plusSign.setVisibility(View.GONE);
            header.setOnClickListener(null);

        } else {
            plusSign.setVisibility(View.VISIBLE);
            setupHeaderClickListener(header);
        }
    }


    /**
     * A null or empty asset list yields an empty list, not null.
     */
    @Override
    public List<String> getValue() {
        // Assets are serialized by their 'uid' field.
        List<String> mediaIds = new ArrayList<String>();
        if (field.assets != null && !field.assets.isEmpty()) {
            for (Media media : field.assets) {
                mediaIds.add(media.getUid());
            }
        }

        return mediaIds;
    }


    @Override
    public void setValue(List<String> value) {
        // The license id must be non-null for toString. The request runs on the spice manager and
        // its result arrives through MediaRequestListener.
        Long licenseId = context.postFormParams.getLicenseId();
        context.getSpiceManager().execute(new ApiGetMediaItems(context, value, licenseId.toString()), new MediaRequestListener());
    }


    @Override
    public boolean validate() {
        // The shared list check receives this builder and works from it.
        return new CustomCreativeFieldValidationUtils(context).listFieldCheck(this);
    }


    /**
     * Private class implementation for managing the request to pull in the existing Media objects for a custom
     * creative post.
     */
    private class MediaRequestListener implements RequestListener<MediaItems> {
        @Override
        public void onRequestSuccess(MediaItems mediaItems) {
            // A null or empty response leaves the field as it was; otherwise the fetched items
            // replace the shared media list and are shown as if just selected.
            if (mediaItems == null || mediaItems.isEmpty()) {
                return;
            }

            parent.getPostSetData().setMedias(mediaItems);
            mediaAdded();
        }


        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is only logged, so the field stays without assets.
            XLog.e("Failed to load media items when editing a post.", spiceException);
        }
    }
}
