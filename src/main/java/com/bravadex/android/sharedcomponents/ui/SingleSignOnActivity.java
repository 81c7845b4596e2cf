/*
 * Hosts single sign-on by reading the email extra and passing it to SingleSignOnLoginLogic once
 * the layout is set. Back reports a cancelled result, and every finish plays the bottom slide-out
 * transition.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.SingleSignOnLoginLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;

public class SingleSignOnActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_sign_on);

        String email = getIntent().getStringExtra(PercolateIntentExtrasKeys.SINGLE_SIGN_ON_EMAIL);

        SingleSignOnLoginLogic singleSignOnLoginLogic = new SingleSignOnLoginLogic(this);
        singleSignOnLoginLogic.startSsoLogin(email);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, whose finish delivers it to the caller.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the custom exit animation replaces the default on every close
        // path.
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }
}
