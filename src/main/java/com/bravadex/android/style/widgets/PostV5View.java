/*
 * Renders a post summary from PostV5Data: the post name shown either as a plain single line or as
 * multi-line text with clickable links, a platform glyph or a remote avatar image, the channel
 * name, and a display date from PostV5DateUtils. init inflates the layout once, caches the child
 * views and resolves the two colours and the link movement method that setText switches between.
 * The setters are protected so subclasses can replace them; here the comments icon and the
 * analytics block are always hidden. populate runs every setter, so a reused view is fully
 * rewritten for each post.
 */
package com.bravadex.android.style.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.android.style.utils.PostV5DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PostV5View extends LinearLayout {

    private Context context;
    protected TextView channelName;
    protected TextView timestamp;
    protected TextView text;
    protected TextView icon;
    protected ImageView avatar;
    protected TextView commentsIcon;
    protected LinearLayout analyticsLayout;

    /**
     * Resolved once in init and reused on every populate; protected so subclasses can use the same
     * colours.
     */
    protected int greyDark;
    protected int blue;
    /**
     * LinkMovementMethod.getInstance returns a shared instance that makes links in the text
     * tappable.
     */
    protected MovementMethod movementMethod;
    /**
     * Guards init so the layout is inflated only once per instance.
     */
    private boolean initialized = false;


    public PostV5View(Context context) {
        super(context);
        init(context);
    }

    public PostV5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostV5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PostV5View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (!initialized) {
            this.context = context;

            inflate(context, R.layout.post_view, this);
            channelName = ViewUtils.findViewById(this, R.id.post_view_channel_name);
            timestamp = ViewUtils.findViewById(this, R.id.post_view_timestamp);
            text = ViewUtils.findViewById(this, R.id.post_view_text);
            icon = ViewUtils.findViewById(this, R.id.post_view_platform_icon);
            avatar = ViewUtils.findViewById(this, R.id.post_view_platform_avatar);
            commentsIcon = ViewUtils.findViewById(this, R.id.post_view_comments);
            analyticsLayout = ViewUtils.findViewById(this, R.id.post_view_analytics);

            greyDark = FontUtils.getColor(context, R.color.grey_dark);
            blue = FontUtils.getColor(context, R.color.blue);
            movementMethod = LinkMovementMethod.getInstance();

            initialized = true;
        }
    }

    /**
     * simplifiedText selects the compact single-line mode; false gives the full multi-line mode
     * with links.
     */
    public void populate(PostV5Data post, boolean simplifiedText) {
        if (post != null) {
            setText(post, simplifiedText);
            setIcon(post);
            setChannelName(post);
            setTimestamp(post);
            setCommentsIcon(post);
            setAnalytics(post);
        } else {
            XLog.w("Post object passed to PostView was null");
        }
    }

    protected void setText(PostV5Data post, boolean simplifiedText) {
        if (StringUtils.isNotBlank(post.getName())) {
            if (simplifiedText) {
                // Each branch sets line mode, colour and movement method, so switching modes on a
                // reused view leaves nothing from the other mode behind.
                text.setSingleLine(true);
                text.setTextColor(blue);
                text.setText(post.getName());
                // A null movement method removes link handling, so taps on the single line do not
                // follow links.
                text.setMovementMethod(null);
            } else {
                text.setSingleLine(false);
                text.setTextColor(greyDark);
                text.setLinkTextColor(blue);
                text.setText(post.getName());
                text.setMovementMethod(movementMethod);
            }

        } else {
            // A blank name clears only the text; line mode, colours and movement method stay as
            // the last non-blank post left them.
            text.setText("");
        }
    }

    protected void setIcon(PostV5Data post) {
        if (post.platform != null) {
            // The avatar path is used only for a custom creative that has a non-blank icon URL;
            // any other platform is looked up by its name in lower case under the default locale.
            if (post.platform.isCustomCreative() && StringUtils.isNotBlank(post.platform.iconUrl)) {
                showAvatarIcon(post.platform.iconUrl);
            } else {
                showPlatformIcon(post.platform.getName().toLowerCase(Locale.getDefault()));
            }
        } else {
            // With no platform, the avatar is hidden and a question-mark glyph is shown; the glyph
            // keeps whatever text colour it had before.
            avatar.setVisibility(GONE);
            icon.setVisibility(VISIBLE);
            icon.setText(R.string.icon_question);
        }
    }

    private void showAvatarIcon(String avatarUrl) {
        // In every branch the glyph and the avatar are shown one at a time, never both.
        icon.setVisibility(GONE);
        avatar.setVisibility(VISIBLE);
        // Loads the remote image asynchronously, scaled to the avatar's bounds and centre-cropped.
        new PicassoProxy(context).fit().centerCrop()
                .load(avatarUrl)
                .into(avatar);
    }

    private void showPlatformIcon(String platformName) {
        String iconStr = PlatformUtils.getIcon(context, platformName);
        int color = PlatformUtils.getColor(context, platformName);

        avatar.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        icon.setText(iconStr);
        icon.setTextColor(color);
    }

    protected void setChannelName(PostV5Data post) {
        // A missing channel or channel name shows the disconnected string resource instead of
        // leaving the view blank.
        if (post != null && post.channel != null && post.channel.getName() != null) {
            channelName.setText(post.channel.getName());

        } else {
            channelName.setText(R.string.channel_disconnected);
        }
    }

    protected void setTimestamp(PostV5Data post) {
        // All of the date formatting is delegated; the result is set on every call.
        timestamp.setText(PostV5DateUtils.getPostDisplayDate(context, post));
    }

    protected void setCommentsIcon(PostV5Data post) {
        // The base version always hides the icon, whatever the post holds; subclasses can override
        // it.
        commentsIcon.setVisibility(GONE);
    }

    protected void setAnalytics(PostV5Data post) {
        // Likewise always hidden here; a subclass must override this to show analytics.
        analyticsLayout.setVisibility(GONE);
    }
}
