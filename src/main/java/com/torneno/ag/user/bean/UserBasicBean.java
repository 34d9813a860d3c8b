/*
 * Serializable bean holding one Integer and five String properties, each read and written through
 * a plain getter and setter with no checks or derived values.
 */
package com.torneno.ag.user.bean;

import java.io.Serializable;

public class UserBasicBean implements Serializable {

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    private Integer _ui;
    private String _un;
    private String _fn;
    private String _ln;
    private String _fln;
    private String _lfn;

    public Integer getUi() {
      return _ui;
    }

    public void setUi(Integer ui_) {
      _ui = ui_;
    }

    public void setUn(String un_) {
      _un = un_;
    }

    public String getUn() {
      return _un;
    }

    public void setFn(String fn_) {
      _fn = fn_;
    }

    public String getFn() {
      return _fn;
    }

    public void setLn(String ln_) {
      _ln = ln_;
    }

    public String getLn() {
      return _ln;
    }

    public void setFln(String fln_) {
      _fln = fln_;
    }

    public String getFln() {
      return _fln;
    }

    public void setLfn(String lfn_) {
      _lfn = lfn_;
    }

    public String getLfn() {
      return _lfn;
    }
  }
