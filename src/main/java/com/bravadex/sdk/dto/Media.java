/*
 * Maps a library item reply to a bean: its identifiers, type, state and size, the list of its
 * renditions, a map of image sizes keyed by name, and its descriptive metadata. Jackson builds
 * each nested object from its matching key. Jackson neither reads nor writes the two public
 * fields, so code must set them after parsing. Java serialization still carries them, because they
 * are not transient.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A library item: image, video or folder.
 *
 * localVersion and localFileLocation mark items built on the device from local files.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Media implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a string beside uid; these are separate JSON keys, and neither is derived from the
     * other here.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("uid")
    private String uid;

    @JsonProperty("type")
    private String type;

    @JsonProperty("state")
    private String state;

    @JsonProperty("format")
    private String format;

    @JsonProperty("source")
    private String source;

    @JsonProperty("url")
    private String url;

    /**
     * Boxed, so width and height are null when the reply omits them; anything computed from both,
     * such as an aspect ratio, needs two null checks first.
     */
    @JsonProperty("width")
    private Integer width;

    @JsonProperty("height")
    private Integer height;

    /**
     * The concrete ArrayList type makes Jackson build an ArrayList; the field is null when the key
     * is absent.
     */
    @JsonProperty("formats")
    private ArrayList<MediaFormat> formats;

    /**
     * A LinkedHashMap keeps the keys in the order they appear in the JSON object, so iterating it
     * follows the reply's order of sizes.
     */
    @JsonProperty("images")
    private LinkedHashMap<String, ImageSize> imagesForTypeImage;

    @JsonProperty("metadata")
    private MediaMetaData mediaMetaData;

    /**
     * False by default, including for every item parsed from JSON.
     */
    @JsonIgnore
    public boolean localVersion;

    @JsonIgnore
    public String localFileLocation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public ArrayList<MediaFormat> getFormats() {
        return formats;
    }

    public void setFormats(ArrayList<MediaFormat> formats) {
        this.formats = formats;
    }

    public LinkedHashMap<String, ImageSize> getImagesForTypeImage() {
        return imagesForTypeImage;
    }

    public void setImagesForTypeImage(LinkedHashMap<String, ImageSize> imagesForTypeImage) {
        this.imagesForTypeImage = imagesForTypeImage;
    }

    public MediaMetaData getMediaMetaData() {
        return mediaMetaData;
    }

    public void setMediaMetaData(MediaMetaData mediaMetaData) {
        this.mediaMetaData = mediaMetaData;
    }
}
