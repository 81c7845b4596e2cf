/*
 * Supplies the pages of a login pager, one inflated layout for each entry of viewIds, in array
 * order. Only the login_form page gets extra wiring. Its forgot-password link records an analytics
 * event and opens the server's reset page in a browser, and its password field submits the form
 * through LoginActivityInterface. Each page object is the inflated view itself: it is added to the
 * container in instantiateItem and removed in destroyItem.
 */
package com.bravadex.android.sharedcomponents.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.interfaces.LoginActivityInterface;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.caffeine.ViewUtils;

public class LoginViewPagerAdapter extends PagerAdapter {
    final private Context context;
    final private LoginActivityInterface activity;
    private final int[] viewIds;

    public LoginViewPagerAdapter(Context context, LoginActivityInterface activity, final int[] viewIds) {
        this.context = context;
        this.activity = activity;
        this.viewIds = viewIds;
    }

    @Override
    public int getCount() {
        return viewIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page objects are the views themselves, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The context must be an Activity or this cast throws ClassCastException; inflating with a
        // null root gives the page no layout params from the container.
        View v = ((Activity) context).getLayoutInflater().inflate(viewIds[position], null);

        if (viewIds[position] == R.layout.login_form) {
            hookupForgotPasswordLink(v);
            hookupLoginKeyboardButton(v);
        }

        container.addView(v, 0);

        return v;
    }



    private void hookupForgotPasswordLink(final View v) {
        TextView forgotPassword = ViewUtils.findViewById(v, R.id.forgot_password_link);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixPanelUtils.trackEvent(context, "Forgot Password Selected");

                // The URL is built from the selected server's transport and domain followed by the
                // fixed reset path, so it follows whichever server ApiConstants selects.
                String url = ApiConstants.SELECTED_SERVER.getTransport()+"://"+ApiConstants.SELECTED_SERVER.getDomain()+"/app/accounts/password_reset/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });
    }

    private void hookupLoginKeyboardButton(final View v) {
        EditText password = ViewUtils.findViewById(v, R.id.login_password);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Custom IME action id used by the login form
                if (actionId == 9999) {
                    activity.submitLoginForm();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after the form is submitted.
                return false;
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
