/*
 * Carries the inputs and outcomes of one rule-set test. The inputs are a RuleSetForm, group and
 * user data forms, and the expected group and user member names. The outcomes are the rs string, a
 * result string and the actual member names. All of these are set by callers, and nothing here
 * compares expected names with actual ones.
 */
package com.torneno.ag.group.bean;

import com.torneno.ag.group.form.GroupDataForm;
import com.torneno.ag.group.form.RuleSetForm;
import com.torneno.ag.user.form.UserDataForm;

import java.io.Serializable;

public class TestAddRuleSetBean implements Serializable {

  private RuleSetForm rf;
  private GroupDataForm[] gdfa;
  private UserDataForm[] udfa;
  private String[] expGMemNames; // expected group member names
  private String[] expUMemUNames; // expected user member names

  /**
   * The outcome fields below are set only through their setters, and clear() leaves them alone.
   */
  private String rs;
  private String result;
  private String[] gMemNames; // actual group member names
  private String[] uMemUNames; // actual user member names

  public TestAddRuleSetBean() {
  }

  public RuleSetForm getRf() {
    return rf;
  }

  public void setRf(RuleSetForm rf) {
    this.rf = rf;
  }

  public void setGdfa(GroupDataForm[] gdfa) {
    this.gdfa = gdfa;
  }

  public GroupDataForm[] getGdfa() {
    return gdfa;
  }

  public void setUdfa(UserDataForm[] udfa) {
    this.udfa = udfa;
  }

  public UserDataForm[] getUdfa() {
    return udfa;
  }

  public void setExpGMemNames(String[] expGMemNames) {
    this.expGMemNames = expGMemNames;
  }

  public String[] getExpGMemNames() {
    return expGMemNames;
  }

  public void setExpUMemUNames(String[] expUMemUNames) {
    this.expUMemUNames = expUMemUNames;
  }

  public String[] getExpUMemUNames() {
    return expUMemUNames;
  }

  /**
   * Replaces the inputs with empty arrays and a fresh RuleSetForm rather than null, so callers can
   * loop over them right after clearing. rs, result, gMemNames and uMemUNames keep the values from
   * the previous run.
   */
  public void clear() {
    expGMemNames = new String[0];
    expUMemUNames = new String[0];
    gdfa = new GroupDataForm[0];
    udfa = new UserDataForm[0];
    rf = new RuleSetForm();
  }

  public void setRs(String rs) {
    this.rs = rs;
  }

  public String getRs() {
    return rs;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public String getResult() {
    return result;
  }

  public void setGMemNames(String[] gMemNames) {
    this.gMemNames = gMemNames;
  }

  public String[] getGMemNames() {
    return gMemNames;
  }

  public void setUMemUNames(String[] uMemUNames) {
    this.uMemUNames = uMemUNames;
  }

  public String[] getUMemUNames() {
    return uMemUNames;
  }
}
