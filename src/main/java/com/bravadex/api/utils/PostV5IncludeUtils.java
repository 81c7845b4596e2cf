package com.bravadex.api.utils;

import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Platform;
import com.bravadex.sdk.dto.PostV5;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.PostsV5;
import com.bravadex.sdk.dto.Schema;

import org.apache.commons.lang3.StringUtils;

/**
 * Copies the channel, platform and schema records a v5 post reply includes onto its posts.
 */
public class PostV5IncludeUtils {
    /**
     * Fills in each post's channel, platform and schema from the included records. Does nothing
     * when the posts, their list or the include data is null.
     */
    public static void populateFieldsFromIncludeData(PostsV5 posts) {
        if(posts!=null && posts.getData()!=null && posts.getInclude()!=null) {
            for (PostV5Data post : posts.getData()) {
                setFieldsFromIncludeData(post, posts.getInclude());
            }
        }
    }

    /**
     * Same as for a list, for the single post of a reply.
     */
    public static void populateFieldsFromIncludeData(PostV5 post) {
        if(post!=null && post.getData()!=null && post.getInclude()!=null) {
            setFieldsFromIncludeData(post.getData(), post.getInclude());
        }
    }

    /**
     * Posts with no matching record keep their current channel, platform or schema.
     */
    private static void setFieldsFromIncludeData(PostV5Data post, PostV5.Include includeData) {
        if(includeData.getChannels()!=null) {
            for (ChannelV5 channel : includeData.getChannels()) {
                if(StringUtils.equals(channel.getId(), post.getChannelId())) {
                    post.channel = channel;
                }
            }
        }
        if(includeData.getPlatforms()!=null) {
            for (Platform platform : includeData.getPlatforms()) {
                if(StringUtils.equals(platform.getId(), post.getPlatformId())) {
                    post.platform = platform;
                }
            }
        }
        if(includeData.getSchemas()!=null) {
            for (Schema schema : includeData.getSchemas()) {
                if(StringUtils.equals(schema.getId(), post.getSchemaId())) {
                    post.schema = schema;
                }
            }
        }
    }
}
