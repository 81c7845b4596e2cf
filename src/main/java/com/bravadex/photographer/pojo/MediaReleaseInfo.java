package com.bravadex.photographer.pojo;

import com.bravadex.sdk.dto.MediaReleaseResponse;

import java.io.Serializable;
import java.util.Date;

/**
 * A signed media release for one MediaItem, with its upload status. It keeps a reference to that
 * item, which is serialized with it: the release upload reads the uploaded item's uid from it.
 */
public class MediaReleaseInfo implements Serializable {
    private static final long serialVersionUID = 4437170213861509428L;

    private String name;

    private String emailAddress;

    private Date dateOfBirth;

    private String signatureImageFilePath;

    private MediaItem mediaItem;

    private int percentUploadComplete;

    /**
     * Holds the server's reply once the release is uploaded; null until then.
     */
    private MediaReleaseResponse serverResponse;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getSignatureImageFilePath() {
        return signatureImageFilePath;
    }

    public void setSignatureImageFilePath(String signatureImageFilePath) {
        this.signatureImageFilePath = signatureImageFilePath;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public int getPercentUploadComplete() {
        return percentUploadComplete;
    }

    public void setPercentUploadComplete(int percentUploadComplete) {
        this.percentUploadComplete = percentUploadComplete;
    }

    public MediaReleaseResponse getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(MediaReleaseResponse serverResponse) {
        this.serverResponse = serverResponse;
    }
}
