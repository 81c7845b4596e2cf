package com.bravadex.api.interfaces;

/**
 * <p>
 * Required methods and actions for LoginActivity classes.
 * </p>
 */
public interface LoginActivityInterface {

  /**
   * Submits the login form. Use when the submit action is not a button in the layout.
   */
  void submitLoginForm();

}
