package com.bravadex.api.interfaces;

/**
 * Gives callers the application's PushReceiverInterface for handling incoming push notifications.
 */
public interface PercolatePushApplicationInterface {
  /**
   * Get the PushReceiver object, for handling notification logic on device and within app.
   * @return A PushReceiverInterface object.
   */
  public PushReceiverInterface getPushReceiver();
}
