package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.ClipboardUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.IntentUtils;
import com.bravadex.caffeine.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Displays a screen for submitting a 2 factor auth code.
 */
public class TwoFactorAuthActivity extends BaseActivity
{
    // LinkedHashMap so order is preserved
    // Map<packageName, appName>
    private static final Map<String, String> AUTH_APPS = new LinkedHashMap<>();

    /**
     * Insertion order is the preference order. set2faAppNameAndIcon and hookup2FAAppLaunchButton
     * both take the first installed entry, so the name shown and the app launched are always the
     * same one.
     */
    static
    {
        AUTH_APPS.put("com.google.android.apps.authenticator2", "Google Authenticator");
        AUTH_APPS.put("com.authy.authy", "Authy");
        AUTH_APPS.put("org.fedorahosted.freeotp", "FreeOTP Authenticator");
        AUTH_APPS.put("com.yubico.yubioath", "Yubico Authenticator");
        AUTH_APPS.put("com.mufri.authenticatorplus", "Authenticator Plus");
    }

    /**
     * Clipboard text saved at the last pause. It stays null until the first onPause, so on first
     * return any six-digit clipboard text counts as new.
     */
    private String previousClipboardText;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_two_factor_auth );

        set2faAppNameAndIcon();
        hookup2FAAppLaunchButton();
        hookupSubmitListener();

        // The error dialog is shown on every onCreate where the extra is true, including
        // recreation with the same intent.
        showErrorMessageFromPreviousAttempt();
    }

    /**
     * If a previous 2fa code attempted failed, then show an error message to the user so they know to try again.
     */
    private void showErrorMessageFromPreviousAttempt()
    {
        // When the extra is missing this defaults to false, so a normal launch shows no dialog.
        final boolean showErrorMessage = getIntent().getBooleanExtra( PercolateIntentExtrasKeys.SHOW_TWO_FACTOR_CODE_ERROR_MESSAGE, false );

        if( showErrorMessage )
        {
            DialogUtils.quickDialog( this, getString( R.string.incorrect_2fa_code ) );
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // onRestart runs only when the activity comes back after being stopped, such as returning
        // from the authenticator app. It does not run on first creation, so nothing is
        // auto-submitted on launch.
        checkClipboardForAuthCode();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Taken on every pause so that a code already on the clipboard before leaving is not
        // submitted again on return.
        previousClipboardText = ClipboardUtils.getClipboardText( this );
    }

    /**
     * If a supported 2fa app is installed, then make the app name and icon visible.
     */
    private void set2faAppNameAndIcon()
    {
        final TextView twoFactorAuthAppName = ViewUtils.findViewById( this, R.id.two_factor_auth_app_name );

        for( Map.Entry<String, String> app : AUTH_APPS.entrySet() )
        {
            final String appPackageName = app.getKey();
            final String appDisplayName = app.getValue();

            if( IntentUtils.isAppInstalled( this, appPackageName ) )
            {
                twoFactorAuthAppName.setText( appDisplayName );

                show2faAppIcon( appPackageName );

                return;
            }
        }

        // Reached only when no listed app is installed. In that case hookup2FAAppLaunchButton
        // attaches no click listener, so this label does nothing when tapped.
        twoFactorAuthAppName.setText( R.string.two_factor_auth_app_name_fallback );
        twoFactorAuthAppName.setTextColor( FontUtils.getColor( this, R.color.grey_dark ) );
    }

    /**
     * Shows a 2fa app icon, if it is available.
     *
     * @param appPackageName e.g., "com.google.android.apps.authenticator2"
     */
    private void show2faAppIcon( String appPackageName )
    {
        try
        {
            final Drawable icon = getPackageManager().getApplicationIcon( appPackageName );

            if( icon != null )
            {
                final ImageView appIcon = ViewUtils.findViewById( this, R.id.two_factor_auth_app_icon );

                appIcon.setImageDrawable( icon );
            }
        }
        catch( PackageManager.NameNotFoundException ex )
        {
            // A package that vanished between the install check and this call leaves the icon view
            // unchanged.
            XLog.d( "Unable get icon for [" + appPackageName + "]" );
        }
    }

    /**
     * If a supported 2fa app is installed, then hook up the launch button so the user can leave Percolate to find their 2fa code.
     */
    private void hookup2FAAppLaunchButton()
    {
        for( Map.Entry<String, String> app : AUTH_APPS.entrySet() )
        {
            final String appPackageName = app.getKey();

            if( !IntentUtils.isAppInstalled( this, appPackageName ) )
            {
                // jump to next entry in map
                continue;
            }

            final View appLabel = ViewUtils.findViewById( this, R.id.two_factor_auth_app_name );
            final View appIcon = ViewUtils.findViewById( this, R.id.two_factor_auth_app_icon );

            appLabel.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    IntentUtils.launchAppForPackage( TwoFactorAuthActivity.this, appPackageName );
                }
            } );

            appIcon.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    IntentUtils.launchAppForPackage( TwoFactorAuthActivity.this, appPackageName );
                }
            } );

            // Only the first installed app is wired, which keeps it matched to the name set by
            // set2faAppNameAndIcon.
            break;
        }
    }

    /**
     * If a new 6 digit code is on the clipboard, then lets assume it is the 2fa code the user wants to use
     * and we submit it to Percolate for them.
     */
    private void checkClipboardForAuthCode()
    {
        // Auto-submit needs exactly six digits that differ from the text saved at the last pause.
        // "123456" qualifies; "12345", "1234567" and "12a456" do not.
        final String clipboardText = ClipboardUtils.getClipboardText( this );

        // 6 digit code usually
        if( StringUtils.isNotBlank( clipboardText ) && clipboardText.length() == 6 && NumberUtils.isDigits( clipboardText ) && !StringUtils
                .equals( clipboardText, previousClipboardText ) )
        {
            final EditText editText = ViewUtils.findViewById( this, R.id.two_factor_auth_code );

            editText.setText( clipboardText );
            // Puts the cursor after the pasted code.
            editText.setSelection( clipboardText.length() );

            // submit after a short delay
            new Handler().postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    // The field is read when the 1000 ms delay ends, not when it was filled, so an
                    // edit made during that second is what gets submitted.
                    submitAuthCode();
                }
            }, 1000 );
        }
    }

    /**
     * Hooks up the submit button to submit the 2factor auth code.
     */
    private void hookupSubmitListener()
    {
        final Button submit = ViewUtils.findViewById( this, R.id.two_factor_auth_submit );

        submit.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                submitAuthCode();
            }
        } );
    }

    /**
     * Returns the 2fa code as the result to the calling activity and closes this activity.
     */
    private void submitAuthCode()
    {
        final EditText editText = ViewUtils.findViewById( this, R.id.two_factor_auth_code );
        final String twoFactorAuthCode = ViewUtils.getText( editText );

        // A blank code does nothing: no result is set and the screen stays open.
        if( StringUtils.isNotBlank( twoFactorAuthCode ) )
        {
            ViewUtils.closeKeyboard( this, editText );

            // The caller reads the code from the TWO_FACTOR_AUTH_CODE extra of this result.
            setResult( Activity.RESULT_OK, new Intent().putExtra( PercolateIntentExtrasKeys.TWO_FACTOR_AUTH_CODE, twoFactorAuthCode ) );
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always reports RESULT_CANCELED, so the caller never receives a code from a back
        // press.
        setResult( Activity.RESULT_CANCELED );
        super.onBackPressed();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Must follow super.finish(). Because it is in finish(), both submit and back get the same
        // exit animation.
        overridePendingTransition( R.anim.stay_out, R.anim.push_bottom_out );
    }
}
