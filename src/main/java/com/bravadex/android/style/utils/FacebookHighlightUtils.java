/*
 * Builds a post body in which Facebook mention ranges become clickable links, and stores the
 * result on the post under the extra field "body_with_mentions". The first call builds the spans,
 * and later calls return the stored string unchanged. Links use the Facebook app's URL scheme when
 * that app is installed and the web page otherwise; this is decided only when the string is built.
 */
package com.bravadex.android.style.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.bravadex.android.style.widgets.URLSpanNoUnderline;
import com.bravadex.api.utils.ExtraFieldUtils;
import com.bravadex.caffeine.IntentUtils;
import com.bravadex.sdk.dto.FacebookMentionData;
import com.bravadex.sdk.dto.Post;

/**
 * Utility class for retrieving Facebook mentions in a spannable string in order to
 * highlight in a clickable way.
 */
public class FacebookHighlightUtils {

    public static SpannableString highlightMentions(Context context, Post post) {
        if (!(ExtraFieldUtils.getField(post, "body_with_mentions") instanceof SpannableString)) {
            SpannableString spannableString = new SpannableString(post.getBody());

            if (post.getFacebookMentions() != null && !post.getFacebookMentions().isEmpty()) {
                boolean isFacebookAppInstalled = IntentUtils.isAppInstalled(context, "com.facebook.katana");
                for (FacebookMentionData facebookMentionData : post.getFacebookMentions()) {
                    // The span covers [offset, offset+length), so offset 5 and length 4 link
                    // characters 5 to 8; a range running past the end of the body is skipped.
                    int start = facebookMentionData.getOffset();
                    int end = start + facebookMentionData.getLength();

                    if (spannableString.length() >= end) {
                        final String url;
                        if (isFacebookAppInstalled) {
                            url = "fb://page/" + facebookMentionData.getXid();
                        } else {
                            url = "https://www.facebook.com/" + facebookMentionData.getXid();
                        }
                        final URLSpanNoUnderline urlSpan = new URLSpanNoUnderline(url);
                        spannableString.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Stored even when there are no mentions, so a plain body is cached and not rebuilt on
            // later calls.
            ExtraFieldUtils.putField(post, "body_with_mentions", spannableString);
        }

        return (SpannableString) ExtraFieldUtils.getField(post, "body_with_mentions");
    }
}
