/*
 * Builds a multipart form from a MediaItem's file and metadata and sends it synchronously through
 * the Retrofit UploadMediaService. The file part is a CountingFileRequestBody that is handed the
 * given ProgressListener, while text fields go through RequestBodyUtils. The caller gets the raw
 * Retrofit Response and must check its status itself. The cancelled flag is only stored and
 * returned here.
 */
package com.bravadex.photographer.net;

import android.content.Context;

import com.bravadex.android.utils.RequestBodyUtils;
import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.photographer.net.api.UploadMediaService;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.sdk.dto.Media;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads a media file together with its title, tags and description
 * as a multi-part form {@link  RequestBody}.
 */
public class UploadMediaClient {

    private Context context;

    private boolean cancelled;

    public UploadMediaClient(Context context) {
        this.context = context;
        cancelled = false;
    }

    public Response<Media> uploadMedia(MediaItem mediaItem, ProgressListener progressListener) throws IOException {

        RequestBodyUtils requestBodyUtils = new RequestBodyUtils();
        String mediumName = StringUtils.substringAfterLast(mediaItem.getPathForUpload(context), "/");
        Map<String, RequestBody> params = new HashMap<>();

        requestBodyUtils.addToRequestMap(params, "original_filename", mediumName);
        requestBodyUtils.addToRequestMap(params, "content_type", MediaUtils.getMimeType(mediaItem.getPathForUpload(context)));
        requestBodyUtils.addToRequestMap(params, "license_id", mediaItem.getLicenseId());
        requestBodyUtils.addToRequestMap(params, "folder_uid", getFolderUid(mediaItem));
        requestBodyUtils.addToRequestMap(params, "title", mediaItem.getTitle());
        requestBodyUtils.addToRequestMap(params, "description", mediaItem.getDescription());
        // A tag list of [a, b] is sent as a,b.
        requestBodyUtils.addToRequestMap(params, "tags", StringUtils.join(mediaItem.getTagList(), ","));
        requestBodyUtils.addToRequestMap(params, "ingested_from", "Android " + MiscUtils.getApplicationName(context));

        RequestBody mediaBody = new CountingFileRequestBody(MediaUtils.getMimeType(mediaItem.getPathForUpload(context)), new File(mediaItem.getPathForUpload(context)), progressListener);
        // Retrofit writes the key into name="...", so the embedded quote closes it and adds
        // filename="a.jpg" to the part header.
        requestBodyUtils.addToRequestMap(params, "content_file\"; filename=\"" + mediumName, mediaBody);

        UploadMediaService uploadMediaService = RetrofitApiFactory.getService(context, UploadMediaService.class);
        Call<Media> uploadMedia = uploadMediaService.uploadMedia(params);
        // execute blocks the calling thread; HTTP errors come back inside the Response, network
        // failures as IOException.
        return uploadMedia.execute();

    }

    private String getFolderUid(MediaItem mediaItem) {
        // With no target folder, folder_uid is sent as null.
        return mediaItem.getUploadToFolder() != null ? mediaItem.getUploadToFolder().getUid() : null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
