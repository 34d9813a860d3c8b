/*
 * Struts form holding two String arrays, oldUsernames and newUsernames, both null until set and
 * stored and returned exactly as given.
 */
package com.torneno.ag.user.form;

import org.apache.struts.action.ActionForm;

public class ChangeUsernamesForm extends ActionForm {

  private String[] _oldUsernames;
  private String[] _newUsernames;

  public String[] getNewUsernames() {
    return _newUsernames;
  }

  public void setNewUsernames(String[] newUsernames_) {
    _newUsernames = newUsernames_;
  }

  public String[] getOldUsernames() {
    return _oldUsernames;
  }

  public void setOldUsernames(String[] oldUsernames_) {
    _oldUsernames = oldUsernames_;
  }

}
