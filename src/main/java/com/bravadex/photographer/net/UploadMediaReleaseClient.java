/*
 * Sends a signed release for a media item that has already been uploaded. It combines the item's
 * license id and server uid with the signer's name, email, birth date and signature image into one
 * multipart form. The form is posted synchronously through UploadMediaReleaseService.
 */
package com.bravadex.photographer.net;

import android.content.Context;

import com.bravadex.android.utils.RequestBodyUtils;
import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.photographer.net.api.UploadMediaReleaseService;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;
import com.bravadex.sdk.dto.MediaReleaseResponse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads a signed media release with the signer's details
 * as a multi-part form {@link  RequestBody}.
 */
public class UploadMediaReleaseClient {

    private Context context;

    public UploadMediaReleaseClient(Context context) {
        this.context = context;
    }

    public Response<MediaReleaseResponse> uploadMediaRelease(MediaReleaseInfo mediaReleaseInfo, ProgressListener progressListener) throws IOException {

        MediaItem mediaItem = mediaReleaseInfo.getMediaItem();

        RequestBodyUtils requestBodyUtils = new RequestBodyUtils();
        Map<String, RequestBody> params = new HashMap<>();

        params.put("license_id", requestBodyUtils.parse(mediaItem.getLicenseId()));
        // Requires a prior successful upload: a null serverResponse throws NullPointerException
        // here.
        params.put("reference_uid", requestBodyUtils.parse(mediaItem.getServerResponse().getUid()));
        // A null name or email is sent as an empty text/plain part rather than skipped.
        params.put("name", RequestBody.create(MediaType.parse("text/plain"), StringUtils.defaultString(mediaReleaseInfo.getName(), "")));
        params.put("email", RequestBody.create(MediaType.parse("text/plain"), StringUtils.defaultString(mediaReleaseInfo.getEmailAddress(), "")));
        // Locale.US keeps the digits of the yyyy-MM-dd birthdate ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        params.put("birthdate", requestBodyUtils.parse(sdf.format(mediaReleaseInfo.getDateOfBirth())));

        RequestBody fileToUpload = new CountingFileRequestBody(MediaUtils.getMimeType(mediaReleaseInfo.getSignatureImageFilePath()), new File(mediaReleaseInfo.getSignatureImageFilePath()), progressListener);

        // Unlike UploadMediaClient, the filename written into the part header is the full
        // signature path, not its last segment.
        params.put("signature_image\"; filename=\"" + mediaReleaseInfo.getSignatureImageFilePath(), fileToUpload);

        UploadMediaReleaseService uploadMediaReleaseService = RetrofitApiFactory.getService(context, UploadMediaReleaseService.class);
        Call<MediaReleaseResponse> uploadMediaCall = uploadMediaReleaseService.uploadMediaRelease(params);
        // Blocks until the server answers; the caller reads the status from the Response.
        return uploadMediaCall.execute();

    }
}
