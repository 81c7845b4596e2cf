package com.bravadex.postform.logic;

import com.bravadex.android.utils.Platform;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Token;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * For Facebook tokens, try to determine if this token was used as a personal profile connection or page connection.
 *
 * A channel is treated as a personal connection if the "id" of the first entry in the token's "pages" array
 * matches the channel's XID.
 */
public class PostFormPersonalChannelsLogic extends AbstractPostFormLogic {

    //-------------------------
    // Constructor
    //-------------------------

    public PostFormPersonalChannelsLogic(PostFormBaseActivity context, PostFormParams postFormParams,
                                         PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Mark the profile page and personal connections as "isPersonalChannel".
     */
    public void markPersonalChannels(List<Token> tokens, List<ChannelV5> channels) {
        // Only Facebook tokens are considered; channels are left untouched when there are none.
        for (Token token : tokens) {
            if (isFacebook(token.getPlatform())) {
                String personalPageId = getPersonalPageId(token);

                // A channel marked by an earlier Facebook token stays marked, so every token's
                // personal channel is kept.
                for (ChannelV5 channel : channels) {
                    // The channel.getXid() may return null; equalsIgnoreCase handles nulls for us.
                    channel.isPersonalChannel = channel.isPersonalChannel
                            || StringUtils.equalsIgnoreCase(personalPageId, channel.getXid());
                }
            }
        }
    }

    //-------------------------------------
    // Helpers
    //-------------------------------------

    private boolean isFacebook(String platformName) {
        return Platform.fromString(platformName) == Platform.FACEBOOK;
    }

    /**
     * @return the "id" of pages[0], or null if it doesn't exist.
     */
    private String getPersonalPageId(Token token) {
        String personalPageId = null;

        if (token.getPages() != null && !token.getPages().isEmpty()) {
            // Each pages entry is cast to a LinkedHashMap, the form a deserialized JSON object
            // takes here; any other entry type throws ClassCastException.
            LinkedHashMap<String, Object> personalPage = (LinkedHashMap) token.getPages().get(0);

            if (personalPage.containsKey("id")) {
                // The id is compared through its toString form, so a non-string id still matches
                // an XID with the same text.
                personalPageId = personalPage.get("id").toString();
            }
        }
        return personalPageId;
    }
}
