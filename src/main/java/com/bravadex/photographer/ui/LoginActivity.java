/*
 * Hosts the login screen: LoginLogic builds the pager, wires the login button and submits
 * credentials, and this activity adds the steps after it. A successful login triggers a licenses
 * request for that user; a non-empty result is stored in SessionManager and opens the dashboard,
 * while an empty result or a failed request is reported back to LoginLogic as a failed login.
 * Two-factor and single-sign-on screens return through onActivityResult, which stores their value
 * and resubmits the form. onCreate also resets the static Retrofit fields and clears the factory
 * cache.
 */
package com.bravadex.photographer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.logic.LoginLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.widgets.ContactPercolate;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.LoginActivityInterface;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.api.request.RetrofitLogic;
import com.bravadex.api.request.licenses.ApiGetLicenses;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.GetBuildConfigFlavor;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.sdk.dto.License;
import com.bravadex.sdk.dto.Licenses;
import com.bravadex.sdk.dto.User;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements LoginActivityInterface {

	//region MEMBERS
    private LoginLogic loginLogic;
	// For 2FA and SSO
    private String twoFactorAuthCode;
    private String ssoJsonPayload;
    /**
     * Captured at construction so the inner listener can pass the activity to MixPanel.
     */
    private final Context context = this;
	
    // Inner Class
    class LicensesRequestListener implements RequestListener<Licenses> {

		@Override
		public void onRequestSuccess(Licenses licenses) {

			// A null wrapper, null list and empty list all end the login as failed with the
			// license error text.
			if (licenses != null && licenses.getLicenses() != null && !licenses.getLicenses().isEmpty()) {
				MixPanelUtils.trackLicenseRequestEvent(context, "success");
                loginSuccessful(licenses.getLicenses());
			} else {
                loginLogic.loginFailed(getString(R.string.error_failed_to_get_license_data));
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			XLog.e("Error: Failed to retrieve license data.", spiceException);
            loginLogic.loginFailed(getString(R.string.error_failed_to_get_license_data));
		}
	}
	//endregion
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        // The application object must implement GetBuildConfigFlavor or this cast throws
        // ClassCastException.
        loginLogic = new LoginLogic(this, ((GetBuildConfigFlavor)getApplication()).getBuildConfigFlavor(),
                createSuccessfulLoginCallback());
        // Pager pages in order: an info page, then the login form.
        int pagerItems[] = {R.layout.login_info_1, R.layout.login_form};
		loginLogic.setupViewPager(pagerItems);
		loginLogic.hookupLoginButton();
        ContactPercolate contact = ViewUtils.findViewById(this, R.id.login_contact_percolate);
        contact.setAppName(getString(R.string.app_name));

		MixPanelUtils.trackEvent(this, "Login Screen Viewed");

        // Clear API Factory cache.
        RetrofitLogic.retrofit = null;
        RetrofitApiFactory.retrofitLogic = null;
        RetrofitApiFactory.cache.clear();
	}

	@Override
	protected void setCallback() {
		
	}

	@Override
	protected void setActionBarListeners() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results carry a code or payload; a cancelled sub-screen just re-enables the
		// login button so the user can retry.
		if (resultCode == RESULT_OK) {

            switch (requestCode) {
			
				// Result of the two-factor screen: its code is kept and the form resubmitted with
				// it.
				case 4111:
					twoFactorAuthCode = data.getStringExtra(PercolateIntentExtrasKeys.TWO_FACTOR_AUTH_CODE);
					submitLoginForm();
					break;
					
				// Result of the single-sign-on screen: its JSON payload is kept and the form
				// resubmitted with it.
				case 4222:
					ssoJsonPayload = data.getStringExtra(PercolateIntentExtrasKeys.SINGLE_SIGN_ON_JSON_PAYLOAD);
					submitLoginForm();
					break;

				default:
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
            loginLogic.enableLoginButton();
		}
	}
	
	@Override
	public void submitLoginForm() {
        loginLogic.submitLoginForm(twoFactorAuthCode, ssoJsonPayload);

        // Reset the authentication code and json payload after both have executed.
        twoFactorAuthCode = null;
        ssoJsonPayload = null;
    }

	/**
	 * Strips the "user:" prefix from the user id before requesting licenses, so "user:42" is sent
	 * as "42"; the response goes to LicensesRequestListener.
	 */
	private LoginLogic.SuccessfulLoginCallback createSuccessfulLoginCallback() {
        return new LoginLogic.SuccessfulLoginCallback() {
            @Override
            public void loginSuccess(User user) {
                // Login succeeded but we still need to make a call to get licenses.
                getSpiceManager().execute(new ApiGetLicenses(
                                getApplicationContext(), user.getId().replace("user:", "")),
                        new LicensesRequestListener());
            }
        };
    }

	/**
	 * Licenses are saved before the dashboard launches, so session data is in place when it
	 * starts.
	 */
	private void loginSuccessful(List<License> licenses) {
		saveLicenseDataInSession(licenses);
		ActivityUtils.launchActivity(this, DashboardActivity.class, true);
	}
	
	/**
	 * Each license is saved under its list index as a string ("0", "1", ...), then the count as a
	 * string, the full list, and every license id as the multi-selected set.
	 */
	private void saveLicenseDataInSession(List<License> licenses) {

		List<String> licensesId = new ArrayList<>();

		// save the data of each license
		for (int i = 0; i < licenses.size(); ++i) {
			License license = licenses.get(i);
			SessionManager.getInstance().saveLicenseData(getApplicationContext(), license, Integer.toString(i));
			licensesId.add(license.getId().toString());
		}

		int numberOfLicenses = licenses.size();
		SessionManager.getInstance().saveNumberOfLicenses(getApplicationContext(), Integer.toString(numberOfLicenses));
		SessionManager.getInstance().storeLicensesDataList(licenses);
		SessionManager.getInstance().updateMultiSelectedLicenseIds(getApplicationContext(), licensesId);
	}
}
