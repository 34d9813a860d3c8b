/*
 * Form on ArrayIdsForm with four String properties, up, gp, gtp and gsap. Each starts as "0", so a
 * request that never sets one reads "0" rather than null.
 */
package com.torneno.ag.user.form;

import com.torneno.ag.constant.Constants;
import com.torneno.ag.util.form.ArrayIdsForm;

public class CheckPrivilegesForm extends ArrayIdsForm implements Constants {
    /**
     * Setters accept any string, null included; nothing limits the values to "0" or other digits.
     */
    private String _up = "0";
    private String _gp = "0";
    private String _gtp = "0" ;
    private String _gsap = "0";

    public String getUp() {
        return _up;
    }

    public void setUp(String up_) {
        _up = up_;
    }

    public void setGp(String gp_) {
        _gp = gp_;
    }

    public String getGp() {
        return _gp;
    }

    public void setGtp(String gtp_) {
        _gtp = gtp_;
    }

    public String getGtp() {
        return _gtp;
    }

    public void setGsap(String gsap_) {
        _gsap = gsap_;
    }

    public String getGsap() {
        return _gsap;
    }

}
