package com.bravadex.api.interfaces;

import android.app.Activity;

/**
 * <p>
 * Interface for registering Activity classes related to the Post lifecycle (composing, selecting
 * publish times, selecting channels/accounts, etc etc). All of the intents that need to create or
 * handle one of these classes will use this interface to inject the class.
 * </p>
 */
public interface PostActivityClassRegistration {

  /**
   * Returns the set class to use for composing and setting post times.
   * @return the class that extends Activity
   */
  public Class<? extends Activity> getPostActivityClass();

}
