package com.bravadex.postform.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.channels.ApiGetLicenseChannels;
import com.bravadex.api.request.media.ApiGetMediaItems;
import com.bravadex.api.request.platform.ApiGetPlatforms;
import com.bravadex.api.request.schema.ApiGetSchema;
import com.bravadex.api.request.schema.ApiGetSchemas;
import com.bravadex.api.request.tokens.ApiGetTokens;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.LicenseChannel;
import com.bravadex.sdk.dto.LicenseChannels;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaItems;
import com.bravadex.sdk.dto.Platform;
import com.bravadex.sdk.dto.Platforms;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Schema;
import com.bravadex.sdk.dto.Schemas;
import com.bravadex.sdk.dto.SingleSchema;
import com.bravadex.sdk.dto.Token;
import com.bravadex.sdk.dto.Tokens;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible for populating our post form with data from the API. In there, you will need to make
 * several asynchronous requests and then compile a list of channels which we're allowed to post to.
 */
public class PostFormPlatformLogic extends AbstractPostFormLogic {

    // Executor used to run multiple requests concurrently.
    // Our UI will finish loading after all Runnables finish.
    private ExecutorService executor;
    // This object is called after all of this object's async requests finish.
    private DoneLoading doneLoadingCallback;
    /**
     * Completion flags. Each is set only once its data is usable, and doneLoadingData runs only
     * after all six are true.
     */
    private boolean platformsLoaded = false;
    private boolean channelsLoaded = false;
    private boolean schemasLoaded = false;
    private boolean forcedSchemaLoaded = false;
    private boolean licenseChannelsLoaded = false;
    private boolean tokensLoaded = false;
    private List<Platform> platforms;
    private List<ChannelV5> channels;
    private List<LicenseChannel> licenseChannels;
    private List<Token> tokens;
    private List<Schema> schemas;
    private Schema forcedSchema;
    private ChannelV5 channelForPostBeingEdited;
    private Schema schemaForPostBeingEdited;

    //------------------------
    // Callback for async tasks
    //------------------------

    public static interface DoneLoading {
        /**
         * Invoked from the executor thread that ran waitForRequestsToFinish, not from the UI
         * thread.
         */
        void doneLoading(List<Platform> platforms, ChannelV5 channelForPostBeingEdited, Schema schemaForPostBeingEdited);
    }

    public PostFormPlatformLogic(
        PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Load data from the API. Upon completion, all loaded data will be forwarded to the supplied callback.
     */
    public void loadData(DoneLoading callback) {
        doneLoadingCallback = callback;
        // Run all our requests concurrently.
        executor = Executors.newFixedThreadPool(7);

        // loadPlatformAvatars() will run after loadPlatforms().
        executor.execute(new Runnable() {
            @Override public void run() {
                loadPlatforms();
            }
        });
        executor.execute(new Runnable() {
            @Override public void run() {
                loadChannels();
            }
        });
        executor.execute(new Runnable() {
            @Override public void run() {
                loadSchemas();
            }
        });
        executor.execute(new Runnable() {
            @Override public void run() {
                loadForcedSchema();
            }
        });
        executor.execute(new Runnable() {
            @Override public void run() {
                loadLicenseChannels();
            }
        });
        executor.execute(new Runnable() {
            @Override public void run() {
                loadTokenData();
            }
        });

        executor.execute(new Runnable() {
            @Override public void run() {
                // Wait until the "done loading" callback can be executed.
                waitForRequestsToFinish();
            }
        });
    }

    /**
     * This blocking method waits until all requests have finished before executing the done loading callback object.
     */
    private void waitForRequestsToFinish() {
        // Polls every 100 ms. A failed request never sets its flag; it goes through
        // showErrorDialog instead.
        while (!platformsLoaded || !channelsLoaded || !schemasLoaded || !licenseChannelsLoaded || !tokensLoaded || !forcedSchemaLoaded) {
            // Thread.sleep, unlike SystemClock.sleep, ends the wait when shutdownNow interrupts it.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            // Go again.
        }
        doneLoadingData();
    }



    //------------------------------------------------------------------------------------------------------------------
    // API requests
    //------------------------------------------------------------------------------------------------------------------

    private void loadPlatforms() {
        // Load list of platforms - Facebook, Twitter, etc.
        context.getSpiceManager().execute(new ApiGetPlatforms(context, postFormParams.getScopeIds(), null),
            new PlatformsRequestListener());
        // .... continues onward to PlatformsRequestListener
    }

    /**
     * Reach out to each Platform owned by user and grab their associated avatar's URL.
     * A custom creative represents an icon that this account has uploaded. Only Custom Creative Platform items have
     * avatars; everything else will not.
     */
    private void loadPlatformAvatars() {
        // Only custom creative platforms with a non-blank avatar id are requested.
        List<String> avatarIds = new ArrayList<>();
        for (Platform platform : platforms) {
            if (platform.isCustomCreative() && StringUtils.isNotBlank(platform.getAvatarId())) {
                avatarIds.add(platform.getAvatarId());
            }
        }
        if (!avatarIds.isEmpty()) {
            // This License account has custom creative Platform items and they have avatarIds. Go grab the avatars!
            context.getSpiceManager().execute(new ApiGetMediaItems(context, avatarIds, postFormParams.getLicenseId().toString()), new AvatarsRequestListener());
            // .... continue onward to AvatarsRequestListener
        } else {
            // Avatar data has finished loading, to be frank, it never started.
            platformsLoaded = true;
        }
    }

    /**
     * Load all v5 Channels available to this license.
     */
    private void loadChannels() {
        // channelsLoaded is set only by the success callback; an error goes to the error dialog
        // instead.
        PostFormChannelLoadingLogic postFormChannelLoadingLogic = new PostFormChannelLoadingLogic(context, postFormParams, postSetData, postV5Data, new PostFormChannelLoadingLogic.PostFormChannelsLoadedCallback() {
            @Override public void onChannelsLoaded(List<ChannelV5> channels) {
                PostFormPlatformLogic.this.channels = channels;
                channelsLoaded = true;
            }

            @Override public void onError() {
                showErrorDialog(R.string.error_post_form_failed_to_load_channels);
            }
        });
        postFormChannelLoadingLogic.loadChannels(0);
    }

    private void loadLicenseChannels() {
        // getLicenseId() is dereferenced directly, so the params must carry a license id.
        String licenseId = postFormParams.getLicenseId().toString();
        context.getSpiceManager().execute(new ApiGetLicenseChannels(context, licenseId), new LicenseChannelsRequestListener());
    }

    private void loadSchemas() {
        // Only schemas with status "active" for "post" are requested.
        List<String> statuses = Lists.newArrayList("active");
        List<String> scopeIds = postFormParams.getScopeIds();
        // When the scope ids are null, null is passed through and no built-in scope is added.
        if (postFormParams.getScopeIds() != null) {// Also request the system's built-in schemas
            scopeIds.add("builtin_scope:system");
        }
        context.getSpiceManager().execute(new ApiGetSchemas(context, scopeIds, statuses, "post", null), new SchemaRequestListener());
    }

    private void loadForcedSchema() {
        if(StringUtils.isNotBlank(postFormParams.getForceSchemaUID())){
            context.getSpiceManager().execute(new ApiGetSchema(context,postFormParams.getForceSchemaUID()), new ForcedSchemasRequestListener());
        } else {
            // With no forced schema UID there is nothing to fetch, so the flag is set immediately
            // and the wait can finish.
            forcedSchemaLoaded=true;
        }
    }

    private void loadTokenData() {
        String licenseId = postFormParams.getLicenseId().toString();
        context.getSpiceManager().execute(new ApiGetTokens(context, licenseId, new PaginationData(1, null, 1000)), new TokenRequestListener());
    }




    //------------------------------------------------------------------------------------------------------------------
    // Request listeners
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Platforms request finished! Load avatars for all v5 platforms that support custom creatives.
     */
    class PlatformsRequestListener implements RequestListener<Platforms> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading platforms.", spiceException);
            showErrorDialog(R.string.error_post_form_failed_to_load_platforms);
        }

        @Override
        public void onRequestSuccess(Platforms platforms) {
            // An empty platform list is treated as a failure, because no channel could be shown
            // without a platform.
            if (platforms == null || platforms.getData() == null || platforms.getData().isEmpty()) {
                showErrorDialog(R.string.error_post_form_failed_to_load_platforms);
            } else {
                // platformsLoaded is not set here. It waits until avatars are resolved or skipped,
                // so the platforms are handed on with their icons.
                PostFormPlatformLogic.this.platforms = platforms.getData();
                loadPlatformAvatars();
            }
        }
    }

    /**
     * Avatar requests finished!
     */
    class AvatarsRequestListener implements RequestListener<MediaItems> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading platform avatars.", spiceException);
            // Avatars are optional; continue loading without them.
            platformsLoaded = true;
        }

        @Override
        public void onRequestSuccess(MediaItems medias) {
            // Avatar ids are matched to media UIDs case-insensitively. Platforms without a match
            // keep their iconUrl unchanged.
            if (medias != null && !medias.isEmpty()) {
                // Our API request returned something! Assign it as the iconUrl.
                for (Media media : medias) {
                    for (Platform platform : platforms) {
                        if (StringUtils.equalsIgnoreCase(platform.getAvatarId(), media.getUid())) {
                            platform.iconUrl = MediaUtils.getImageURL(media);
                        }
                    }
                }
            }

            platformsLoaded = true;
        }
    }

    /**
     * Channels were fetched. Save them!
     */
    class LicenseChannelsRequestListener implements RequestListener<LicenseChannels> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading license_channels.", spiceException);
            showErrorDialog(R.string.error_post_form_failed_to_load_license_channels);
        }

        @Override
        public void onRequestSuccess(LicenseChannels licenseChannels) {
            // An empty list is a failure. Without license channels,
            // removeChannelsWithNoV4Information would drop every channel that is not custom
            // creative.
            if (licenseChannels == null || licenseChannels.getData() == null || licenseChannels.getData().isEmpty()) {
                showErrorDialog(R.string.error_post_form_failed_to_load_license_channels);
            } else {
                PostFormPlatformLogic.this.licenseChannels = licenseChannels.getData();
                licenseChannelsLoaded = true;
            }
        }
    }

    /**
     * Assuming these schemas loaded without error, save them for later.
     * If they failed to load, stop the process.
     */
    class SchemaRequestListener implements RequestListener<Schemas> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading schemas.", spiceException);
            showErrorDialog(R.string.error_post_form_failed_to_load_schemas);
        }

        @Override
        public void onRequestSuccess(Schemas schemas) {
            // Missing schema data is not an error: schemas stays null and
            // combinePlatformsAndChannelsAndSchemas skips schema assignment.
            if (schemas == null || schemas.getData() == null) {
                // No data
            } else {
                // We have data!
                PostFormPlatformLogic.this.schemas = schemas.getData();
            }

            schemasLoaded = true;
        }

    }

    /**
     * Assuming forced schema loaded without error, save them for later.
     * If they failed to load, stop the process.
     */
    class ForcedSchemasRequestListener implements RequestListener<SingleSchema> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading specific schema [" + postFormParams.getForceSchemaUID() + "].", spiceException);
            showErrorDialog(R.string.error_post_form_failed_to_load_forced_schema);
        }

        @Override
        public void onRequestSuccess(SingleSchema schema) {
            // Missing data leaves forcedSchema null, so setSchemaForPostBeingEdited falls back to
            // the post's own schema.
            if (schema == null || schema.getData() == null) {
                // No data
            } else {
                // We have data!
                PostFormPlatformLogic.this.forcedSchema = schema.getData();
            }

            forcedSchemaLoaded = true;
        }

    }

    class TokenRequestListener implements  RequestListener<Tokens> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading tokens.", spiceException);
            showErrorDialog(R.string.error_post_form_failed_to_load_tokens);
        }

        @Override
        public void onRequestSuccess(Tokens tokens) {
            // Having no tokens is not an error: tokens stays null and markPersonalChannels returns
            // early.
            if (tokens != null && tokens.getData() != null && !tokens.getData().isEmpty()) {
                PostFormPlatformLogic.this.tokens = tokens.getData();
            }
            tokensLoaded = true;
        }
    }





    //------------------------------------------------------------------------------------------------------------------
    // Combining data into workable objects
    //------------------------------------------------------------------------------------------------------------------

    private void doneLoadingData() {
        // Order matters. V4 data must be added before removeChannelsWithNoV4Information checks
        // v4ChannelId. Channels must be attached to platforms before removePlatformsWithNoChannels
        // runs. The post's channel is looked up only in the pruned list.
        removeChannelsWithDisconnectedTokens();
        markPersonalChannels();
        addV4InformationToChannels();
        removeChannelsWithNoV4Information();
        combinePlatformsAndChannelsAndSchemas();
        removePlatformsWithNoChannels();

        setChannelForPostBeingEdited();
        setSchemaForPostBeingEdited();

        // Runs on the executor thread; any UI work in the callback has to move to the UI thread
        // itself.
        doneLoadingCallback.doneLoading(platforms, channelForPostBeingEdited, schemaForPostBeingEdited);
    }

    /**
     * Prune off channels that have no token, i.e. whose connection is gone.
     *
     * IMPORTANT: Assume that all tokenless channels are CustomCreative channels. Otherwise, it will be wiped out!
     */
    private void removeChannelsWithDisconnectedTokens() {
        for (Iterator<ChannelV5> iterator = channels.iterator(); iterator.hasNext(); ) {
            ChannelV5 channel = iterator.next();
            // If this channel is not a CustomCreative channel yet has no connection, remove it!
            if (StringUtils.isBlank(channel.getTokenId()) && !channel.isCustomCreative()) {
                iterator.remove();
            }
        }
    }

    /**
     * Finally, if any platforms contain no channels (ex. "Your account doesn't support this platform") remove it.
     * Once this process finishes, the "platforms" List should only have platforms that have valid channels to post with
     */
    private void removePlatformsWithNoChannels() {
        for (Iterator<Platform> iterator = platforms.iterator(); iterator.hasNext(); ) {
            Platform platform = iterator.next();
            if (platform.channels == null || platform.channels.isEmpty()) {
                iterator.remove();
            }
        }

        // If pruning leaves no platform, the same error as a failed platform load is shown and the
        // activity finishes.
        if (platforms.isEmpty()) {
            showErrorDialog(R.string.error_post_form_failed_to_load_platforms);
        }
    }

    /**
     * Mark the profile page and personal connections as "isPersonalChannel".
     *
     * This implementation to determine if this connection is associated with a profile is tuned for Facebook.
     */
    private void markPersonalChannels() {
        if (tokens == null) {
            return;
        }
        PostFormPersonalChannelsLogic logic = new PostFormPersonalChannelsLogic(context, postFormParams, postSetData, postV5Data);
        logic.markPersonalChannels(tokens, channels);
    }

    /**
     * The v4 version of our Channel object contained data that the v5 can use. Add it in.
     */
    private void addV4InformationToChannels() {
        for (ChannelV5 channel : channels) {
            for (LicenseChannel licenseChannel : licenseChannels) {
                // The scoped channel UID is matched to the v5 channel id case-insensitively. If
                // several license channels match, the last one's data is kept.
                if (StringUtils.equalsIgnoreCase(licenseChannel.getScopedChannelUid(), channel.getId()) && licenseChannel.getChannel()!=null) {
                    // This is probably our match.
                    channel.avatarUrl = licenseChannel.getChannel().getPhotoUrl();
                    channel.v4ChannelId = licenseChannel.getChannel().getId();
                }
            }
        }

    }

    /**
     * Remove channels that have no corresponding v4 license_channel, unless they are CustomCreative channels.
     */
    private void removeChannelsWithNoV4Information() {
        for (Iterator<ChannelV5> iterator = channels.iterator(); iterator.hasNext(); ) {
            ChannelV5 channel = iterator.next();
            // IMPORTANT: Assume that all v4ChannelId-less Channels are CustomCreative channels. Otherwise, it will be wiped out!
            if (channel.v4ChannelId == null && !channel.isCustomCreative()) {
                XLog.w("Found a v5 channel object with no corresponding v4 license_channel. " +
                       "[" + channel + "].");
                iterator.remove();
            }
        }


    }

    private void setChannelForPostBeingEdited() {
        // A v5 channel id takes precedence over the v4 channel id. The v5 match is case-sensitive,
        // and when nothing matches channelForPostBeingEdited stays null.
        if (postV5Data != null && StringUtils.isNotBlank(postV5Data.getChannelId())) {
            // You have a post with a channel ID. Try to find a channel associated with that post.
            for (ChannelV5 channel : channels) {
                if (StringUtils.equals(channel.getId(), postV5Data.getChannelId())) {
                    channelForPostBeingEdited = channel;
                    break;
                }
            }
        } else if (post.getChannelId() != null) {
            // You have a v4 Channel ID.
            for (ChannelV5 channel : channels) {
                // Note: channel.v4ChannelId can be null if we added a CustomCreative Channel
                if (post.getChannelId().equals(channel.v4ChannelId)) {
                    channelForPostBeingEdited = channel;
                    break;
                }
            }
        }
    }

    private void setSchemaForPostBeingEdited() {
        // Precedence: the forced schema, then the schema embedded in the post, then a lookup by
        // the post's schema id.
        if(forcedSchema!=null){
            schemaForPostBeingEdited = forcedSchema;
        } else if (postV5Data != null && postV5Data.schema != null) {
            // The post contains schema data. Just use that schema.
            schemaForPostBeingEdited = postV5Data.schema;
        } else if (postV5Data != null && StringUtils.isNotBlank(postV5Data.getSchemaId())) {
            // You know the schema's ID but not its full schema data. Find it among the loaded schemas.
            for (Schema schema : schemas) {
                if (StringUtils.equals(schema.getId(), postV5Data.getSchemaId())) {
                    schemaForPostBeingEdited = schema;
                    break;
                }
            }
        }
    }


    /**
     * Iterate through channels and schemas and assign them to their associated platform.
     */
    private void combinePlatformsAndChannelsAndSchemas() {
        for (Platform platform : platforms) {
            for (ChannelV5 channel : channels) {
                // Matched case-insensitively. Each channel also gets a back reference to its
                // platform.
                if (StringUtils.equalsIgnoreCase(platform.getId(), channel.getPlatformId())) {
                    // This channel's platform matches with the current platform loop. Assign it!
                    channel.platform = platform;
                    if (platform.channels == null) {
                        platform.channels = new ArrayList<>();
                    }
                    platform.channels.add(channel);
                }
            }
            // Assign associated schemas
            if (schemas != null && !schemas.isEmpty()){
                // A schema is added to every platform it belongs to, so one schema object can
                // appear under several platforms.
                for(Schema schema : schemas) {
                    if(schema.belongsToPlatform(platform.getId())) {
                        if(platform.schemas==null){
                            platform.schemas = new ArrayList<>();
                        }
                        platform.schemas.add(schema);
                    }
                }
            }
        }
    }






    //------------------------------------------------------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------------------------------------------------------

    private void showErrorDialog(@StringRes int stringResId) {
        // shutdownNow discards queued tasks and interrupts running ones. Several failing requests
        // can each reach this point.
        executor.shutdownNow();
        // We need the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = context.getString(stringResId);
                AlertDialog errorDialog = DialogUtils.quickDialog(context, errorMessage);
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the error closes the form, since the data it needs could not
                        // be loaded.
                        context.finish();
                    }
                });
            }
        });
    }


}
