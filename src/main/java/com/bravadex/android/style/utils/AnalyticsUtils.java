/*
 * Fills a row of four icon/value slots with per-platform engagement counts. The constructor
 * expects a LinearLayout whose first four children are LinearLayouts, each holding an icon
 * TextView at index 0 and a value TextView at index 1, and caches those eight views.
 * populateAnalytics maps the platform string to icon strings and data keys, hiding unused slots,
 * or the whole row for an unrecognized platform. It only ever hides views, so when a row is
 * reused, resetAnalytics must run first; otherwise slots hidden for a two-slot platform stay
 * hidden for a four-slot one. setColor tints all eight views.
 */
package com.bravadex.android.style.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.utils.Platform;

import java.util.LinkedHashMap;

public class AnalyticsUtils {

    /**
     * Static cache keyed by string resource id, shared by all instances; each string is resolved
     * once with whichever context first asks and kept for the life of the process.
     */
    private static final SparseArray<String> iconCache = new SparseArray<>();

    private final Context context;
    private final LinearLayout analyticsLayout;
    private final TextView analyticIcon1;
    private final TextView analyticIcon2;
    private final TextView analyticIcon3;
    private final TextView analyticIcon4;
    private final TextView analyticValue1;
    private final TextView analyticValue2;
    private final TextView analyticValue3;
    private final TextView analyticValue4;

    public AnalyticsUtils(Context context, LinearLayout viewLayout) {
        this.context = context;

        analyticsLayout = viewLayout;

        LinearLayout analytic1 = (LinearLayout)viewLayout.getChildAt(0);
        LinearLayout analytic2 = (LinearLayout)viewLayout.getChildAt(1);
        LinearLayout analytic3 = (LinearLayout)viewLayout.getChildAt(2);
        LinearLayout analytic4 = (LinearLayout)viewLayout.getChildAt(3);

        // Child 0 of each slot is the icon and child 1 the value, matching the order the values
        // are filled below.
        analyticIcon1 = (TextView)analytic1.getChildAt(0);
        analyticIcon2 = (TextView)analytic2.getChildAt(0);
        analyticIcon3 = (TextView)analytic3.getChildAt(0);
        analyticIcon4 = (TextView)analytic4.getChildAt(0);

        analyticValue1 = (TextView)analytic1.getChildAt(1);
        analyticValue2 = (TextView)analytic2.getChildAt(1);
        analyticValue3 = (TextView)analytic3.getChildAt(1);
        analyticValue4 = (TextView)analytic4.getChildAt(1);
    }

    public void populateAnalytics(String platform, LinkedHashMap<String, Integer> analyticsData) {
        // Each case fills its slots from left to right and hides the rest, but never sets anything
        // back to VISIBLE; that is left to resetAnalytics.
        switch(Platform.fromString(platform)) {
            // Twitter uses two slots, keyed "retweets" and "favorites".
            case TWITTER:
                analyticIcon1.setText(getIcon(context, R.string.icon_twitter_retweets));
                analyticIcon2.setText(getIcon(context, R.string.icon_twitter_favorites));
                analyticIcon3.setVisibility(View.GONE);
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "retweets"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "favorites"));
                analyticValue3.setVisibility(View.GONE);
                analyticValue4.setVisibility(View.GONE);
                break;
            // Facebook fills all four slots: likes, shares, comments, reach.
            case FACEBOOK:
                analyticIcon1.setText(getIcon(context, R.string.icon_facebook_likes));
                analyticIcon2.setText(getIcon(context, R.string.icon_facebook_shares));
                analyticIcon3.setText(getIcon(context, R.string.icon_comments));
                analyticIcon4.setText(getIcon(context, R.string.icon_reach));

                analyticValue1.setText(getAnalyticValue(analyticsData, "likes"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "shares"));
                analyticValue3.setText(getAnalyticValue(analyticsData, "comments"));
                analyticValue4.setText(getAnalyticValue(analyticsData, "reach"));
                break;
            // Google+ uses three slots; the data key for the first is "plusones".
            case GPLUS:
                analyticIcon1.setText(getIcon(context, R.string.icon_gplus_plusones));
                analyticIcon2.setText(getIcon(context, R.string.icon_gplus_replies));
                analyticIcon3.setText(getIcon(context, R.string.icon_shares));
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "plusones"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "replies"));
                analyticValue3.setText(getAnalyticValue(analyticsData, "shares"));
                analyticValue4.setVisibility(View.GONE);
                break;
            // Tumblr shows the heart icon with the "likes" key.
            case TUMBLR:
                analyticIcon1.setText(getIcon(context, R.string.icon_tumblr_reblogs));
                analyticIcon2.setText(getIcon(context, R.string.icon_heart));
                analyticIcon3.setVisibility(View.GONE);
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "reblogs"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "likes"));
                analyticValue3.setVisibility(View.GONE);
                analyticValue4.setVisibility(View.GONE);
                break;
            case LINKEDIN:
                analyticIcon1.setText(getIcon(context, R.string.icon_linkedin_likes));
                analyticIcon2.setText(getIcon(context, R.string.icon_shares));
                analyticIcon3.setText(getIcon(context, R.string.icon_comments));
                analyticIcon4.setText(getIcon(context, R.string.icon_reach));

                analyticValue1.setText(getAnalyticValue(analyticsData, "likes"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "shares"));
                analyticValue3.setText(getAnalyticValue(analyticsData, "comments"));
                analyticValue4.setText(getAnalyticValue(analyticsData, "reach"));
                break;
            // Instagram's heart icon reads the "loves" key, not "likes".
            case INSTAGRAM:
                analyticIcon1.setText(getIcon(context, R.string.icon_heart));
                analyticIcon2.setText(getIcon(context, R.string.icon_bubble));
                analyticIcon3.setVisibility(View.GONE);
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "loves"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "comments"));
                analyticValue3.setVisibility(View.GONE);
                analyticValue4.setVisibility(View.GONE);
                break;
            case PINTEREST:
                analyticIcon1.setText(getIcon(context, R.string.icon_heart));
                analyticIcon2.setText(getIcon(context, R.string.icon_bubble));
                analyticIcon3.setText(getIcon(context, R.string.icon_pinterest_repins));
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "likes"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "comments"));
                analyticValue3.setText(getAnalyticValue(analyticsData, "repins"));
                analyticValue4.setVisibility(View.GONE);
                break;
            // Weibo pairs the heart icon with the "comments" key and the retweet icon with
            // "reposts".
            case WEIBO:
                analyticIcon1.setText(getIcon(context, R.string.icon_heart));
                analyticIcon2.setText(getIcon(context, R.string.icon_twitter_retweets));
                analyticIcon3.setVisibility(View.GONE);
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "comments"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "reposts"));
                analyticValue3.setVisibility(View.GONE);
                analyticValue4.setVisibility(View.GONE);
                break;
            // YouTube reuses glyphs from other platforms: preview for views, the LinkedIn likes
            // glyph for likes and the Twitter favorites glyph for favorites.
            case YOUTUBE:
                analyticIcon1.setText(getIcon(context, R.string.icon_preview));
                analyticIcon2.setText(getIcon(context, R.string.icon_linkedin_likes));
                analyticIcon3.setText(getIcon(context, R.string.icon_twitter_favorites));
                analyticIcon4.setVisibility(View.GONE);

                analyticValue1.setText(getAnalyticValue(analyticsData, "views"));
                analyticValue2.setText(getAnalyticValue(analyticsData, "likes"));
                analyticValue3.setText(getAnalyticValue(analyticsData, "favorites"));
                analyticValue4.setVisibility(View.GONE);
                break;
            // An unknown platform hides the whole row and leaves the slot text as it was; only
            // resetAnalytics makes the row visible again.
            default:
                analyticsLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the count as a decimal string, or an empty string when the map is null or lacks the
     * key, so a missing metric shows blank rather than "0"; for example {"likes"=12} gives "12"
     * for "likes" and "" for "shares".
     */
    String getAnalyticValue(LinkedHashMap<String, Integer> analyticsData, String key) {
        return (analyticsData != null && analyticsData.containsKey(key)) ?
            analyticsData.get(key).toString() : "";
    }

    /**
     * Undoes every hide that populateAnalytics can apply, including hiding the whole row.
     */
    public void resetAnalytics() {
        analyticsLayout.setVisibility(View.VISIBLE);
        analyticIcon1.setVisibility(View.VISIBLE);
        analyticIcon2.setVisibility(View.VISIBLE);
        analyticIcon3.setVisibility(View.VISIBLE);
        analyticIcon4.setVisibility(View.VISIBLE);
        analyticValue1.setVisibility(View.VISIBLE);
        analyticValue2.setVisibility(View.VISIBLE);
        analyticValue3.setVisibility(View.VISIBLE);
        analyticValue4.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden views are tinted too, so the color still holds once resetAnalytics shows them again.
     */
    public void setColor(int color) {
        analyticIcon2.setTextColor(color);
        analyticIcon1.setTextColor(color);
        analyticIcon3.setTextColor(color);
        analyticIcon4.setTextColor(color);
        analyticValue1.setTextColor(color);
        analyticValue2.setTextColor(color);
        analyticValue3.setTextColor(color);
        analyticValue4.setTextColor(color);
    }

    /**
     * A missing key reads back as null, so the first request for an id resolves the string and
     * stores it; for example, two Instagram rows both ask for the heart icon, and the second is
     * served from the cache.
     */
    private static String getIcon(Context context, int icon) {
        if (iconCache.get(icon) == null) {
            iconCache.put(icon, context.getString(icon));
        }
        return iconCache.get(icon);
    }
}
