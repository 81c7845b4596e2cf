/*
 * Static helpers for the post form: one assembles a draft PostSetData holding a single Post from
 * the given ids, body, platform and reference, and the other builds a channel's display name.
 */
package com.bravadex.postform.utils;

import com.bravadex.android.utils.Platform;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.postform.enums.PostType;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;

import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

public class PostFormUtils {

    public static PostSetData createPostSetData(PostType postType, Long licenseId, Long channelId, String body, String platform, String referenceId) {
        final PostSetData postSetData = new PostSetData();
        final Post post = new Post();
        postSetData.getPosts().add(post);

        postSetData.setUserId(SessionManager.getInstance().getUserIdAsLong());
        postSetData.setLicenseId(licenseId);

        post.setLicenseId(licenseId);

        if (channelId != null) {
            post.setChannelId(channelId);
        }

        // A blank body is skipped, leaving both the set and post bodies at whatever the new
        // objects start with.
        if (StringUtils.isNotBlank(body)) {
            postSetData.setBody(body);
            post.setBody(body);
        }

        // Add a random errorId
        post.setErrorId(RandomStringUtils.randomAlphanumeric(5));

        post.setReferenceSource(true);

        post.setStatus(PostStatus.V4.DRAFT.value());

        post.setPlatform(platform);

        // The type's toString text is lowercased with Locale.ROOT so the result does not depend on
        // the device locale, for example Turkish dotless i.
        post.setType(postType.toString().toLowerCase(Locale.ROOT));

        post.setReferenceXId(referenceId);

        return postSetData;
    }

    public static String getScreenName(ChannelV5 channelV5) {
        // Twitter channels get an @ prefix, so a name "acme" shows as "@acme"; other platforms use
        // the bare name.
        return Platform.fromString(channelV5.getType()) == Platform.TWITTER ? "@" + channelV5.getName() : channelV5.getName();
    }
}
