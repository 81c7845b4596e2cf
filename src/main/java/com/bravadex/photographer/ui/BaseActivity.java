/*
 * Base class for the photographer activities. It installs a custom action bar, routes left and
 * right button clicks to the ActionBarInterface that each subclass assigns in setCallback, and
 * owns a spice manager started in onStart and stopped in onStop. It also keeps one shake detector
 * in a static field for all activities, started in onResume and stopped in onPause. Smaller
 * helpers show or hide fragments with slide animations, convert dp to pixels, and fade a dimming
 * overlay in and out.
 */
package com.bravadex.photographer.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.logic.ShakeDetectorLogic;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.service.BaseSpiceService;
import com.bravadex.api.service.PercolateSpiceManager;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.interfaces.BottomActionBarInterface;
import com.bravadex.photographer.internal.lib.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        BottomActionBarInterface, SpiceManagerInterface {
    /**
     * Static, so every activity instance shares the one detector that the first onCreate builds.
     */
    private static ShakeDetectorLogic shakeDetectorLogic;
    /**
     * Assigned by the subclass in setCallback during onCreate; onClick dereferences it with no
     * null check.
     */
    protected ActionBarInterface mCallback;
    /**
     * One request manager per activity instance; subclasses run requests on it between onStart and
     * onStop.
     */
    final PercolateSpiceManager mSpiceManager = new PercolateSpiceManager(BaseSpiceService.class);
    /**
     * These action bar views are assigned in styleActionBar and stay null if the activity has no
     * support action bar.
     */
    TextView actionBtnRight;
    TextView actionBtnRightIcon;
    TextView actionBtnLeft;
    TextView actionBtnMenuLeft;
    TextView actionBarTitle;
    TextView icon;
    private Animator.AnimatorListener colorFadeAnimatorListener;
    private ObjectAnimator colorFadeOut;
    private ObjectAnimator colorFadeIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // styleActionBar must come before setActionBarListeners, because subclasses use the action
        // bar views there.
        styleActionBar();

        setCallback();

        setActionBarListeners();

        // When the session holds no OAuth2 token key, SessionManager is asked to resume the
        // session with the application context.
        if (SessionManager.getInstance().getOauth2TokenKey() == null) {
            SessionManager.getInstance().resumeSession(getApplicationContext());
        }

        //The shake detector is shared across activities, so it is only created once
        if (shakeDetectorLogic == null) {
            // Built when the first activity gets here and kept in a static field for the life of
            // the process, so it holds the application context.
            shakeDetectorLogic = new ShakeDetectorLogic(getApplicationContext(), "prod");
            shakeDetectorLogic.init();
        }
    }

    @Override
    protected void onStart() {
        // The spice manager starts before super.onStart, so subclasses' onStart and later code can
        // already run requests.
        mSpiceManager.start(this);

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shakeDetectorLogic != null) {
            //Register listener
            shakeDetectorLogic.start();
        }
    }

    @Override
    protected void onPause() {
        if (shakeDetectorLogic != null) {
            shakeDetectorLogic.stop();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        // shouldStop is only called on a started manager; onStart starts it again on the next
        // visible cycle.
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }

        super.onStop();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Every activity except the launch, login and dashboard screens leaves with a slide-down
        // transition.
        if (!(this instanceof LaunchActivity) && !(this instanceof LoginActivity)
                && !(this instanceof DashboardActivity)) {
            overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
        }

    }

    @Override
    public void onClick(View view) {
        // Both left buttons map to the same left callback; other ids are ignored.
        int id = view.getId();

        if (id == R.id.photographer_action_bar_btn_right) {
            mCallback.actionBarRightButtonPressed(view);
        } else  if(id == R.id.photographer_action_bar_btn_left_menu || id == R.id.photographer_action_bar_btn_left){
            mCallback.actionBarLeftButtonPressed(view);
        }
    }

    //
    // Optional action bar item callbacks
    //

    @Override
    public void showLicenseListItem(boolean show) {}

    @Override
    public void showAddInfoItem(boolean show) {}

    @Override
    public void showInfoItem(boolean show) {}

    @Override
    public void showShareItem() {}

    /**
     * Scales by the screen's horizontal physical density over the 160 dpi baseline instead of the
     * logical density; for example 10 dp at xdpi 320 gives round(10 × 2) = 20 px.
     */
    int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics() ;
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Commits its own transaction on each call. The same animation pair serves adding, removing
     * and back-stack pops.
     */
    void fragmentVisibility(Fragment fragment, boolean isVisible, boolean hasAnimation) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (hasAnimation) {
            //The menu fragment slides from the top, all others from the bottom
            if(fragment.getId() == R.id.fragment_menu){
                fragmentTransaction.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out, R.anim.push_top_in, R.anim.push_top_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out, R.anim.push_bottom_in, R.anim.push_bottom_out);
            }


        }

        if (isVisible) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.hide(fragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * Does nothing if the layout has no overlay view. The animators and listener are created once,
     * on the first call, and stay bound to the overlay found then.
     */
    public void screenFade(boolean fadeIn) {
        final View screenFadeOverlay = findViewById(R.id.screen_fade_overlay);

        if (screenFadeOverlay != null) {
            if (colorFadeAnimatorListener == null) {
                colorFadeAnimatorListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        screenFadeOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }
                };
            }

            if (colorFadeOut == null) {
                // Fades from 0.8 to 0 alpha over 250 ms, and its listener hides the overlay when
                // the fade ends.
                colorFadeOut = ObjectAnimator.ofFloat(screenFadeOverlay, "alpha", .8f, 0f);
                colorFadeOut.setDuration(250);
                colorFadeOut.addListener(colorFadeAnimatorListener);
            }

            if (colorFadeIn == null) {
                // Fade-in has no listener, so the overlay stays visible at 0.8 alpha until a
                // fade-out.
                colorFadeIn = ObjectAnimator.ofFloat(screenFadeOverlay, "alpha", 0f, .8f);
                colorFadeIn.setDuration(250);
            }

            if (fadeIn) {
                screenFadeOverlay.setVisibility(View.VISIBLE);
                colorFadeIn.start();

                //Tapping the overlay fades it out and goes back
                screenFadeOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorFadeOut.start();
                        onBackPressed();
                    }
                });
            } else {
                colorFadeOut.start();
            }
        }
    }

    /**
     * With no support action bar, nothing is inflated and every action bar field stays null.
     */
    void styleActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View v = View.inflate(this, R.layout.actionbar_photographer, null);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setCustomView(v);

            actionBtnRight = ViewUtils.findViewById(v,R.id.photographer_action_bar_btn_right);
            actionBtnLeft = ViewUtils.findViewById(v,R.id.photographer_action_bar_btn_left);
            actionBtnMenuLeft = ViewUtils.findViewById(v,R.id.photographer_action_bar_btn_left_menu);
            icon = ViewUtils.findViewById(v,R.id.photographer_action_bar_icon);
            actionBarTitle = ViewUtils.findViewById(v,R.id.photographer_action_bar_title_text);
            actionBtnRightIcon = ViewUtils.findViewById(v,R.id.photographer_action_bar_btn_right_icon);

            actionBtnLeft.setTag("CANCEL");
        }
    }

    /**
     * Replaces the icon with the text title; AssetLibraryGalleryActivity.showDripInActionBar does
     * the reverse.
     */
    protected void setActionBarTitle(String title) {
        icon.setVisibility(View.GONE);
        actionBarTitle.setVisibility(View.VISIBLE);
        actionBarTitle.setText(title);
    }

    @Override
    public PercolateSpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    //
    // Abstract methods
    //

    protected abstract void setActionBarListeners();

    /**
     * Implementations must assign mCallback, or action bar clicks fail in onClick.
     */
    protected abstract void setCallback();
}
