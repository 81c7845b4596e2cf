package com.bravadex.postform.logic;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.channels.ApiGetChannels;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Channels;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the channels for the post form's scope IDs, page by page.
 */
public class PostFormChannelLoadingLogic extends AbstractPostFormLogic {

    /**
     * Page size shared by every instance. Each follow-up request advances the offset by this
     * amount.
     */
    private static int limit = 100;

    /**
     * Pages accumulate across calls. Calling loadChannels(0) again on the same instance appends
     * duplicates.
     */
    private List<ChannelV5> loadedChannels = new ArrayList<>();
    private PostFormChannelsLoadedCallback callback;

    public PostFormChannelLoadingLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data, PostFormChannelsLoadedCallback callback) {
        super(context, postFormParams, postSetData, postV5Data);

        this.callback = callback;
    }

    /**
     * Retrieves channels for the given scope IDs
     * Calls itself with offset + limit value until all channels are loaded
     */
    public void loadChannels(int offset) {
        PaginationData paginationData = new PaginationData();
        paginationData.setOffset(offset);
        paginationData.setLimit(limit);
        // The listener keeps its page's offset so it can request the page after it.
        context.getSpiceManager().execute(new ApiGetChannels(context, postFormParams.getScopeIds(), paginationData), new ChannelsRequestListener(offset));
    }

    /**
     * Callback for PostFormChannelLoadingLogic
     */
    public interface PostFormChannelsLoadedCallback {
        void onChannelsLoaded(List<ChannelV5> channels);

        void onError();
    }

    /**
     * RequestListener for channel loading, it collects pages until the total count is reached.
     */
    class ChannelsRequestListener implements RequestListener<Channels> {

        private final int offset;

        public ChannelsRequestListener(int offset) {
            this.offset = offset;
        }

        @Override
        public void onRequestSuccess(Channels channels) {
            // A null response or null data is reported as an error and paging stops.
            if (channels != null && channels.getData() != null) {

                loadedChannels.addAll(channels.getData());
                // Done when the count reaches the total or a page comes back short, e.g. total 250
                // loads offsets 0, 100 and 200. getMeta() must be non-null here.
                if (loadedChannels.size() >= channels.getMeta().getTotal() || channels.getData().size() < limit) {
                    callback.onChannelsLoaded(loadedChannels);
                } else {
                    // Load the next page
                    loadChannels(offset + limit);
                }
            } else {
                callback.onError();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Error loading channels.", spiceException);
            callback.onError();
        }
    }
}
