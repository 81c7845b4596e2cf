package com.bravadex.api.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Defines interface for how a push receiver object handles a push notification. This object will act on whatever logic is needed
 * to handle push from the device to the app.
 * (eg: Launch an activity, display badge icon, etc.)
 */
public interface PushReceiverInterface {

  /**
   * Method to be run from a parent BroadcastReceiver when a push notification is received.
   */
  public void pushReceived(Context context, Bundle extras);
}
