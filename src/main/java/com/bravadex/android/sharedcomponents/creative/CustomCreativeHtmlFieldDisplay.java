/*
 * Shows an HTML field: a labelled row holding a WebView is added to the section, and the value is
 * then loaded into that WebView as UTF-8 text/html with no base URL.
 */
package com.bravadex.android.sharedcomponents.creative;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.SchemaField;

/**
 * HTML type.
 */
public class CustomCreativeHtmlFieldDisplay extends AbstractCustomCreativeFieldDisplay<String> {
    public CustomCreativeHtmlFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);
    }

    @Override
    public void showField() {
        LinearLayout parent = parentView();
        // Unlike the other displays, only a missing container is checked here; the value is passed
        // to the WebView as it is.
        if (parent == null) {
            return;
        }

        View item = inflateView(parent, R.layout.item_custom_creative_html);

        // The WebView is taken from the row before the row is added, then loaded after the row is
        // attached.
        WebView webView = ViewUtils.findViewById(item, R.id.custom_creative_webview);

        // Populate label.
        populateLabel(item);

        // Add view to parent.
        parent.addView(item);

        // Load HTML content.
        webView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
    }
}
