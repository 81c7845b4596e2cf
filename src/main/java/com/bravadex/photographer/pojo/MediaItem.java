/*
 * Holds one picked photo or video with the metadata that UploadMediaClient turns into form fields,
 * plus upload state such as progress and the server's Media reply. After a successful upload,
 * serverResponse supplies the uid that UploadMediaReleaseClient requires, and mediaReleases
 * collects signer details for the item. getPathForUpload turns a content URI into a file path
 * before any file is read.
 */
package com.bravadex.photographer.pojo;

import android.content.Context;
import android.net.Uri;

import com.bravadex.android.utils.ImageUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.sdk.dto.Media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A selected media item with its upload metadata.
 */
public class MediaItem implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -5760954518553160365L;
    private MediaType mediaType;

    private String path;

    private List<String> tagList;

    private String title;

    private String description;

    private String id;

    private String licenseId;

    /**
     * Starts empty, so getMediaReleases is non-null unless the setter is given null.
     */
    private List<MediaReleaseInfo> mediaReleases = new ArrayList<>();

    /**
     * Its uid, when set, is sent as folder_uid; null leaves folder_uid null.
     */
    private Media uploadToFolder;

    private boolean isSelected = false;

    private int percentUploadComplete;

    private Media serverResponse;

    /**
     * Short form: title, description, tags and id stay null until set.
     */
    public MediaItem(MediaType mediaType, String path, String licenseId) {
        this.mediaType = mediaType;
        this.path = path;
        this.licenseId = licenseId;
    }

    /**
     * Tags must be given as an ArrayList, as with setTagList, though getTagList returns a List.
     */
    public MediaItem(MediaType mediaType, String path, String title, String description, ArrayList<String> tagList, String id, String licenseId) {
        this.mediaType = mediaType;
        this.path = path;
        this.title = title;
        this.description = description;
        this.tagList = tagList;
        this.id = id;
        this.licenseId = licenseId;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including path and release data, in short-prefix style.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    public String getPathForUpload(Context context) {
        String imagePath;
        if (getPath().startsWith("content://")) {
            Uri uri = Uri.parse(getPath());
            imagePath = ImageUtils.getRealPathFromURI(context, uri);
        } else {
            imagePath = getPath();
        }
        return imagePath;
    }

    public String getPath() {
        return path;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setPath(String path) {

        this.path = path;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MediaReleaseInfo> getMediaReleases() {
        return mediaReleases;
    }

    public void setMediaReleases(List<MediaReleaseInfo> mediaReleases) {
        this.mediaReleases = mediaReleases;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }


    public Media getUploadToFolder() {
        return uploadToFolder;
    }

    public void setUploadToFolder(Media uploadToFolder) {
        this.uploadToFolder = uploadToFolder;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public int getPercentUploadComplete() {
        return percentUploadComplete;
    }

    public void setPercentUploadComplete(int percentUploadComplete) {
        this.percentUploadComplete = percentUploadComplete;
    }

    public Media getServerResponse() {
        return serverResponse;
    }

    /**
     * Set after upload; UploadMediaReleaseClient reads its uid, so it must be set before a release
     * is sent.
     */
    public void setServerResponse(Media serverResponse) {
        this.serverResponse = serverResponse;
    }
}
