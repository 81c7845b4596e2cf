/*
 * Replaces the post form header title with the current channel's platform icon. It hides the title
 * text and sets the centered icon view to the string that PlatformUtils returns for the channel
 * type.
 */
package com.bravadex.postform.logic;

import android.util.TypedValue;
import android.widget.TextView;

import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

public class PostFormChannelLogic extends AbstractPostFormLogic {

    public PostFormChannelLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Display drip font icon for platform as the header icon.
     */
    public void changeHeaderIcon() {
        ViewUtils.hideView(context, R.id.post_form_action_bar_title_text);
        TextView actionBarDripIcon = ViewUtils.findViewById(context, R.id.post_form_action_bar_center_icon);
        // This needs a current channel on postFormParams, and the icon is a text string set on a
        // TextView rather than a drawable.
        String icon = PlatformUtils.getIcon(context, postFormParams.getCurrentChannel().getType());
        actionBarDripIcon.setText(icon);
        // COMPLEX_UNIT_DIP makes 20 a density-independent size, so the icon keeps the same
        // physical size on every screen density.
        actionBarDripIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
}
