/*
 * Drives a login screen held in an Activity that must also implement LoginActivityInterface,
 * because it is cast to that for the pager adapter and for form submission. The last pager page is
 * the login form. Reaching it fills the email field, either from the stored session email or from
 * the first device account whose name passes the email check. Submitting checks the network and
 * the email, then hands the credentials to OAuth2LoginLogic. submitLoginForm swaps the login
 * button for a progress spinner, and loginFailed or enableLoginButton swaps them back.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.adapters.LoginViewPagerAdapter;
import com.bravadex.android.sharedcomponents.adapters.ServerListSpinnerAdapter;
import com.bravadex.android.style.widgets.CirclePageIndicator;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.interfaces.LoginActivityInterface;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.PhoneUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.User;

import org.apache.commons.lang3.StringUtils;

/**
 * All the logic needed for the login page.
 */
public class LoginLogic {

  final private Activity context;
  final private String buildConfigFlavor;
  final private OAuth2LoginLogic oAuth2LoginLogic;

  /**
   * Set only when a non-blank email is submitted, and read by loginFailed for tracking. It is
   * still null if a failure is reported before any submit.
   */
  private String userEnteredEmail;

  public interface SuccessfulLoginCallback {
    void loginSuccess(User user);
  }

  public LoginLogic(Activity context, String buildConfigFlavor,
      SuccessfulLoginCallback successfulLoginCallback) {
    this.context = context;
    this.buildConfigFlavor = buildConfigFlavor;
    oAuth2LoginLogic = new OAuth2LoginLogic(context, successfulLoginCallback);
  }

  public void setupViewPager(final int[] views) {
    final ViewPager viewPager = ViewUtils.findViewById(context, R.id.login_activity_viewpager);
    // Keeps up to 10 pages on each side of the current one alive, so the adapter's pages are not
    // rebuilt while the user swipes through a short intro.
    viewPager.setOffscreenPageLimit(10);

    LoginViewPagerAdapter adapter = new LoginViewPagerAdapter(context,
        (LoginActivityInterface) context, views);
    viewPager.setAdapter(adapter);

    final CirclePageIndicator pageIndicator = ViewUtils.findViewById(
        context, R.id.login_activity_indicator);
    pageIndicator.setViewPager(viewPager);

    final LoginViewPagerAdapter finalAdapter = adapter;
    // The listener is registered through the indicator, which was attached to the pager just
    // above, rather than on the pager itself.
    pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not needed
      }

      @Override
      public void onPageSelected(int position) {
        // Only the last page (getCount() - 1) is the login form. With 4 pages, selecting position
        // 3 hides the indicator and fills the email field, while positions 0 to 2 show the
        // indicator again.
        if (finalAdapter.getCount() - 1 == position) {
          displayLoginView(pageIndicator);
        } else {
          pageIndicator.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Not needed
      }
    });
  }

  private void displayLoginView(CirclePageIndicator pageIndicator) {
    populateEmailField();
    pageIndicator.setVisibility(View.GONE);
    // The server picker is shown and wired only for the "internal" flavor, compared ignoring case.
    if ("internal".equalsIgnoreCase(buildConfigFlavor)) {
      ViewUtils.showView(context, R.id.login_select_server);
      hookupSelectServer();
    }
  }

  /**
   * Setup the drop down spin list to select a server
   */
  void hookupSelectServer() {
    Spinner serversSpinner = ViewUtils.findViewById(context, R.id.login_select_server);

    ServerListSpinnerAdapter adapter = new ServerListSpinnerAdapter(context);
    adapter.addAll(ApiConstants.Servers.values());
    serversSpinner.setAdapter(adapter);

    // The adapter was filled from values() in the same order, so the index i of the stored server
    // in values() is also its spinner position. If nothing matches, the spinner keeps its default
    // selection.
    final ApiConstants.Servers selectedServer =
        SessionManager.getInstance().getSelectedServer(context);
    final ApiConstants.Servers[] servers = ApiConstants.Servers.values();
    for (int i = 0; i < servers.length; i++) {
      final ApiConstants.Servers server = servers[i];
      if (selectedServer == server) {
        serversSpinner.setSelection(i);
        break;
      }
    }

    hookupServerChangeListener(serversSpinner);
  }

  private void hookupServerChangeListener(Spinner serversSpinner) {
    serversSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes values() because the adapter holds values() in that order. The
        // choice is written both to the static ApiConstants.SELECTED_SERVER and to the session
        // store.
        final ApiConstants.Servers selectedServer = ApiConstants.Servers.values()[position];
        ApiConstants.SELECTED_SERVER = selectedServer;
        SessionManager.getInstance().storeSelectedServer(context, selectedServer);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
      }
    });
  }

  public void hookupLoginButton() {
    Button loginButton = ViewUtils.findViewById(context, R.id.login_button);
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final ViewPager viewPager = ViewUtils.findViewById(context,
            R.id.login_activity_viewpager);
        final LoginViewPagerAdapter adapter = (LoginViewPagerAdapter) viewPager.getAdapter();
        final int adapterCount = adapter.getCount();
        // On the last page the button submits through the Activity; on any earlier page it jumps
        // straight to the last page. With 4 pages, a tap on page 1 moves to page 3, and a second
        // tap submits.
        if (viewPager.getCurrentItem() == adapterCount - 1) {
          ((LoginActivityInterface) context).submitLoginForm();
        } else {
          viewPager.setCurrentItem(adapterCount - 1);
        }
      }
    });
  }

  public void populateEmailField() {
    // A non-blank stored email takes priority. Otherwise the first account whose name is a valid
    // email is used, and if none qualifies the field is left unchanged.
    final String userEmail = SessionManager.getInstance().getUserEmail(context);

    if (StringUtils.isNotBlank(userEmail)) {
      ViewUtils.setText(context, R.id.login_email, userEmail);
    } else {
      final AccountManager accountManager = AccountManager.get(context);
      for (final Account account : accountManager.getAccounts()) {
        if (MiscUtils.isValidEmail(account.name)) {
          ViewUtils.setText(context, R.id.login_email, account.name);
          break;
        }
      }
    }
  }

  public void submitLoginForm(String twoFactorAuthCode, String ssoJsonPayload) {
    // Without a network, the form is not read and no state changes.
    if (!PhoneUtils.isNetworkAvailable(context)) {
      DialogUtils.quickDialog(context, context.getString(R.string.error_no_network_connection));
      return;
    }

    final String userEmail = ViewUtils.getText(context, R.id.login_email);
    final String password = ViewUtils.getText(context, R.id.login_password);
    // Only the email is checked for blank. The password, two-factor code and SSO payload are
    // passed on as given, even if empty or null.
    if (StringUtils.isNotBlank(userEmail)) {
      userEnteredEmail = userEmail;
      hideKeyboard();
      // Hiding the button before starting means a second tap cannot launch another login while
      // this one runs. enableLoginButton reverses it.
      disableLoginButton();
      oAuth2LoginLogic.startOAuth2LoginProcess(userEmail, password, twoFactorAuthCode,
          ssoJsonPayload);
    } else {
      DialogUtils.quickDialog(context, context.getString(R.string.incomplete_login_form));
    }
  }

  private void disableLoginButton() {
    Button loginButton = ViewUtils.findViewById(context, R.id.login_button);
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while the
    // progress spinner is showing.
    loginButton.setVisibility(View.INVISIBLE);
    ViewUtils.showView(context, R.id.login_progress_spinner);
    ViewUtils.hideView(context, R.id.login_contact_percolate);
  }

  public void enableLoginButton() {
    Button loginButton = ViewUtils.findViewById(context, R.id.login_button);
    loginButton.setVisibility(View.VISIBLE);
    ViewUtils.hideView(context, R.id.login_progress_spinner);
    ViewUtils.showView(context, R.id.login_contact_percolate);
  }

  private void hideKeyboard() {
    final EditText editText = ViewUtils.findViewById(context, R.id.login_password);
    final InputMethodManager inputManager =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is dismissed through the password field's window token, with no extra hide
    // flags.
    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * Records the failure with the email from the last submit, ends the session, shows the message
   * and restores the login button, in that order.
   */
  public void loginFailed(String errorMessage) {
    MixPanelUtils.trackAuthReqEvent(context, "fail", userEnteredEmail);
    SessionManager.getInstance().killSession(context);
    DialogUtils.quickDialog(context, errorMessage);
    enableLoginButton();
  }
}
