package com.bravadex.android.style.utils;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravadex.android.style.R;
import com.bravadex.caffeine.ViewUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for working with App Bar UI elements.
 *
 */
public class AppBarUtils {

    /**
     * Assigned only in setupActionBar(). The title, back button and action item methods
     * dereference it, so setup must have run first.
     */
    private ActionBar actionBar;
    private final AppCompatActivity activity;

    public AppBarUtils(@NonNull AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets up the toolbar as the support action bar and calls {@link #setupActionBar(int)}
     *
     * @param toolbarResId the resource id for the toolbar
     * @param layoutId     the resource id for the layout
     */
    public void setupToolbar(@IdRes int toolbarResId, @LayoutRes int layoutId) {
        // Does nothing if the toolbar is missing or the activity already has a support action bar.
        // In the second case actionBar stays unassigned, so call setupActionBar() directly.
        Toolbar toolbar = ViewUtils.findViewById(activity, toolbarResId);
        if (toolbar != null && activity.getSupportActionBar() == null) {
            activity.setSupportActionBar(toolbar);

            setupActionBar(layoutId);
        }
    }

    /**
     * Finds the action bar from {@link AppCompatActivity#getSupportActionBar()}
     * and sets up the custom view with the layoutId
     *
     * @param layoutId the layout resource id
     */
    public void setupActionBar(@LayoutRes int layoutId) {
        actionBar = activity.getSupportActionBar();
        // The custom view is installed only once, and later calls with another layoutId keep the
        // first one. Logo, home and title are turned off so the custom layout is the only bar
        // content.
        if (actionBar != null && actionBar.getCustomView() == null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(layoutId);
        }
    }

    /**
     * Hooks up the back button in the app bar to call
     * {@link #hookupBackButton(int)} with {@link R.string#icon_back_arrow_android}
     */
    public void hookupBackButton() {
        hookupBackButton(R.string.icon_back_arrow_android);
    }

    /**
     * Hooks up the back button in the app bar to call
     * {@link #hookupBackButton(int)} with {@link R.string#icon_close}
     */
    public void hookupCloseButton() {
        hookupBackButton(R.string.icon_close);
    }

    /**
     * Hooks up the back button in the app bar
     *
     * @param strResId the resource id for the string of the icon to be set.
     */
    public void hookupBackButton(@StringRes int strResId) {
        // If either view is missing from the custom view, nothing changes. For both the back and
        // close icons, a click finishes the whole activity.
        final TextView actionBackButton = ViewUtils.findViewById(actionBar.getCustomView(), R.id.action_bar_back_btn);
        final TextView actionBarTitle = ViewUtils.findViewById(actionBar.getCustomView(), R.id.action_bar_title_text);
        if (actionBackButton != null && actionBarTitle != null) {
            actionBarTitle.setPadding(0, 0, 0, 0);
            actionBackButton.setVisibility(View.VISIBLE);
            FontUtils.boldText(actionBackButton, activity.getString(strResId));
            actionBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Sets the Title of App bar
     *
     * @param strTitleResId the resource id for the title to be set
     */
    public void setAppBarTitle(@StringRes int strTitleResId) {
        setAppBarTitle(activity.getString(strTitleResId));
    }

    /**
     * Sets the Title of App bar
     *
     * @param title the title to be set
     */
    public void setAppBarTitle(@NonNull String title) {
        final TextView titleView = ViewUtils.findViewById(actionBar.getCustomView(), R.id.action_bar_title_text);
        // A blank title is ignored, so the previous title and its visibility stay as they were.
        if (StringUtils.isNotBlank(title) && titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Enable a particular action item
     *
     * @param actionItemId resource id of the action item
     */
    public void enableActionItem(@IdRes int actionItemId) {
        TextView actionItemView = ViewUtils.findViewById(actionBar.getCustomView(), actionItemId);
        if (actionItemView != null) {
            actionItemView.setEnabled(true);
            // The text color follows the enabled state: white when enabled, white_button_disabled
            // when disabled.
            actionItemView.setTextColor(FontUtils.getColor(activity, R.color.white));
        }
    }

    /**
     * Disable a particular action item
     *
     * @param actionItemId resource id for the action item
     */
    public void disableActionItem(@IdRes int actionItemId) {
        TextView actionItemView = ViewUtils.findViewById(actionBar.getCustomView(), actionItemId);
        if (actionItemView != null) {
            actionItemView.setEnabled(false);
            actionItemView.setTextColor(FontUtils.getColor(activity, R.color.white_button_disabled));
        }
    }

    /**
     * hook up an action item resource with an onClickListener, no long press listener is set
     *
     * @param actionItemId    resource id of the item in the action bar to be hooked up
     * @param onClickListener the click listener which responds to a particular action item
     * @see #hookupActionItem(int, Integer, View.OnClickListener)
     */
    public void hookupActionItem(@IdRes int actionItemId, View.OnClickListener onClickListener) {
        hookupActionItem(actionItemId, null, onClickListener);
    }

    /**
     * hook up an action item resource with an onClickListener and onLongClickListener
     *
     * @param actionItemId    resource id of the item in the action bar to be hooked up
     * @param helpTextRes      res id of the action item's title to be shown on a long press
     * @param onClickListener the click listener which responds to a particular action item
     */
    public void hookupActionItem(@IdRes int actionItemId, @StringRes Integer helpTextRes, @NonNull View.OnClickListener onClickListener) {
        // The actions container is made visible even when actionItemId is not found inside it.
        View actionsLayout = ViewUtils.findViewById(actionBar.getCustomView(), R.id.action_bar_action_icons_layout);
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.VISIBLE);
        }

        View actionItem = ViewUtils.findViewById(actionBar.getCustomView(), actionItemId);
        if (actionItem != null) {
            if (actionItem instanceof TextView) {
                // Bolds the item's current text; text set on it later is not bolded by this.
                boldActionItem((TextView) actionItem);
            }
            if (helpTextRes != null) {
                setupLongClickListener(actionItem, helpTextRes);
            }
            actionItem.setOnClickListener(onClickListener);
        }
    }

    private void boldActionItem(TextView actionItem) {
        if (actionItem.getText() != null) {
            FontUtils.boldText(actionItem, actionItem.getText().toString());
        }
    }

    private void setupLongClickListener(View actionItem, @StringRes Integer helpTextRes) {
        final String longClickMessage = activity.getString(helpTextRes);
        // With a blank help string no long-press listener is set, and the view keeps its default
        // long-press handling.
        if (StringUtils.isNotBlank(longClickMessage)) {
            actionItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    showLongClickToast(view, longClickMessage);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
    }

    private void showLongClickToast(View actionItem, String actionItemTitle) {
        if (StringUtils.isNotBlank(actionItemTitle)) {
            Toast toast = Toast.makeText(activity, actionItemTitle, Toast.LENGTH_SHORT);
            // The offset is in pixels from the top: the item's bottom, relative to its parent,
            // plus 15. For example, a bottom of 56 gives 71.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, actionItem.getBottom() + 15);
            toast.show();
        }
    }
}
