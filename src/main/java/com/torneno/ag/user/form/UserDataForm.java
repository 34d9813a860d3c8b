/*
 * Holds one user's profile values for a Struts request, on top of ArrayIdsForm, with plain
 * accessors and a set of validateXxx methods. Each validator appends field-keyed ActionErrors to
 * the collection it is given and never clears it, so a caller can gather errors from several
 * validators into one collection. Checks are delegated to UserValidationUtils and PasswordManager.
 * The update flag changes two rules: SSN duplicates and supervisor deactivation are judged
 * differently when adding and when updating. Password checks also read the separate cpw
 * confirmation value.
 */
package com.torneno.ag.user.form;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.PasswordManager;
import com.torneno.ag.util.form.ArrayIdsForm;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.personalization.UserValidationUtils;

import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class UserDataForm extends ArrayIdsForm implements Constants {
  private static final Logger LOG = Logger.getLogger(UserDataForm.class);

  private Integer _id;
  private Integer _et;
  private Integer _ut;
  private String _un;
  /**
   * The password and the name, email and SSN values are protected, so subclasses can read them
   * directly.
   */
  protected String _pw;
  protected String _fn;
  protected String _mn;
  protected String _ln;
  private String _pfn;
  protected String _e;
  private Integer _rnkid;
  private String _rnknm;
  private String _sn;
  protected String _ssno;
  private Timestamp _tsc;
  private Timestamp _tsm;
  private String _locale;
  private Integer _skinId;
  private String _oph;
  private String _mph;
  private String _hph;
  private String _addr1;
  private String _addr2;
  private String _addr3;
  private String _addrcity;
  private String _addrstate;
  private String _addrprov;
  private String _addrzip;
  private String _addrcountry;
  private String _utn;
  private Integer _enot;
  private Integer _nrt;
  private Integer _npt;
  private Integer _nnt;
  private Integer _ndt;
  private Integer _nct;
  private String _tf;
  private String _tc;
  private String _bgc;
  private String _bgcp;
  private Integer _shidl;
  private String _field01;
  private String _field02;
  private String _field03;
  private String _field04;
  private String _field05;
  private String _field06;
  private String _field07;
  private String _field08;
  private String _field09;
  private String _field10;
  /**
   * Defaults to false, so validation treats the form as an add until setUpdate(true) is called.
   */
  private boolean _update;

  private boolean userLocked;

  public boolean isUserLocked() {
    return userLocked;
  }

  public void setUserLocked(boolean userLocked_) {
    userLocked = userLocked_;
  }

  public Integer getId() {
    return _id;
  }

  public void setId(Integer id_) {
    _id = id_;
  }

  public void setEt(Integer et_) {
    _et = et_;
  }

  public Integer getEt() {
    return _et;
  }

  public void setUt(Integer ut_) {
    _ut = ut_;
  }

  public Integer getUt() {
    return _ut;
  }

  public void setUn(String un_) {
    _un = un_;
  }

  public String getUn() {
    return _un;
  }

  public void setPw(String pw_) {
    _pw = pw_;
  }

  public String getPw() {
    return _pw;
  }

  public void setFn(String fn_) {
    _fn = fn_;
  }

  public String getFn() {
    return _fn;
  }

  public void setMn(String mn_) {
    _mn = mn_;
  }

  public String getMn() {
    return _mn;
  }

  public void setLn(String ln_) {
    _ln = ln_;
  }

  public String getLn() {
    return _ln;
  }

  public void setPfn(String pfn_) {
    _pfn = pfn_;
  }

  public String getPfn() {
    return _pfn;
  }

  public void setE(String e_) {
    _e = e_;
  }

  public String getE() {
    return _e;
  }

  public void setRnkid(Integer rnkid_) {
    _rnkid = rnkid_;
  }

  public Integer getRnkid() {
    return _rnkid;
  }

  public void setRnknm(String rnknm_) {
    _rnknm = rnknm_;
  }

  public String getRnknm() {
    return _rnknm;
  }

  public void setSn(String sn_) {
    _sn = sn_;
  }

  public String getSn() {
    return _sn;
  }

  public void setSsno(String ssno_) {
    _ssno = ssno_;
  }

  public String getSsno() {
    return _ssno;
  }

  public void setTsc(Timestamp tsc_) {
    _tsc = tsc_;
  }

  public Timestamp getTsc() {
    return _tsc;
  }

  public void setTsm(Timestamp tsm_) {
    _tsm = tsm_;
  }

  public Timestamp getTsm() {
    return _tsm;
  }

  public void setLocale(String locale_) {
    _locale = locale_;
  }

  public String getLocale() {
    return _locale;
  }

  public void setSkinId(Integer skinId_) {
    _skinId = skinId_;
  }

  public Integer getSkinId() {
    return _skinId;
  }

  public void setOph(String oph_) {
    _oph = oph_;
  }

  public String getOph() {
    return _oph;
  }

  public void setMph(String mph_) {
    _mph = mph_;
  }

  public String getMph() {
    return _mph;
  }

  public void setHph(String hph_) {
    _hph = hph_;
  }

  public String getHph() {
    return _hph;
  }

  public void setAddr1(String addr1_) {
    _addr1 = addr1_;
  }

  public String getAddr1() {
    return _addr1;
  }

  public void setAddr2(String addr2_) {
    _addr2 = addr2_;
  }

  public String getAddr2() {
    return _addr2;
  }

  public void setAddr3(String addr3_) {
    _addr3 = addr3_;
  }

  public String getAddr3() {
    return _addr3;
  }

  public void setAddrcity(String addrcity_) {
    _addrcity = addrcity_;
  }

  public String getAddrcity() {
    return _addrcity;
  }

  public void setAddrstate(String addrstate_) {
    _addrstate = addrstate_;
  }

  public String getAddrstate() {
    return _addrstate;
  }

  public void setAddrprov(String addrprov_) {
    _addrprov = addrprov_;
  }

  public String getAddrprov() {
    return _addrprov;
  }

  public void setAddrzip(String addrzip_) {
    _addrzip = addrzip_;
  }

  public String getAddrzip() {
    return _addrzip;
  }

  public void setAddrcountry(String addrcountry_) {
    _addrcountry = addrcountry_;
  }

  public String getAddrcountry() {
    return _addrcountry;
  }

  /**
   * Validate the username field. Each check is conditional.
   */
  public void validateUn(ActionErrors errors_) {
    // The else-if chain yields at most one "un" error; uniqueness is queried only for a username
    // that is present and valid.
    if (UserValidationUtils.isEmptyField(_un))
      errors_.add("un", new ActionError("error.user.username.missing"));
    else if (!UserValidationUtils.isValidUsername(_un))
      errors_.add("un", new ActionError("error.user.username.invalid"));
    else {
      if(!UserValidationUtils.isUniqueUsername(_un))
        errors_.add("un", new ActionError("error.user.username.duplicate"));
    }
  }

  /**
   * Validate the SSN. Each check is conditional:
   *    1) Verify Format of SSN
   *    2) Verify if it is duplicated.
   */
  public void validateSsno(ActionErrors errors_) {
    // The format is checked first, and uniqueness is checked only when the format is valid.
    if (!UserValidationUtils.isValidSSN(_ssno))
      errors_.add("ssno", new ActionError("error.user.ssn.invalid"));
    else if(!UserValidationUtils.isUniqueSSN(_ssno)) {
      // When adding, any existing SSN is a duplicate. When updating, an error is added only if
      // changedSSN reports a change for this username, because the matching record may be the
      // user's own.
      if(isUpdate()) {
        // We may be updating a user's SSN, in this case, we do need to validate uniqueness
        try {
          if(UserValidationUtils.changedSSN(_ssno, _un))
            errors_.add("ssno", new ActionError("error.user.ssn.duplicate"));
        }
        catch(Exception e_) {
          // If changedSSN throws, the exception is logged and no error is added, so the SSN
          // passes.
          LOG.error(e_, e_);
        }
      }
      else
        errors_.add("ssno", new ActionError("error.user.ssn.duplicate"));
    }
  }

    /**
     * Validate password. If the password is not set, then the user is not updating the password
     * and no validation check should be performed
     *
     */
    public void validatePw(ActionErrors errors, ServiceContext sc) {
      // An empty password means the password is left unchanged, so neither check runs.
      if ( !UserValidationUtils.isEmptyField(_pw)) {
        // Compares the password with cpw, and a mismatch is reported under the "cpw" key.
        PasswordManager.validateConfirmationPassword(_un, _pw, cpw, "cpw", errors);
        // Complexity errors go under "pw".
        PasswordManager.validateComplexity(null, _pw, "pw", errors, sc);
      }
    }

  /**
   * Validate the FirstName:
   *    1) If the firstname is null.
   *    2) If the firstname is invalid.
   *    3) If the firstname length is between the given bounds.
   */
    public void validateFn(ActionErrors errors_) {
        // Missing and invalid are exclusive, but the length check below always runs, so one name
        // can get two "fn" errors.
        if (UserValidationUtils.isEmptyField(_fn))
            errors_.add("fn", new ActionError("error.user.fn.missing"));
        else if (!UserValidationUtils.isValidName(_fn))
            errors_.add("fn", new ActionError("error.user.fn.invalid"));
        // The second argument differs by field: 0 here, 2 for the last name and 1 for the middle
        // name.
        if (!UserValidationUtils.isValidNameLength(_fn, 0))
            errors_.add("fn", new ActionError("error.user.fn.length"));

    }
    /**
     * Validate the LastName:
     *    1) If the lastname is null.
     *    2) If the lastname is invalid.
     *    3) If the lastname length is between the given bounds.
     */
  public void validateLn(ActionErrors errors_) {
    // Same shape as validateFn: one of missing or invalid, plus an independent length check.
    if (UserValidationUtils.isEmptyField(_ln))
      errors_.add("ln", new ActionError("error.user.ln.missing"));
    else if (!UserValidationUtils.isValidName(_ln))
      errors_.add("ln", new ActionError("error.user.ln.invalid"));
    if (!UserValidationUtils.isValidNameLength(_ln, 2))
        errors_.add("ln", new ActionError("error.user.ln.length"));
  }

    /**
     * Validate the Middle Name.
     */
    public void validateMn(ActionErrors errors_) {
        // The middle name has no required check; both checks run and can each add an "mn" error.
        if (!UserValidationUtils.isValidName(_mn))
            errors_.add("mn", new ActionError("error.user.mn.invalid"));

        if (!UserValidationUtils.isValidNameLength(_mn, 1))
          errors_.add("mn", new ActionError("error.user.mn.length"));

    }

  /**
   * Validate the Preferred First Name.
   */
  public void validatePfn(ActionErrors errors_) {
    // There is no required check, so whether an empty value passes depends only on isValidName.
    if (!UserValidationUtils.isValidName(_pfn))
      errors_.add("pfn", new ActionError("error.user.pfn.invalid"));
  }

  /**
   * Validate SupervisorName.
   */
  public void validateSn(ActionErrors errors_) {
    // No supervisor name means there is nothing to check.
    if (UserValidationUtils.isEmptyField(_sn))
      return;

    // The lookup uses the administrator service context, not the current user's.
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();

    UserService us = ServiceLocator.getUserService(sc);
    // the deactivation status of the supervisor is checked only on user add, not on update
    if (_sn.equals(_un)) {
        errors_.add("sn", new ActionError("error.self.supervisor"));
    }
    else if (!us.doesUserExist(_sn)) {
      errors_.add("sn", new ActionError("error.nonexistent.supervisor"));
    }
    else if (!isUpdate()) {
      try {
        if (us.getUser(_sn).getStatus() == 0)
          errors_.add("sn", new ActionError("error.deactivated.supervisor"));
      }
      catch (Exception e_) {
        LOG.error("an exception while preparing add user: ", e_);
        // A failed lookup is reported as a global error, not under "sn".
        errors_.add(ActionErrors.GLOBAL_ERROR,new ActionError("error.generic.info.adduser"));
      }
    }
  }

  /**
   * Validate the Email. Each check is conditional:
   *    1) If this field is empty.
   *    2) If the Email is invalid.
   */
  public void validateE(ActionErrors errors_) {
    // Only one email error is possible, and the invalid-format message is given the entered
    // address as its argument.
    if (UserValidationUtils.isEmptyField(_e))
      errors_.add("e", new ActionError("error.user.email.missing"));
    else if (!UserValidationUtils.isValidEmail(_e))
      errors_.add("e", new ActionError("error.user.email.invalid", _e));
  }
  /**
   * The accessors from here on only store and return values; none of these fields is read by any
   * validator.
   */
  public void setUtn(String utn_) {
    _utn = utn_;
  }
  public String getUtn() {
    return _utn;
  }
  public void setEnot(Integer enot_) {
    _enot = enot_;
  }
  public Integer getEnot() {
    return _enot;
  }
  public void setNrt(Integer nrt_) {
    _nrt = nrt_;
  }
  public Integer getNrt() {
    return _nrt;
  }
  public void setNpt(Integer npt_) {
    _npt = npt_;
  }
  public Integer getNpt() {
    return _npt;
  }
  public void setNnt(Integer nnt_) {
    _nnt = nnt_;
  }
  public Integer getNnt() {
    return _nnt;
  }
  public void setNdt(Integer ndt_) {
    _ndt = ndt_;
  }
  public Integer getNdt() {
    return _ndt;
  }
  public void setNct(Integer nct_) {
    _nct = nct_;
  }
  public Integer getNct() {
    return _nct;
  }
  public void setTf(String tf_) {
    _tf = tf_;
  }
  public String getTf() {
    return _tf;
  }
  public void setTc(String tc_) {
    _tc = tc_;
  }
  public String getTc() {
    return _tc;
  }
  public void setBgc(String bgc_) {
    _bgc = bgc_;
  }
  public String getBgc() {
    return _bgc;
  }
  public void setBgcp(String bgcp_) {
    _bgcp = bgcp_;
  }
  public String getBgcp() {
    return _bgcp;
  }

  public void setShidl(Integer shidl_) {
    _shidl = shidl_;
  }

  public Integer getShidl() {
    return _shidl;
  }

  /**
   * field01 to field10 are free String values with no validation.
   */
  public void setField01(String field01_) {
    _field01 = field01_;
  }

  public String getField01() {
    return _field01;
  }

  public void setField02(String field02_) {
    _field02 = field02_;
  }

  public String getField02() {
    return _field02;
  }

  public void setField03(String field03_) {
    _field03 = field03_;
  }

  public String getField03() {
    return _field03;
  }

  public void setField04(String field04_) {
    _field04 = field04_;
  }

  public String getField04() {
    return _field04;
  }

  public void setField05(String field05_) {
    _field05 = field05_;
  }

  public String getField05() {
    return _field05;
  }

  public void setField06(String field06_) {
    _field06 = field06_;
  }

  public String getField06() {
    return _field06;
  }

  public void setField07(String field07_) {
    _field07 = field07_;
  }

  public String getField07() {
    return _field07;
  }

  public void setField08(String field08_) {
    _field08 = field08_;
  }

  public String getField08() {
    return _field08;
  }

  public void setField09(String field09_) {
    _field09 = field09_;
  }

  public String getField09() {
    return _field09;
  }

  public void setField10(String field10_) {
    _field10 = field10_;
  }

  public String getField10() {
    return _field10;
  }

  /**
   * Confirmation password, read by validatePw together with _pw.
   */
  protected String cpw;

  /**
   * @return Returns the cpw.
   */
  public String getCpw() {
    return cpw;
  }

  /**
   * @param cpw_ The cpw to set.
   */
  public void setCpw(String cpw_) {
    cpw = cpw_;
  }

  /**
   * Read by validateSsno and validateSn to tell an update from an add.
   */
  public boolean isUpdate() {
    return _update;
  }

  public void setUpdate(boolean update_) {
    _update = update_;
  }
}
