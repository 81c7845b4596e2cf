package com.bravadex.photographer.application;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.bravadex.api.ApiConstants;
import com.bravadex.api.interfaces.PostActivityClassRegistration;
import com.bravadex.photographer.activities.PostActivity;
import com.bravadex.photographer.interfaces.GetBuildConfigFlavor;

/**
 * Base class for maintaining global application state.
 */
public class PercolateApplication extends MultiDexApplication implements GetBuildConfigFlavor, PostActivityClassRegistration {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so API settings are in place before any activity starts;
        // passes the same "prod" value that getBuildConfigFlavor returns.
        ApiConstants.init(this, "prod");
    }

    @Override
    public String getBuildConfigFlavor() {
        // Fixed string, kept in step with the value passed to ApiConstants.init.
        return "prod";
    }

    /**
     * Registers the activity class used for posts.
     *
     * @return the post activity class
     */
    @Override
    public Class<? extends Activity> getPostActivityClass() {
        return PostActivity.class;
    }
}
