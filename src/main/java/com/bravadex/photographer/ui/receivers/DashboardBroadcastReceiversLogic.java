/*
 * Creates one instance of each of the seven upload status receivers for the dashboard and
 * registers each with LocalBroadcastManager under a filter for its own action. Later it
 * unregisters the same instances. The receivers are kept in a list so that registering and
 * unregistering act on exactly the same objects. startReceivers and unregisterReceivers are meant
 * to be called as a pair from the activity's lifecycle.
 */
package com.bravadex.photographer.ui.receivers;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.ui.DashboardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates logic for registering/managing broadcast receivers in {@link com.bravadex.photographer.ui.DashboardActivity}
 *
 */
public class DashboardBroadcastReceiversLogic {
    private DashboardActivity activity;

    /**
     * Filled once in the constructor. The order here is the order of registration, and the same
     * objects are reused on every start and unregister cycle.
     */
    private List<AbstractMediaStatusBroadcastReceiver> broadcastReceivers = new ArrayList<>();

    public DashboardBroadcastReceiversLogic(DashboardActivity activity) {
        this.activity = activity;
        broadcastReceivers.add(new MediaUploadStartedBroadcastReceiver(activity));
        broadcastReceivers.add(new MediaUploadProgressBroadcastReceiver(activity));
        broadcastReceivers.add(new MediaReleaseUploadProgressBroadcastReceiver(activity));
        broadcastReceivers.add(new MediaUploadCompleteBroadcastReceiver(activity));
        broadcastReceivers.add(new MediaReleaseUploadCompleteBroadcastReceiver(activity));
        broadcastReceivers.add(new MediaUploadFailedBroadcastReceiver(activity));
        broadcastReceivers.add(new MediaReleaseUploadFailedBroadcastReceiver(activity));
    }

    /**
     * Registers broadcast receivers for monitoring media info
     */
    public void startReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        for (AbstractMediaStatusBroadcastReceiver broadcastReceiver : broadcastReceivers) {
            // One filter per receiver with its single action, so each receiver gets only the
            // broadcasts for its own status.
            IntentFilter filter = new IntentFilter(broadcastReceiver.getFilterAction());
            localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Unregisters broadcast receivers
     */
    public void unregisterReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        for(AbstractMediaStatusBroadcastReceiver broadcastReceiver : broadcastReceivers){
            // Each receiver gets its own try block, so a failure on one still lets the rest be
            // unregistered. The failure is only logged as a warning.
            try{
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }catch(Exception ex){
                //It's OK that this might fail for some of these.
                XLog.w("Failed to unregistered broadcast receiver: " + broadcastReceiver, ex);
            }
        }
    }
}
