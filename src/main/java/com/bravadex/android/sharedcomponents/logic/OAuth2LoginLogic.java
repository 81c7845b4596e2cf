package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.SingleSignOnActivity;
import com.bravadex.android.sharedcomponents.ui.TwoFactorAuthActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.auth.ApiPostAuthToken;
import com.bravadex.api.request.auth.ApiPostAuthorize;
import com.bravadex.api.request.user.ApiGetMe;
import com.bravadex.api.request.user.ApiGetUser;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.OAuth2ClientManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.AuthTokenData;
import com.bravadex.sdk.dto.AuthorizeData;
import com.bravadex.sdk.dto.SingleUser;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.Users;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Logic for OAuth2 login.
 */
public class OAuth2LoginLogic {

    /**
     * Must be an Activity that also implements SpiceManagerInterface, because every request casts
     * it to reach the SpiceManager. loginFailed also looks up the login views in this activity.
     */
    private Activity context;
    private LoginLogic.SuccessfulLoginCallback successfulLoginCallback;
    private String userEnteredEmail = null;
    private String twoFactorAuthCode;

    /**
     * The callback may be null. loginSuccessful then only saves the session and tracks the event.
     */
    public OAuth2LoginLogic(Activity context, LoginLogic.SuccessfulLoginCallback successfulLoginCallback) {
        this.context = context;
        this.successfulLoginCallback = successfulLoginCallback;
    }

    /**
     * Firing off the authorize call for OAuth2 authentication
     * @param email of user
     * @param pass of user
     */
    public void startOAuth2LoginProcess(String email, String pass, String twoFactorAuthCode, String ssoJsonPayload) {

        //save this for later (in case of an OAuth error)
        this.userEnteredEmail = email;
        // Kept so OAuth2RequestListener can choose how to fail. A blank code means a plain
        // incorrect login, while a non-blank code reopens the 2FA screen with its error shown.
        this.twoFactorAuthCode = twoFactorAuthCode;
        // The client id is read on every attempt. When it is blank the flow fails at once with no
        // network call.
        OAuth2ClientManager oAuth2ClientManager = new OAuth2ClientManager(context);
        String oauth2ClientId = oAuth2ClientManager.getOAuth2ClientId();


        //if we have an oauth2 client id - do auth2authorize
        if (StringUtils.isNotBlank(oauth2ClientId)) {
            ((SpiceManagerInterface) context).getSpiceManager().execute(new ApiPostAuthorize(context, email, pass, oauth2ClientId, twoFactorAuthCode, ssoJsonPayload), new OAuth2RequestListener());
        } else {
            //error!
            loginFailed(R.string.error_oauth2_client_not_found);
        }
    }

    /**
     * Checks to see if authorize call returned a 2 factor auth error code (that a totp is required)
     * @param authorizeData return from ApiPostAuthorize call
     * @return true if 2 factor auth required, false otherwise
     */
    private boolean twoFactorAuthRequired(AuthorizeData authorizeData) {
        // Matched case-insensitively against the "code" entry of each error. OAuth2RequestListener
        // checks this before ssoRequired, so if both codes are returned the 2FA screen wins.
        return checkForErrorCode(authorizeData, "authorize.totp_required");
    }

    /**
     * Checks to see if authorize call returned an error code saying that the user is a single sign on user
     * @param authorizeData return from ApiPostAuthorize call
     * @return true if single sign on required, false otherwise
     */
    private boolean ssoRequired(AuthorizeData authorizeData) {
        return checkForErrorCode(authorizeData, "authorize.is_sso_user");
    }

    /**
     * Checks the AuthorizeData to determine if a particular type of error code was returned from the ApiPostAuthorize
     * @param authorizeData return from ApiPostAuthorize call
     * @param errorCode to search for
     * @return boolean to indicate if search error code was found in AuthorizeData of ApiPostAuthorize call
     */
    private boolean checkForErrorCode(AuthorizeData authorizeData, String errorCode) {
        // look for an error entry whose "code" matches the given error code
        if (authorizeData != null &&
                authorizeData.getErrors() != null &&
                !authorizeData.getErrors().isEmpty()) {

            // Each error is a map of fields. The first entry whose key is "code" and whose value
            // equals errorCode, both compared ignoring case, returns true.
            for (LinkedHashMap<String, Object> hashMap : authorizeData.getErrors()) {
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    if (StringUtils.equalsIgnoreCase("code", entry.getKey()) &&
                            StringUtils.equalsIgnoreCase(errorCode, entry.getValue().toString())) {
                        return true;
                    }
                }
            }
        }
        // Null data, a null error list and an empty error list all land here as false.
        return false;
    }

    /**
     * Starts up the sordid 2-factor authentication process by introducing a canned 2-factor auth TOTP screen.
     * @param showErrorMessage if true, will show the error message in the 2 factor auth activity
     */
    private void startTwoFactorAuthLogin(boolean showErrorMessage) {
        Intent twoFACodeIntent = new Intent(context, TwoFactorAuthActivity.class);
        twoFACodeIntent.putExtra(PercolateIntentExtrasKeys.SHOW_TWO_FACTOR_CODE_ERROR_MESSAGE, showErrorMessage);
        // 4111 is the request code the hosting activity receives in onActivityResult for the 2FA
        // result, so both must stay in sync.
        context.startActivityForResult(twoFACodeIntent, 4111);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
    }

    /**
     * Starts up the sordid single sign on process by introducing a canned SingleSignOnActivity screen.
     */
    public void startSingleSignOnLogin() {
        Intent singleSignOnIntent = new Intent(context, SingleSignOnActivity.class);
        // Prefills the SSO screen with the email from the last startOAuth2LoginProcess call. It is
        // null if that method never ran.
        singleSignOnIntent.putExtra(PercolateIntentExtrasKeys.SINGLE_SIGN_ON_EMAIL, userEnteredEmail);
        // 4222 is the request code the hosting activity receives for the SSO result.
        context.startActivityForResult(singleSignOnIntent, 4222);
        context.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
    }

    /**
     * Setting up client token and requesting access token now that a valid authorization code has been retreived.  This will gain the
     * actual access token that we're logged in with.
     * @param authorizeData from auth2authorize request
     */
    private void setupClientToken(AuthorizeData authorizeData) {

        // Unlike the authorize step, this one needs both the client id and the client secret. A
        // blank secret fails here even though authorize succeeded.
        OAuth2ClientManager oAuth2ClientManager = new OAuth2ClientManager(context);
        String oauth2ClientId = oAuth2ClientManager.getOAuth2ClientId();
        String oauth2ClientSecret = oAuth2ClientManager.getOAuth2ClientSecret();

        if (StringUtils.isNotBlank(oauth2ClientId) && StringUtils.isNotBlank(oauth2ClientSecret)) {
            ((SpiceManagerInterface) context).getSpiceManager().execute(new ApiPostAuthToken(context, authorizeData.getExt().getCode(), oauth2ClientId, oauth2ClientSecret), new PostAuthRequestListener());
        } else {
            loginFailed(R.string.error_oauth2_client_not_found);
        }
    }

    /**
     * Hitting the /users/me endpoint to retrieve ID of user after oauth token is received
     * @param authTokenData from ApiPostAuthToken call
     */
    private void getUserInfo(AuthTokenData authTokenData) {
        ((SpiceManagerInterface) context).getSpiceManager().execute(new ApiGetMe(context, authTokenData.getKey()), new UserDataRequestListener(authTokenData));
    }


    /**
     * Hitting the /users/{user-id} endpoint to retrieve the default license Id.
     * @param authTokenData from ApiPostAuthToken call
     * @param user object returned from UserDataRequestListener call
     */
    private void getUserPreferences(AuthTokenData authTokenData, User user) {
        ((SpiceManagerInterface) context).getSpiceManager().execute(new ApiGetUser(context, user.getId().replace("user:", ""), authTokenData.getKey()), new UserPreferencesRequestListener(authTokenData, user));
    }


    /**
     * Calling when login is successful, saves the necessary session info and then fires off notice to analytics
     * so that it can be tracked
     * @param authTokenData from ApiPostAuthToken call
     * @param user object of auth'd user
     * @param defaultLicenseId of user
     * @param avatarUrl image url of user
     */
    public void loginSuccessful(AuthTokenData authTokenData, User user, Long defaultLicenseId, String avatarUrl) {
        // The session is saved before the callback runs, so the callback already sees a started
        // session.
        saveSession(authTokenData, user, defaultLicenseId, avatarUrl);
        MixPanelUtils.trackAuthReqEvent(context, "success", user.getEmail());

        if (successfulLoginCallback != null) {
            successfulLoginCallback.loginSuccess(user);
        }
    }


    /**
     * Saving info that we now have post authorization to session manager
     * @param authTokenData from ApiPostAuthToken
     * @param user object successfully logged in
     * @param defaultLicenseId of user successfully logged in
     * @param avatarUrl image url of user
     */
    private void saveSession(AuthTokenData authTokenData, User user, Long defaultLicenseId, String avatarUrl) {
        SessionManager.getInstance().startSession(context, authTokenData.getKey(), user.getName(), user.getEmail(), defaultLicenseId, user.getId(), avatarUrl);
    }


    /**
     * Called when there is a problem with any auth flow.  This will hide the progress bar and give them an error message.
     * @param errorMessageId to show in dialog
     */
    public void loginFailed(@StringRes int errorMessageId) {
        // Tracks the failure under the email from the last start call, not the user's email from
        // the server.
        MixPanelUtils.trackAuthReqEvent(context, "fail", userEnteredEmail);

        DialogUtils.quickDialog(context, context.getString(errorMessageId));

        // Requires the current activity layout to contain login_button, login_progress_spinner and
        // login_contact_percolate. The button is shown again so the user can retry.
        Button loginBtn = ViewUtils.findViewById(context, R.id.login_button);
        loginBtn.setVisibility(View.VISIBLE);

        ViewUtils.hideView(context, R.id.login_progress_spinner);
        ViewUtils.showView(context, R.id.login_contact_percolate);
    }


    /**
     * Handling the auth2authorize call - 1st step in oauth2 login process.  This will return us the auth2code and user id.
     */
    private class OAuth2RequestListener implements RequestListener<AuthorizeData> {
        @Override
        public void onRequestSuccess(AuthorizeData authorizeData) {
            // Check order matters. First a usable code plus user id continues to the token step.
            // Then 2FA is checked before SSO. Any other response is a failure, split by whether a
            // 2FA code was sent.
            if (authorizeData != null && authorizeData.getExt() != null && StringUtils.isNotBlank(authorizeData.getExt().getCode()) && StringUtils.isNotBlank(authorizeData.getUserId())) {
                setupClientToken(authorizeData);
            } else if (twoFactorAuthRequired(authorizeData)) {
                startTwoFactorAuthLogin(false);
            } else if (ssoRequired(authorizeData)) {
                startSingleSignOnLogin();
            } else if (StringUtils.isBlank(twoFactorAuthCode)) {
                //no 2 factor auth code was used for this login, so it simply failed.
                loginFailed(R.string.incorrect_login);
            } else {
                //a 2 factor auth code was used, fire off the 2fa login screen with error message showing.
                startTwoFactorAuthLogin(true);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error occurred on oauth2 request.", spiceException);
            // Transport or server errors on authorize show the client-auth message rather than
            // "incorrect login".
            loginFailed(R.string.error_oauth2_client_auth_error);
        }

    }

    /**
     * Handling the authToken call - 2nd step in oauth2 login process.  This will return us an access token that we can use
     * to authenticated with when firing off calls to the API.
     */
    private class PostAuthRequestListener implements RequestListener<AuthTokenData> {
        @Override
        public void onRequestSuccess(AuthTokenData authTokenData) {
            // A response with a null or blank key counts as a wrong login, not as a network error.
            if (authTokenData != null && StringUtils.isNotBlank(authTokenData.getKey())) {
                getUserInfo(authTokenData);
            } else {
                loginFailed(R.string.incorrect_login);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Exception occurred trying to setup OAuth token.", spiceException);
            loginFailed(R.string.incorrect_login);
        }
    }


    /**
     * Handling the users/me call - 3rd step in oauth2 login process.  This will return us the logged in user.
     */
    private class UserDataRequestListener implements RequestListener<SingleUser> {

        private final AuthTokenData authTokenData;

        public UserDataRequestListener(AuthTokenData incomingAuthTokenData) {
            this.authTokenData = incomingAuthTokenData;
        }

        @Override
        public void onRequestSuccess(SingleUser singleUser) {
            // A user id is required because the next step builds the /users/{id} request from it.
            if (singleUser != null && singleUser.getUser() != null && StringUtils.isNotBlank(singleUser.getUser().getId())) {
                getUserPreferences(authTokenData, singleUser.getUser());
            } else {
                loginFailed(R.string.user_lookup_failed);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("User lookup failed after auth completed.", spiceException);
            loginFailed(R.string.user_lookup_failed);
        }
    }

    /**
     * Handling the /users/{user-id} call - 4th step in oauth2 login process.
     */
    private class UserPreferencesRequestListener implements RequestListener<Users> {

        private final AuthTokenData authTokenData;
        private final User user;

        public UserPreferencesRequestListener(AuthTokenData incomingAuthTokenData, User incomingUser) {
            this.authTokenData = incomingAuthTokenData;
            this.user = incomingUser;
        }

        @Override
        public void onRequestSuccess(Users usersPrefs) {
            if (usersPrefs != null && usersPrefs.getData() != null && !usersPrefs.getData().isEmpty()) {
                // Only the first entry of the response is used for the license id and photo URL.
                // An empty list fails the login even though a token was obtained.
                Long defaultLicenseId = usersPrefs.getData().get(0).getDefaultLicenceId();
                String photoUrl = usersPrefs.getData().get(0).getPhotoUrl();
                loginSuccessful(authTokenData, user, defaultLicenseId, photoUrl);
            } else {
                loginFailed(R.string.user_preferences_lookup_failed);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("User preferences lookup failed.", spiceException);
            loginFailed(R.string.user_preferences_lookup_failed);
        }
    }

}
