package com.torneno.ag.user.form;

import com.torneno.asi.components.search.SearchableForm;

/**
 * Adds search state and a set of nullable Integer and String properties to UserDataForm so it can
 * serve as a SearchableForm. Every accessor here is a plain field read or write, with no
 * validation or defaulting.
 */
public class UserFindForm extends UserDataForm implements SearchableForm {
  /**
   * Stays null until setSearchId is called.
   */
  private String searchId;

  /** Have we searched yet. */
  private boolean searchedYet = false;

  /**
   * These o-prefixed properties are Integer rather than int, so null stays distinct from zero and
   * means the value was never set. Callers must null-check before unboxing.
   */
  private Integer oun;
  private Integer ofn;
  private Integer oln;
  private Integer omn;
  private Integer opfn;
  private Integer oe;
  private Integer ornknm;
  private Integer osn;
  private Integer ossn;
  private Integer ogn;
  /**
   * gn is the only String among these properties; gid is a nullable Integer like the rest.
   */
  private String gn;
  private Integer gid;

  /**
   * Defaults to false. Its accessor uses the get prefix instead of is, which JavaBeans still
   * accepts for a boolean, so the property name is allFast.
   */
  private boolean _allFast = false;

  /**
   * The ten numbered properties follow the same nullable Integer pattern. Adding another means
   * adding a field plus its own getter and setter.
   */
  private Integer ofield01;
  private Integer ofield02;
  private Integer ofield03;
  private Integer ofield04;
  private Integer ofield05;
  private Integer ofield06;
  private Integer ofield07;
  private Integer ofield08;
  private Integer ofield09;
  private Integer ofield10;

  /**
   * @param oun The oun to set.
   */
  public void setOun(Integer oun) {
    this.oun = oun;
  }

  /**
   * @return Returns the oun.
   */
  public Integer getOun() {
    return this.oun;
  }

  /**
   * @param ofn The ofn to set.
   */
  public void setOfn(Integer ofn) {
    this.ofn = ofn;
  }

  /**
   * @return Returns the ofn.
   */
  public Integer getOfn() {
    return this.ofn;
  }

  /**
   * @param oln The oln to set.
   */
  public void setOln(Integer oln) {
    this.oln = oln;
  }

  /**
   * @return Returns the oln.
   */
  public Integer getOln() {
    return this.oln;
  }

  /**
   * @param omn The omn to set.
   */
  public void setOmn(Integer omn) {
    this.omn = omn;
  }

  /**
   * @return Returns the omn.
   */
  public Integer getOmn() {
    return this.omn;
  }

  /**
   * @param opfn The opfn to set.
   */
  public void setOpfn(Integer opfn) {
    this.opfn = opfn;
  }

  /**
   * @return Returns the opfn.
   */
  public Integer getOpfn() {
    return this.opfn;
  }

  /**
   * @param oe The oe to set.
   */
  public void setOe(Integer oe) {
    this.oe = oe;
  }

  /**
   * @return Returns the oe.
   */
  public Integer getOe() {
    return this.oe;
  }

  /**
   * @param ornknm The ornknm to set.
   */
  public void setOrnknm(Integer ornknm) {
    this.ornknm = ornknm;
  }

  /**
   * @return Returns the ornknm.
   */
  public Integer getOrnknm() {
    return this.ornknm;
  }

  /**
   * @param osn The osn to set.
   */
  public void setOsn(Integer osn) {
    this.osn = osn;
  }

  /**
   * @return Returns the osn.
   */
  public Integer getOsn() {
    return this.osn;
  }

  /**
   * @param ossn The ossn to set.
   */
  public void setOssn(Integer ossn) {
    this.ossn = ossn;
  }

  /**
   * @return Returns the ossn.
   */
  public Integer getOssn() {
    return this.ossn;
  }

  /**
   * @param ogn The ogn to set.
   */
  public void setOgn(Integer ogn) {
    this.ogn = ogn;
  }

  /**
   * @return Returns the ogn.
   */
  public Integer getOgn() {
    return this.ogn;
  }

  /**
   * @param gn The gn to set.
   */
  public void setGn(String gn) {
    this.gn = gn;
  }

  /**
   * @return Returns the gn.
   */
  public String getGn() {
    return this.gn;
  }
  /**
   * @param gid The gid to set.
   */
  public void setGid(Integer gid) {
    this.gid = gid;
  }

  /**
   * @return Returns the gid.
   */
  public Integer getGid() {
    return this.gid;
  }

  /**
   * @param ofield01 The ofield01 to set.
   */
  public void setOfield01(Integer ofield01) {
    this.ofield01 = ofield01;
  }

  /**
   * @return Returns the ofield01.
   */
  public Integer getOfield01() {
    return this.ofield01;
  }

  /**
   * @param ofield02 The ofield02 to set.
   */
  public void setOfield02(Integer ofield02) {
    this.ofield02 = ofield02;
  }

  /**
   * @return Returns the ofield02.
   */
  public Integer getOfield02() {
    return this.ofield02;
  }

  /**
   * @param ofield03 The ofield03 to set.
   */
  public void setOfield03(Integer ofield03) {
    this.ofield03 = ofield03;
  }

  /**
   * @return Returns the ofield03.
   */
  public Integer getOfield03() {
    return this.ofield03;
  }

  /**
   * @param ofield04 The ofield04 to set.
   */
  public void setOfield04(Integer ofield04) {
    this.ofield04 = ofield04;
  }

  /**
   * @return Returns the ofield04.
   */
  public Integer getOfield04() {
    return this.ofield04;
  }

  /**
   * @param ofield05 The ofield05 to set.
   */
  public void setOfield05(Integer ofield05) {
    this.ofield05 = ofield05;
  }

  /**
   * @return Returns the ofield05.
   */
  public Integer getOfield05() {
    return this.ofield05;
  }

  /**
   * @param ofield06 The ofield06 to set.
   */
  public void setOfield06(Integer ofield06) {
    this.ofield06 = ofield06;
  }

  /**
   * @return Returns the ofield06.
   */
  public Integer getOfield06() {
    return this.ofield06;
  }

  /**
   * @param ofield07 The ofield07 to set.
   */
  public void setOfield07(Integer ofield07) {
    this.ofield07 = ofield07;
  }

  /**
   * @return Returns the ofield07.
   */
  public Integer getOfield07() {
    return this.ofield07;
  }

  /**
   * @param ofield08 The ofield08 to set.
   */
  public void setOfield08(Integer ofield08) {
    this.ofield08 = ofield08;
  }

  /**
   * @return Returns the ofield08.
   */
  public Integer getOfield08() {
    return this.ofield08;
  }

  /**
   * @param ofield09 The ofield09 to set.
   */
  public void setOfield09(Integer ofield09) {
    this.ofield09 = ofield09;
  }

  /**
   * @return Returns the ofield09.
   */
  public Integer getOfield09() {
    return this.ofield09;
  }

  /**
   * @param ofield10 The ofield10 to set.
   */
  public void setOfield10(Integer ofield10) {
    this.ofield10 = ofield10;
  }

  /**
   * @return Returns the ofield10.
   */
  public Integer getOfield10() {
    return this.ofield10;
  }

  /**
   * Starts false and changes only through setSearchedYet; nothing in this class sets it by itself.
   */
  public boolean isSearchedYet() {
    return searchedYet;
  }

  public void setSearchedYet(boolean b) {
    searchedYet = b;
  }
  /**
   * @return Returns the _allFast.
   */
  public boolean getAllFast() {
    return this._allFast;
  }
  /**
   * @param fast_ The _allFast to set.
   */
  public void setAllFast(boolean fast_) {
    this._allFast = fast_;
  }

  public String getSearchId() {
    return searchId;
  }

  public void setSearchId(String searchId) {
    this.searchId = searchId;
  }
}
