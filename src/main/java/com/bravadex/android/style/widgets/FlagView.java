/*
 * Fills a flag card from a Flag: a platform icon and colour taken from the channel type, an urgent
 * marker, a relative "posted" time, the creator and the first assignee, the description and a row
 * of topic chips inside a horizontal scroller. It uses the same pattern of a single inflation in
 * init followed by populate, and each setter writes or clears its own view. setTopics stores the
 * sorted topic list on the Flag object itself, so a later populate with the same object reuses
 * that list.
 */
package com.bravadex.android.style.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.android.style.utils.TopicsUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Flag;
import com.bravadex.sdk.dto.Topic;
import com.bravadex.sdk.dto.User;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class FlagView extends LinearLayout {

    private Context context;
    private TextView platformIcon;
    private TextView fromUserName;
    private TextView toUserName;
    private TextView urgentIcon;
    private TextView time;
    private TextView description;
    private LinearLayout topics;
    private HorizontalScrollView topicsScrollview;

    /**
     * Guards init so inflation and the view lookups happen only once.
     */
    private boolean initialized = false;


    public FlagView(Context context) {
        super(context);
        init(context);
    }

    public FlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (!initialized) {
            this.context = context;

            inflate(context, R.layout.flag_view, this);
            platformIcon = ViewUtils.findViewById(this, R.id.flag_view_platform_icon);
            fromUserName = ViewUtils.findViewById(this, R.id.flag_view_from_user);
            toUserName = ViewUtils.findViewById(this, R.id.flag_view_to_user);
            urgentIcon = ViewUtils.findViewById(this, R.id.flag_view_urgent_icon);
            time = ViewUtils.findViewById(this, R.id.flag_view_time);
            description = ViewUtils.findViewById(this, R.id.flag_view_description);
            topics = ViewUtils.findViewById(this, R.id.flag_view_topics);
            topicsScrollview = ViewUtils.findViewById(this, R.id.flag_view_topics_scrollview);

            initialized = true;
        }
    }

    /**
     * A null flag only logs; otherwise every setter overwrites its view, so a reused view shows no
     * stale data.
     */
    public void populate(Flag flag) {
        if (flag != null) {
            setPlatformIcon(flag);
            setUrgentIcon(flag);
            setTime(flag);
            setFromUser(flag);
            setToUser(flag);
            setDescription(flag);
            setTopics(flag);
        } else {
            XLog.w("Flag object passed to FlagView was null");
        }
    }

    private void setPlatformIcon(Flag flag) {
        // Any missing link in the license-channel-type chain blanks the icon text, but the colour
        // from an earlier flag is left as it was.
        if (flag.licenseChannel != null &&
                flag.licenseChannel.getChannel() != null &&
                flag.licenseChannel.getChannel().getType() != null) {

            String platform = flag.licenseChannel.getChannel().getType();
            // The icon glyph and its colour are both looked up from the same platform type string.
            String icon = PlatformUtils.getIcon(context, platform);
            int color = PlatformUtils.getColor(context, platform);

            platformIcon.setText(icon);
            platformIcon.setTextColor(color);
        } else {
            platformIcon.setText("");
        }
    }

    private void setUrgentIcon(Flag flag) {
        if (flag.isUrgent()) {
            urgentIcon.setVisibility(VISIBLE);
        } else {
            urgentIcon.setVisibility(GONE);
        }
    }

    private void setTime(Flag flag) {
        // The created time is parsed with the full GMT pattern; a null result blanks the time
        // view.
        DateTime createdAt = DateUtils.parseJsonDateStr(flag.getCreatedAt(), DatePattern.FULL_TIME_GMT);
        if (createdAt != null) {
            // The relative text is built from the instant's epoch milliseconds.
            String howLongAgo = DateUtils.createNicePostedTimeString(createdAt.getMillis());
            time.setText(howLongAgo);
        } else {
            time.setText("");
        }
    }

    private void setFromUser(Flag flag) {
        if (flag.getCreatedBy() != null && flag.getCreatedBy().getName() != null) {
            fromUserName.setText(flag.getCreatedBy().getName());
        } else {
            fromUserName.setText("");
        }
    }

    private void setToUser(Flag flag) {
        if (flag.getAssignees() != null && !flag.getAssignees().isEmpty()) {
            // Only the first assignee is shown; any further assignees are ignored.
            User assignedTo = flag.getAssignees().get(0);
            if (assignedTo.getName() != null) {
                // The "to: " prefix is a hard-coded literal, not a string resource.
                toUserName.setText("to: " + assignedTo.getName());
            } else {
                toUserName.setText("");
            }
        } else {
            toUserName.setText("");
        }
    }

    private void setDescription(Flag flag) {
        if (flag.getDescription() != null) {
            description.setText(flag.getDescription());
        } else {
            description.setText("");
        }
    }

    private void setTopics(Flag flag) {
        // Clears the chips first so that chips from an earlier flag do not pile up when the view
        // is reused.
        topics.removeAllViews();
        if (flag.getTags() != null && !flag.getTags().isEmpty()) {
            // The sorted list is computed only once per Flag object and kept in its field; later
            // calls use it even if the tags have changed since.
            if (flag.orderedTopics == null) {
                flag.orderedTopics = TopicsUtils.orderTopics(flag.getTags());
            }
            for (Topic topic : flag.orderedTopics) {
                // Inflated against the topics container with attachToRoot false, so it gets the
                // container's layout params but is attached only by addView below.
                View topicLayout = LayoutInflater.from(context).inflate(R.layout.item_selected_topic, topics, false);
                // A non-blank colour string goes through Color.parseColor, which throws
                // IllegalArgumentException on a value it cannot parse; a blank colour falls back
                // to off-white.
                topicLayout.setBackgroundColor(
                        StringUtils.isNotBlank(topic.getColor()) ?
                                Color.parseColor(topic.getColor()) : FontUtils.getColor(context, R.color.white_off));
                ViewUtils.setText(topicLayout, R.id.selected_topic_name, topic.getName());
                // The chip layout's x icon is hidden for every chip in this view.
                ViewUtils.findViewById(topicLayout, R.id.selected_topic_x_icon).setVisibility(GONE);

                topics.addView(topicLayout);
            }
            // The scroller is shown only when there is at least one tag; otherwise the whole row
            // is removed from layout.
            topicsScrollview.setVisibility(VISIBLE);
        } else {
            topicsScrollview.setVisibility(GONE);
        }
    }
}
