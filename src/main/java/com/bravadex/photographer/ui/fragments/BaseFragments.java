package com.bravadex.photographer.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bravadex.photographer.interfaces.MenuFragmentAnimationInterface;

/**
 * Base of the photographer fragments. Once the activity is created it calls
 * setViewsAndListeners, which subclasses extend to find their views in the activity and hook up
 * their listeners. It also tells the MenuFragmentAnimationInterface callback, when one is set, that
 * a show or hide animation of this fragment has ended.
 */
public class BaseFragments extends Fragment {

    private MenuFragmentAnimationInterface menuFragmentAnimationCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViewsAndListeners();
    }

    void setViewsAndListeners() {
    }

    public void setMenuFragmentAnimationCallback(MenuFragmentAnimationInterface menuFragmentAnimationCallback) {
        this.menuFragmentAnimationCallback = menuFragmentAnimationCallback;
    }

    /**
     * Loads the transaction's custom animation here, rather than leaving it to the fragment
     * manager, so its end can be reported.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (menuFragmentAnimationCallback != null) {
                    menuFragmentAnimationCallback.onMenuFragmentAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
