package com.torneno.ag;

import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * Thrown when user tries to deactivate an administrator account
 */
public class UnsupportedAdministratorDeactivationException extends InvalidUserException {

  /**
   * Extends InvalidUserException, so existing handlers for that type also catch this one.
   */
  public UnsupportedAdministratorDeactivationException() {
    super();
  }

  public UnsupportedAdministratorDeactivationException(String message) {
    super(message);
  }
}
