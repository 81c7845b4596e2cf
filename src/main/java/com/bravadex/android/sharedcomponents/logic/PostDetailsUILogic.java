/*
 * Fills an activity's post-details screen from a newer post model, an optional legacy post and
 * optional paid-promotion data. populatePostDetails is the single entry point and calls a fixed
 * sequence of private populate steps. Each step looks up its views by id on the activity and
 * shows, fills or hides one section. Header, body, assets, link and note read the newer model,
 * while topics, tags, engagement and targeting read the legacy post. Image loading goes through
 * the shared Picasso proxy, and taps on media open the asset screen or play the video.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.android.sharedcomponents.utils.TargetingUtils;
import com.bravadex.android.style.utils.AnalyticsUtils;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.android.style.utils.PostV5DateUtils;
import com.bravadex.android.style.utils.TopicsUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.Platform;
import com.bravadex.android.utils.WebViewUtils;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Autocomplete;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.Plug;
import com.bravadex.sdk.dto.Plugs;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Topic;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;

/**
 * A collection of utility methods for cobbling together post details.
 */
public class PostDetailsUILogic {
    /**
     * Host activity used for every view lookup, string and colour resource and image load below.
     */
    protected Activity activity;
    private LinkUtils linkUtils;
    protected LayoutInflater layoutInflater;
    protected MediaDisplayLogic mediaDisplayLogic;
    protected PicassoProxy picassoProxy;
    protected ColorDrawable imageLoadingPlaceHolder;

    /**
     * Builds the helpers once per screen, so one instance can fill the same activity again.
     */
    public PostDetailsUILogic(Activity activity) {
        this.activity = activity;
        this.picassoProxy = new PicassoProxy(activity);
        this.layoutInflater = LayoutInflater.from(activity);

        imageLoadingPlaceHolder = new ColorDrawable(FontUtils.getColor(activity, R.color.transparent_black_20p));

        linkUtils = new LinkUtils(activity);
        mediaDisplayLogic = new MediaDisplayLogic(activity);
    }

    /**
     * Custom-creative posts skip the assets, link and note sections; every other step runs for
     * both kinds. The legacy post is read directly by the topic, tag, engagement and targeting
     * steps.
     */
    public void populatePostDetails(PostV5Data post, Plugs plugs, Post legacyPost, boolean isCustomCreative) {
        populateHeader(post);
        populateBody(post, legacyPost);
        if (!isCustomCreative) {
            populateAssets(post);
            populateLink(post);
            populateNote(post);
        }
        populateTopics(legacyPost);
        populateTags(legacyPost);
        populateEngagement(legacyPost);
        populateTargeting(legacyPost);
        populatePaid(plugs);
    }

    /**
     * A null post leaves the header untouched; the steps below then assume a non-null post.
     */
    private void populateHeader(final PostV5Data post) {
        if (post != null) {
            //media
            populatePostHeaderImage(post);
            populatePostHeaderVideo(post);
            //icons
            populatePostIcon(post);
            populatePostChannel(post);
            populatePostLicense(post);
            populatePostDate(post);
        }
    }

    /**
     * Only the first media item is considered. When it yields a non-blank image URL, the image is
     * shown and the container gets a translucent white background. Otherwise the image view is
     * hidden and the background is set to plain white.
     */
    private void populatePostHeaderImage(PostV5Data post) {
        LinearLayout postContainer = ViewUtils.findViewById(activity, R.id.post_container);
        ImageView postImage = ViewUtils.findViewById(activity, R.id.post_image);
        if (postContainer != null && postImage != null) {
            boolean mediaDisplayed = false;
            if (post.media != null && !post.media.isEmpty()) {
                Media media = post.media.get(0);
                String imageURL = MediaUtils.getImageURL(media);
                if (StringUtils.isNotBlank(imageURL)) {
                    mediaDisplayed = true;
                    postImage.setVisibility(View.VISIBLE);
                    postContainer.setBackgroundColor(FontUtils.getColor(activity, R.color.transparent_white_80p));
                    // The center-crop and fit calls scale the picture to the view's measured size
                    // instead of its natural size.
                    picassoProxy.load(imageURL)
                            .centerCrop()
                            .fit()
                            .into(postImage);
                    hookupShowFullPicOnClick(post, media);
                }
            }
            if (!mediaDisplayed) {
                postImage.setVisibility(View.GONE);
                postContainer.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * A tap opens the asset screen for this media item in the post's scope.
     */
    private void hookupShowFullPicOnClick(final PostV5Data post, final Media media) {
        ImageView postImage = ViewUtils.findViewById(activity, R.id.post_image);
        if (postImage != null) {
            postImage.setOnClickListener(mediaDisplayLogic.launchAssetActivity(media, post.getScopeId()));
        }
    }

    /**
     * A custom-creative platform with a non-blank icon URL shows its avatar image. Any other
     * platform shows a glyph and colour looked up by its lower-cased name. A missing platform
     * shows a question-mark glyph.
     */
    private void populatePostIcon(PostV5Data post) {
        TextView icon = ViewUtils.findViewById(activity, R.id.post_icon);
        ImageView avatar = ViewUtils.findViewById(activity, R.id.post_platform_avatar);

        // hide both views first; the matching one is shown below
        avatar.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);

        if (post.platform != null) {
            if (post.platform.isCustomCreative() && StringUtils.isNotBlank(post.platform.iconUrl)) {
                showAvatarIcon(avatar, post.platform.iconUrl);
            } else {
                showPlatformIcon(icon, post.platform.getName().toLowerCase(Locale.getDefault()));
            }
        } else {
            // if platform not found, show question mark
            icon.setVisibility(View.VISIBLE);
            icon.setText(R.string.icon_question);
        }
    }

    private void showAvatarIcon(ImageView avatar, String avatarUrl) {
        avatar.setVisibility(View.VISIBLE);
        (new PicassoProxy(activity))
                .fit()
                .centerCrop()
                .load(avatarUrl)
                .into(avatar);
    }

    /**
     * A blank name leaves the icon hidden, so neither the icon nor the avatar is visible.
     */
    private void showPlatformIcon(TextView icon, String platformName) {
        if (StringUtils.isNotBlank(platformName)) {
            icon.setVisibility(View.VISIBLE);

            String iconStr = PlatformUtils.getIcon(activity, platformName);
            int color = PlatformUtils.getColor(activity, platformName);

            icon.setText(iconStr);
            icon.setTextColor(color);
        }
    }

    /**
     * Falls back to a "disconnected" resource string when the channel or its name is missing or
     * blank.
     */
    private void populatePostChannel(PostV5Data post) {
        if (post.channel != null && StringUtils.isNotBlank(post.channel.getName())) {
            ViewUtils.setText(activity, R.id.post_channel, post.channel.getName());
        } else {
            ViewUtils.setText(activity, R.id.post_channel, activity.getString(R.string.channel_disconnected));
        }
    }

    /**
     * The scope id is expected to look like "prefix:licenseId". For example, a scope of "x:42"
     * looks up license 42. An id with no colon throws ArrayIndexOutOfBoundsException, and a
     * non-numeric second part throws NumberFormatException.
     */
    private void populatePostLicense(PostV5Data post) {
        Long licenseId = Long.parseLong(post.getScopeId().split(":")[1]);
        String licenseName = SessionManager.getInstance().getLicenseName(activity, licenseId);
        ViewUtils.setText(activity, R.id.post_license, licenseName);
    }

    private void populatePostDate(PostV5Data post) {
        ViewUtils.setText(activity, R.id.post_date, PostV5DateUtils.getPostDisplayDate(activity, post));
    }

    /**
     * Both the web view and the container must exist, even for the plain-text branch. One platform
     * renders the body as HTML in the web view, and every other platform uses the text section. A
     * blank body leaves both untouched.
     */
    private void populateBody(PostV5Data post, Post legacyPost) {
        WebView webview = ViewUtils.findViewById(activity, R.id.marketo_webview);
        LinearLayout postBodyContainer = ViewUtils.findViewById(activity, R.id.post_container);
        Platform platform = Platform.fromPlatformDTO(post.platform);

        if (webview != null && postBodyContainer != null) {
            String postBody = getPostBody(post, legacyPost);
            if (StringUtils.isNotBlank(postBody)) {
                if (platform == Platform.MARKETO) {
                    populateMarketo(postBody);
                } else {
                    populateBodyText(postBody);
                }
            }
        }
    }

    /**
     * Prefers a non-blank legacy body, then a non-blank post name, then the app's blank string
     * resource.
     */
    private String getPostBody(PostV5Data post, Post legacyPost) {
        return (legacyPost != null && StringUtils.isNotBlank(legacyPost.getBody())) ? legacyPost.getBody() :
                ((StringUtils.isNotBlank(post.getName())) ? post.getName() : activity.getString(R.string.blank));
    }

    /**
     * The container is cleared first so that repeated calls do not stack media views. Each view
     * returned for an item gets a tap listener that opens the asset screen.
     */
    protected void populateAssets(PostV5Data post) {
        LinearLayout assetsLayout = ViewUtils.findViewById(activity, R.id.assets_layout);
        assetsLayout.removeAllViews();

        if (post.media != null && !post.media.isEmpty()) {
            List<Media> medias = post.media;
            for (Media media : medias) {
                View mediaView = mediaDisplayLogic.showMediaItem(media, assetsLayout);
                mediaView.setOnClickListener(mediaDisplayLogic.launchAssetActivity(media, post.getScopeId()));
            }

            // SHOW section
            ViewUtils.showView(activity, R.id.assets_section);
        } else {
            ViewUtils.hideView(activity, R.id.assets_section);
        }
    }

    private void populateBodyText(String body) {
        ViewUtils.showView(activity, R.id.post_body_section);
        ViewUtils.setText(activity, R.id.post_body, body);
    }

    /**
     * JavaScript is switched off after the shared setup, so scripts in the HTML body do not run.
     * Links open outside the view.
     */
    private void populateMarketo(String body) {
        WebView webview = ViewUtils.findViewById(activity, R.id.marketo_webview);
        if (webview != null) {
            webview.setVisibility(View.VISIBLE);
            WebViewUtils.setupWebView(activity, webview, false);
            webview.getSettings().setJavaScriptEnabled(false);
            WebViewUtils.setOpenLinksInBrowser(activity, webview);
            webview.loadData(body, "text/html", "utf-8");
        }
    }

    /**
     * The section is shown only when the domain, link text and URL are all non-blank. A non-null
     * link that fails this check does not hide the section.
     */
    private void populateLink(PostV5Data post) {
        if (post.link != null) {
            final Link link = post.link;
            String domain = linkUtils.getDomain(link);
            String linkText = linkUtils.getLinkText(link);
            if (StringUtils.isNotBlank(domain) && StringUtils.isNotBlank(linkText) && StringUtils.isNotBlank(link.getUrl())) {
                ViewUtils.showView(activity, R.id.link_section);
                ViewUtils.setText(activity, R.id.link_domain, domain);
                ViewUtils.setText(activity, R.id.link_title, linkText);

                ImageView linkImage = ViewUtils.findViewById(activity, R.id.link_image);
                View linkContainer = ViewUtils.findViewById(activity, R.id.link_section);

                linkUtils.populateLinkImage(link, linkImage);
                linkUtils.hookupPostLink(link, linkContainer);
            }
        } else {
            ViewUtils.hideView(activity, R.id.link_section);
        }
    }

    /**
     * Topics are sorted by TopicsUtils, and null entries are skipped. The section is shown only if
     * at least one view was added.
     */
    private void populateTopics(Post post) {
        if (post.postSetData != null && post.postSetData.getTopics() != null && !post.postSetData.getTopics().isEmpty()) {
            FlowLayout topicsContainer = ViewUtils.findViewById(activity, R.id.topics_container);
            topicsContainer.removeAllViews();

            List<Topic> orderTopics = TopicsUtils.orderTopics(post.postSetData.getTopics());

            for (Topic topic : orderTopics) {
                if (topic != null) {
                    topicsContainer.addView(createTopicView(topic, topicsContainer));
                }
            }

            if (topicsContainer.getChildCount() > 0) {
                ViewUtils.showView(activity, R.id.topics_section);
            }
        } else {
            ViewUtils.hideView(activity, R.id.topics_section);
        }
    }

    /**
     * The view is inflated without being attached, so the caller adds it itself. The topic colour
     * must be a string Color.parseColor accepts, such as "#3366CC". Anything else throws
     * IllegalArgumentException. The remove icon is hidden because this screen is read-only.
     */
    private View createTopicView(Topic topic, FlowLayout topicsContainer) {
        View topicView = layoutInflater.inflate(R.layout.item_selected_topic, topicsContainer, false);

        ViewUtils.setText(topicView, R.id.selected_topic_name, topic.getName());
        topicView.setBackgroundColor(Color.parseColor(topic.getColor()));
        ViewUtils.findViewById(topicView, R.id.selected_topic_x_icon).setVisibility(View.GONE);

        return topicView;
    }

    private void populateTags(Post post) {
        if (post.postSetData != null && post.postSetData.getXtags() != null && !post.postSetData.getXtags().isEmpty()) {
            // For example, tags ["sale", "spring"] become "sale, spring".
            String tagString = StringUtils.join(post.postSetData.getXtags(), ", ");
            if (StringUtils.isNotBlank(tagString)) {
                ViewUtils.showView(activity, R.id.tags_section);
                ViewUtils.setText(activity, R.id.tags_text, tagString);
            }
        } else {
            ViewUtils.hideView(activity, R.id.tags_section);
        }
    }

    /**
     * Runs only for posts whose status matches the published value, ignoring case, and that have a
     * platform and non-empty analytics. This method never hides the section, so it otherwise keeps
     * whatever visibility it already had.
     */
    private void populateEngagement(Post post) {
        if (StringUtils.equalsIgnoreCase(post.getStatus(), PostStatus.V4.PUBLISHED.value())) {
            if (StringUtils.isNotBlank(post.getPlatform()) && (post.getAnalytics() != null && !post.getAnalytics().isEmpty())) {
                ViewUtils.showView(activity, R.id.engagement_section);
                LinearLayout engagementContainer = ViewUtils.findViewById(activity, R.id.engagement_container);
                AnalyticsUtils analyticsUtil = new AnalyticsUtils(activity, engagementContainer);
                // The container is reset before the platform colour and values are applied.
                analyticsUtil.resetAnalytics();
                analyticsUtil.setColor(PlatformUtils.getColor(activity, post.getPlatform()));
                analyticsUtil.populateAnalytics(post.getPlatform(), post.getAnalytics());
            }
        }
    }

    private void populateNote(PostV5Data post) {
        if (StringUtils.isNotBlank(post.getDescription())) {
            ViewUtils.showView(activity, R.id.note_section);
            ViewUtils.setText(activity, R.id.note_text, post.getDescription());
        } else {
            ViewUtils.hideView(activity, R.id.note_section);
        }
    }

    /**
     * Targeting text is built only when at least one autocomplete list (cities, majors, networks,
     * years, countries, locales or regions) is non-null. As with engagement, the section is only
     * ever shown here, never hidden.
     */
    private void populateTargeting(Post post) {
        if (post.getTargeting() != null && !post.getTargeting().isEmpty() && post.getTargeting().getAutocomplete() != null) {
            Autocomplete ac = post.getTargeting().getAutocomplete();
            if (ac.getCities() != null || ac.getCollegeMajors() != null || ac.getCollegeNetworks() != null ||
                    ac.getCollegeYears() != null || ac.getCountries() != null || ac.getLocales() != null || ac.getRegions() != null) {

                String targetingStr = TargetingUtils.getTargetingString(post.getTargeting());
                if (StringUtils.isNotBlank(targetingStr)) {
                    ViewUtils.setText(activity, R.id.targeting_text, targetingStr);
                    ViewUtils.showView(activity, R.id.targeting_section);
                }
            }
        }
    }

    /**
     * Only the first plug is described. The trailing space left by getPaidText is trimmed before
     * display.
     */
    private void populatePaid(Plugs plugs) {
        if (plugs != null && plugs.getPlugs() != null && !plugs.getPlugs().isEmpty()) {
            String paidStr = getPaidText(plugs.getPlugs().get(0));
            if (StringUtils.isNotBlank(paidStr)) {
                ViewUtils.showView(activity, R.id.paid_section);
                ViewUtils.setText(activity, R.id.paid_text, paidStr.trim());
            }
        }
    }

    /**
     * Returns an empty string when the creation date does not parse, so populatePaid then shows
     * nothing. The budget uses grouping and two decimals in the default locale; for example,
     * 1234.5 gives "Budget: $1,234.50. " in a US locale. The date range is added only when both
     * ends are present and both parse.
     */
    private String getPaidText(Plug plug) {
        StringBuilder sb = new StringBuilder();
        DateTime createdAt = DateUtils.parseJsonDateStr(plug.getCreatedAt(), DatePattern.FULL_TIME_GMT);
        if (createdAt != null) {
            sb.append("Paid media requested on ").append(createdAt.toString(DatePattern.AT_TIME_FORMAT_1.getFormat(), Locale.getDefault())).append(". ");

            sb.append("Budget: $").append(String.format(Locale.getDefault(), "%1$,.2f", plug.getBudget())).append(". ");

            if (plug.getStartAt() != null && plug.getEndAt() != null) {
                DateTime startAt = DateUtils.parseJsonDateStr(plug.getStartAt(), DatePattern.FULL_TIME_GMT);
                DateTime endAt = DateUtils.parseJsonDateStr(plug.getEndAt(), DatePattern.FULL_TIME_GMT);
                if (startAt != null && endAt != null) {
                    sb.append("From ");
                    sb.append(startAt.toString(DatePattern.AT_TIME_FORMAT_1.getFormat(), Locale.getDefault()));
                    sb.append(" to ");
                    sb.append(endAt.toString(DatePattern.AT_TIME_FORMAT_1.getFormat(), Locale.getDefault()));
                    sb.append(". ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Runs in addition to the image step and looks only at the first media item. The thumbnail,
     * section and play button are shown only when that item is a video. Nothing is hidden
     * otherwise.
     */
    public void populatePostHeaderVideo(PostV5Data post) {
        if (post.media != null && !post.media.isEmpty()) {
            final Media media = post.media.get(0);
            if (MediaUtils.isActuallyAVideo(media)) {
                // SHOW video thumbnail
                showVideoThumbnail(media);
                ViewUtils.showView(activity, R.id.video_section);
                ViewUtils.showView(activity, R.id.video_play_button);
                ViewUtils.findViewById(activity, R.id.video_play_button).setOnClickListener(playVideo(media));
            }
        }
    }

    public void showVideoThumbnail(Media media) {
        String url = MediaUtils.getVideoThumbnailURL(media);
        picassoProxy.load(url)
                .into((ImageView) ViewUtils.findViewById(activity, R.id.media_video_thumbnail));
    }

    /**
     * The media item is captured so the listener plays that item when tapped.
     */
    public View.OnClickListener playVideo(final Media media) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtils.playVideo(activity, media);
            }
        };
    }

}
