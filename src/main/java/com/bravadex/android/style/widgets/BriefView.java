/*
 * Fills an inflated card layout from a Brief: the title, a fixed grey event icon, a license name
 * looked up through the session manager, a start–end date range and a comments marker. Every
 * constructor runs init, which inflates the layout once and caches the child views that the
 * setters later write into. populate runs the setters in turn, and each one either writes or
 * clears its view, so one instance can be filled again for another brief. A null brief only logs a
 * warning and leaves the earlier content in place.
 */
package com.bravadex.android.style.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class BriefView extends LinearLayout {

    private Context context;
    private TextView channelName;
    private TextView timestamp;
    private TextView text;
    private TextView icon;
    private TextView commentsIcon;

    /**
     * Guards init so the layout is inflated and the child views are looked up only once per
     * instance.
     */
    private boolean initialized = false;


    public BriefView(Context context) {
        super(context);
        init(context);
    }

    public BriefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BriefView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BriefView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if (!initialized) {
            this.context = context;

            // Attaches the inflated layout to this view; the lookups below search it and would
            // find nothing without it.
            inflate(context, R.layout.brief_view, this);
            channelName = ViewUtils.findViewById(this, R.id.brief_view_channel_name);
            timestamp = ViewUtils.findViewById(this, R.id.brief_view_timestamp);
            text = ViewUtils.findViewById(this, R.id.brief_view_text);
            icon = ViewUtils.findViewById(this, R.id.brief_view_platform_icon);
            commentsIcon = ViewUtils.findViewById(this, R.id.brief_view_comments);

            initialized = true;
        }
    }

    /**
     * Calling this again with another brief replaces every field, because each setter also clears
     * or hides its view when there is no data.
     */
    public void populate(Brief brief) {
        if (brief != null) {
            setText(brief);
            setIcon();
            setChannelName(brief);
            setTimestamp(brief);
            setCommentsIcon(brief);
        } else {
            XLog.w("Brief object passed to BriefView was null");
        }
    }

    private void setText(Brief brief) {
        // A null, empty or whitespace-only title clears the text, so a reused view never keeps an
        // earlier title.
        if (StringUtils.isNotBlank(brief.getTitle())) {
            text.setText(brief.getTitle());
        } else {
            text.setText("");
        }
    }

    /**
     * Ignores the brief: the icon is always the same string resource in grey.
     */
    private void setIcon() {
        icon.setText(context.getResources().getString(R.string.icon_event));
        icon.setTextColor(FontUtils.getColor(context, R.color.grey));
    }

    private void setChannelName(Brief brief) {
        // The owner uid has its "license:" prefix removed, so "license:42" becomes "42" and parses
        // to 42; a null uid or a non-numeric remainder throws here and nothing catches it.
        String licenseId = brief.getOwnerUid().replace("license:", "");
        // The numeric id is resolved to a display name through the session singleton, using the
        // application context rather than the view's context.
        String licenseName = SessionManager.getInstance().getLicenseName(context.getApplicationContext(), Long.parseLong(licenseId));
        if (StringUtils.isNotBlank(licenseName)) {
            channelName.setText(licenseName);

        } else {
            channelName.setText("");
        }
    }

    /**
     * If either date fails to parse as year-month-day, the timestamp is blank. The same date is
     * shown once. If both dates share a month and year, the end shows only its day number.
     * Otherwise both dates are written out in full.
     */
    private void setTimestamp(Brief brief) {
        String timestampStr = "";
        DateTime startAt = DateUtils.parseJsonDateStr(brief.getStartAt(), DatePattern.YEAR_MONTH_DAY);
        DateTime endAt = DateUtils.parseJsonDateStr(brief.getEndAt(), DatePattern.YEAR_MONTH_DAY);

        if (startAt != null && endAt != null) {
            // Joda's equals compares the instant, the chronology and the time zone; both values
            // come from the same parse, so two equal day strings compare equal.
            if (startAt.equals(endAt)) {
                timestampStr = startAt.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault());

            } else {
                if (startAt.getYear() == endAt.getYear() && startAt.getMonthOfYear() == endAt.getMonthOfYear()) {
                    // For a start on the 3rd and an end on the 9th of the same month, this gives
                    // the start in the month-day pattern, then " - 9"; the "d" pattern writes the
                    // day without a leading zero.
                    timestampStr = startAt.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault()) + " - " +
                            endAt.toString("d", Locale.getDefault());
                } else {
                    timestampStr = startAt.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault()) + " - " +
                            endAt.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault());
                }
            }
        }

        // Runs on every path, so an unparseable pair clears any older timestamp.
        timestamp.setText(timestampStr);
    }

    private void setCommentsIcon(Brief brief) {
        // Hidden first and shown only for a non-null count above zero; a null or zero count stays
        // hidden.
        commentsIcon.setVisibility(GONE);
        if (brief.getCommentCount() != null && brief.getCommentCount() > 0) {
            commentsIcon.setVisibility(VISIBLE);
        }
    }
}
