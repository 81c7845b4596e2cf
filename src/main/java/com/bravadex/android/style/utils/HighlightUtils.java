/*
 * Colors parts of text orange: the ranges of mentions in a TextView, and the first place a search
 * query occurs in a user name. Both helpers get the color through FontUtils.getColor, using the
 * Activity passed to the constructor.
 */
package com.bravadex.android.style.utils;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.utils.XLog;
import com.bravadex.sdk.dto.Mention;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class HighlightUtils {
  private Activity activity;

  public HighlightUtils(Activity activity) {
    this.activity = activity;
  }

  public void highlightExistingMentions(TextView textView, List<Mention> mentions) {
    if (textView != null && mentions != null && !mentions.isEmpty()) {
      // Spans build up on this one copy, and each pass re-sets it on the view.
      Spannable spannable = new SpannableString(textView.getText());
      for (Mention mention : mentions) {
        if (mention != null) {
          int start = mention.getOffset();
          int end = start + mention.getLength();
          // The range is offset to offset plus length; for example, offset 4 and length 6 give 4
          // to 10, which needs text at least 10 long, or else the mention is logged and skipped.
          if (textView.length() >= end) {
            ForegroundColorSpan mentionColorSpan = new ForegroundColorSpan(FontUtils.getColor(activity, R.color.orange));
            spannable.setSpan(mentionColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
          } else {
            XLog.w("Mention lost. [" + mention + "]");
          }
        }
      }
    }
  }

  public void highlightSearchQueryInUserName(CharSequence userName, String currentQuery) {
    if (StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(currentQuery)) {
      // hightlight sub text
      // find instance of query text in display name and provide spans
      int searchQueryLocation = userName.toString().toLowerCase(Locale.US).indexOf(currentQuery);
      if (searchQueryLocation != -1) {
        // The cast requires the caller's name to be a Spannable; the span is added to it in place
        // and nothing is returned.
        Spannable userNameSpannable = (Spannable) userName;
        userNameSpannable.setSpan(new ForegroundColorSpan(FontUtils.getColor(activity, R.color.orange)), searchQueryLocation, searchQueryLocation + currentQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }


}
