package com.bravadex.photographer.pojo;

import android.graphics.Bitmap;

import com.bravadex.android.utils.MediaType;

/**
 * A media entry shown in the gallery.
 */
public class CustomGallery {

    /**
     * Lets callers distinguish entries, for example whether a video thumbnail applies.
     */
    private MediaType mediaType;


    private String sdCardPath;
    private boolean selected;

    // this is the cached thumbnail
    private Bitmap cachedVideoThumbnail;

    /**
     * Id of the gallery entry
     */
    private int id;

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getSdCardPath() {
        return sdCardPath;
    }

    public void setSdCardPath(String sdCardPath) {
        this.sdCardPath = sdCardPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Getter for cached video thumbnail
     */
    public Bitmap getCachedVideoThumbnail() {
        return cachedVideoThumbnail;
    }

    /**
     * Setter for cached video thumbnail
     */
    public void setCachedVideoThumbnail(Bitmap cachedVideoThumbnail) {
        // Stores the reference as given. Holding Bitmaps on many entries keeps their pixel memory
        // reachable.
        this.cachedVideoThumbnail = cachedVideoThumbnail;
    }

    /**
     * Plain int, which is 0 when never set.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
