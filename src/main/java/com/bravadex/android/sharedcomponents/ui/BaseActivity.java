package com.bravadex.android.sharedcomponents.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.ShakeDetectorLogic;
import com.bravadex.android.style.utils.AppBarUtils;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.service.BaseSpiceService;
import com.bravadex.api.service.PercolateSpiceManager;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;

/**
 * Base activity class that's used to hook up various common settings such as
 * the spice manager, app bar and shake detector.
 */
public abstract class BaseActivity extends AppCompatActivity implements SpiceManagerInterface {
	/**
	 * Static, so only the first activity to reach onCreate creates and initialises the detector.
	 * It is then shared by every activity in the process, and so holds the application context.
	 */
	private static ShakeDetectorLogic shakeDetectorLogic;
	private final PercolateSpiceManager spiceManager = new PercolateSpiceManager(BaseSpiceService.class);
	private final AppBarUtils appBarUtils = new AppBarUtils(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Attempt to resume an existing session if the app has just started.  If the oauth key
		// exists, that means the app already has an existing active session.
		if (SessionManager.getInstance().getOauth2TokenKey() == null) {
			SessionManager.getInstance().resumeSession(getApplicationContext());
		}

		if (shakeDetectorLogic == null) {
			shakeDetectorLogic = new ShakeDetectorLogic(getApplicationContext(), "prod");
			shakeDetectorLogic.init();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The spice manager is started and stopped with the visible lifecycle, onStart to onStop.
		spiceManager.start(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shakeDetectorLogic != null) {
			shakeDetectorLogic.start();
		}
	}

	@Override
	protected void onPause() {
		// The detector is stopped on pause and restarted in onResume.
		if (shakeDetectorLogic != null) {
			shakeDetectorLogic.stop();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// Default exit animation for every subclass. Subclasses that override finish replace it by
		// calling overridePendingTransition after super.finish().
		overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
	}

	public void setupAppBar(String title) {
		setupToolbarWithBackButton();
		if (appBarUtils != null) {
			appBarUtils.setAppBarTitle(title);
		}
	}

	public void setupAppBar(@StringRes Integer strTitleResId) {
		setupToolbarWithBackButton();
		if (appBarUtils != null) {
			appBarUtils.setAppBarTitle(strTitleResId);
		}
	}

	private void setupToolbarWithBackButton() {
		if (appBarUtils != null) {
			appBarUtils.setupToolbar(R.id.toolbar, R.layout.actionbar_stylelib);
			appBarUtils.hookupBackButton();
		}
	}

	/**
	 * Dismissing the dialog finishes the activity, so every error shown this way closes the
	 * screen.
	 */
	public void showError(@StringRes int errorMessageResId) {
		AlertDialog dialog = DialogUtils.quickDialog(this, getString(errorMessageResId));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	public PercolateSpiceManager getSpiceManager() {
		return spiceManager;
	}

	public AppBarUtils getAppBarUtils() {
		return appBarUtils;
	}
}
