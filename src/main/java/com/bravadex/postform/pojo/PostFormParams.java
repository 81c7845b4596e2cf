/*
 * Carries the settings for one post form session between screens as a single Serializable object,
 * so it can travel in Intent extras and saved-instance Bundles. Builder sets the display and
 * configuration flags. The public setters fill in the session objects, such as platforms,
 * channels, schemas and the camera output file. Screens then read the values back through the
 * getters. Most flags are boxed Booleans that stay null until set, so readers must treat null as
 * "not set", as BooleanUtils.isTrue does in the add-media screen.
 */
package com.bravadex.postform.pojo;

import android.support.annotation.Nullable;

import com.bravadex.android.utils.Lists;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Platform;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Schema;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class PostFormParams implements Serializable
{

    /**
     * A fixed serialVersionUID lets an instance written into a saved Bundle still deserialize
     * after compatible changes to the class.
     */
    private static final long serialVersionUID = 80989714679753285L;

    //----------------------------------------------------------------------------------------------
    // UI display/flow parameters
    //----------------------------------------------------------------------------------------------
    public enum RoleName { CM, CM_APPROVEE, APPROVER_ONLY }

    private Boolean showCustomCreativePlatforms;
    private Boolean postingInProgress;
    private Boolean canSendForApproval;
    private Boolean canPublishNow;
    /**
     * This is the only boxed flag with a non-null default. A null can still be stored through the
     * setter or the Builder.
     */
    private Boolean allowLinkEditing = false;
    private RoleName userRoleName;
    private Boolean showCannedResponsesOption;
    /**
     * A primitive flag, so it reads as false when never set, unlike the boxed flags around it.
     */
    private boolean skipMainScreen;
    // UID of the schema type to use for the post
    private String forceSchemaUID;
    // If set to true, the user cannot confirm destroying a post (other than a brand new draft)
    // via the post form
    private Boolean hideDeleteOption;

    //----------------------------------------------------------------------------------------------
    // Specific attribute selections for editing an existing, known post
    //----------------------------------------------------------------------------------------------
    private PostV5Data postV5Data;

    // The remaining fields in this subsection are required when passing in PostFormParams to
    // edit an existing, known post
    private List<ChannelV5> channels;
    private ChannelV5 currentChannel;
    private List<Schema> schemas;
    private Schema currentSchema;

    //----------------------------------------------------------------------------------------------
    // General post form configuration (these options are objectively not about the specific post)
    //----------------------------------------------------------------------------------------------

    // If set to true, the post form will never load the media library to enable downloading of
    // externally created media
    private Boolean onlyAllowLocalMedia;
    /**
     * The field has no setter, so it can only be set through Builder.
     */
    private Boolean hideTagsAndTopicsOption;
    private Boolean hideLinkOption;

    /**
     * The field has no setter, so it can only be set through Builder.
     */
    private Boolean fromTwitterSearchQuery;

    //----------------------------------------------------------------------------------------------
    // Objects used to coordinate the post form session
    //----------------------------------------------------------------------------------------------
    private List<Platform> platforms;
    /**
     * Must be set before getScopeIds is called, because that method dereferences it.
     */
    private Long licenseId;
    /**
     * Set when the camera launches and read back when its result arrives. Keeping it here means
     * the path survives activity recreation, because the whole object is saved in the instance
     * state.
     */
    private File cameraOutputFile;

    public PostFormParams()
    {
    }

    @Override
    public String toString()
    {
        // Reflection prints every field, including nested objects through their own toString,
        // which helps when logging a whole session.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE );
    }

    public List<String> getScopeIds()
    {
        // Example: licenseId 42 yields the single entry "license:42". A null licenseId throws a
        // NullPointerException.
        return Lists.newArrayList("license:" + licenseId.toString());
    }

    public Long getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(Long licenseId) {
        this.licenseId = licenseId;
    }

    public Boolean getHideTagsAndTopicsOption() {
        return hideTagsAndTopicsOption;
    }

    public Boolean getOnlyAllowLocalMedia() {
        return onlyAllowLocalMedia;
    }

    public Boolean getFromTwitterSearchQuery() {
        return fromTwitterSearchQuery;
    }

    @Nullable
    public Boolean getHideLinkOption() {
        return hideLinkOption;
    }

    public List<Platform> getPlatforms() {
        return platforms;
    }

    /**
     * Filters platforms on isCustomCreative and keeps the original order. Together with
     * getSystemPlatforms this splits the list so that each platform appears in exactly one of the
     * two results. A new list is built on every call, and a null platforms list throws.
     */
    public List<Platform> getCustomCreativePlatforms() {
        List<Platform> customCreativePlatforms = new ArrayList<Platform>();

        for (Platform platform: platforms) {
            if (platform.isCustomCreative()) {
                customCreativePlatforms.add(platform);
            }
        }

        return customCreativePlatforms;
    }

    /**
     * The complement of getCustomCreativePlatforms: it keeps the platforms whose isCustomCreative
     * is false.
     */
    public List<Platform> getSystemPlatforms() {
        List<Platform> systemPlatforms = new ArrayList<Platform>();

        for (Platform platform: platforms) {
            if (!platform.isCustomCreative()) {
                systemPlatforms.add(platform);
            }
        }

        return systemPlatforms;
    }

    public void setPlatforms(List<Platform> platforms)
    {
        this.platforms = platforms;
    }

    public List<ChannelV5> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelV5> channels) {
        this.channels = channels;
    }

    public ChannelV5 getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(ChannelV5 currentChannel) {
        this.currentChannel = currentChannel;
    }

    public List<Schema> getSchemas() {
        return schemas;
    }

    public void setSchemas(List<Schema> schemas) {
        this.schemas = schemas;
    }

    public Schema getCurrentSchema() {
        return currentSchema;
    }

    public void setCurrentSchema(Schema currentSchema) {
        this.currentSchema = currentSchema;
    }

    public String getForceSchemaUID() {
        return forceSchemaUID;
    }

    public void setForceSchemaUID(String forceSchemaUID)
    {
        this.forceSchemaUID = forceSchemaUID;
    }

    public Boolean getShowCustomCreativePlatforms()
    {
        return showCustomCreativePlatforms;
    }

    public void setShowCustomCreativePlatforms(Boolean showCustomCreativePlatforms)
    {
        this.showCustomCreativePlatforms = showCustomCreativePlatforms;
    }

    @Nullable
    public File getCameraOutputFile() {
        return cameraOutputFile;
    }

    public void setCameraOutputFile(File cameraOutputFile) {
        this.cameraOutputFile = cameraOutputFile;
    }

    public Boolean getPostingInProgress() {
        return postingInProgress;
    }

    public void setPostingInProgress(Boolean postingInProgress) {
        this.postingInProgress = postingInProgress;
    }

    public Boolean getCanSendForApproval() {
        return canSendForApproval;
    }

    public void setCanSendForApproval(Boolean canSendForApproval) {
        this.canSendForApproval = canSendForApproval;
    }

    public Boolean getCanPublishNow() {
        return canPublishNow;
    }

    public void setCanPublishNow(Boolean canPublishNow) {
        this.canPublishNow = canPublishNow;
    }

    public Boolean getHideDeleteOption() {
        return hideDeleteOption;
    }

    public void setUserRoleName(RoleName role){
        this.userRoleName = role;
    }

    /**
     * This getter does not follow the get-prefix naming of the others. It returns the boxed value,
     * which may be null if null was set.
     */
    public Boolean allowLinkEditing() {
        return this.allowLinkEditing;
    }

    public void setAllowLinkEditing(Boolean allowLinkEditing) {
        this.allowLinkEditing = allowLinkEditing;
    }

    public RoleName getUserRoleName(){
        return userRoleName;
    }

    public boolean getSkipMainScreen() {
        return skipMainScreen;
    }

    public void setSkipMainScreen(boolean skipMainScreen) {
        this.skipMainScreen = skipMainScreen;
    }

    public Boolean getShowCannedResponsesOption() {
        return showCannedResponsesOption;
    }

    public PostV5Data getPostV5Data() {
        return postV5Data;
    }

    public void setPostV5Data(PostV5Data postV5Data) {
        this.postV5Data = postV5Data;
    }

    /**
     * Fills one PostFormParams instance in place. Several flags, such as hideDeleteOption and
     * hideLinkOption, have no setter on the outer class, so this is their only entry point.
     * Session objects such as platforms, channels and licenseId-based scopes still need the outer
     * setters, or licenseId here, after build.
     */
    public static class Builder {

        private final PostFormParams postFormParams = new PostFormParams();

        public Builder licenseId(Long licenseId){
            postFormParams.licenseId = licenseId;
            return Builder.this;
        }

        public Builder hideTagsAndTopicsOpt(Boolean hideTagsAndTagsOpt){
            postFormParams.hideTagsAndTopicsOption = hideTagsAndTagsOpt;
            return Builder.this;
        }

        public Builder hideDeleteOption(Boolean hideDeleteOption){
            postFormParams.hideDeleteOption = hideDeleteOption;
            return Builder.this;
        }

        public Builder hideLinkOption(Boolean hideLinkOption){
            postFormParams.hideLinkOption = hideLinkOption;
            return Builder.this;
        }

        public Builder onlyAllowLocalMedia(Boolean onlyAllowLocalMedia){
            postFormParams.onlyAllowLocalMedia = onlyAllowLocalMedia;
            return Builder.this;
        }

        public Builder fromTwitterSearchQuery(Boolean fromTwitterSearchQuery) {
            postFormParams.fromTwitterSearchQuery = fromTwitterSearchQuery;
            return this;
        }

        public Builder skipMainScreen(boolean skip){
            postFormParams.skipMainScreen = skip;
            return Builder.this;
        }

        public Builder showCannedResponsesOption(Boolean showCannedResponsesOption){
            postFormParams.showCannedResponsesOption = showCannedResponsesOption;
            return Builder.this;
        }

        public Builder allowLinkEditing(Boolean allowLinkEditing) {
            postFormParams.allowLinkEditing = allowLinkEditing;
            return Builder.this;
        }

        public Builder forceSchemaUID(String forceSchemaUID){
            postFormParams.forceSchemaUID = forceSchemaUID;
            return this;
        }

        public PostFormParams build()
        {
            // Returns the same instance on every call, so calling build twice and changing one
            // result also changes the other.
            return postFormParams;
        }
    }

}
