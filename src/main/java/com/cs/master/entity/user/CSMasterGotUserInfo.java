/*
 * Login result: extra is fixed at construction from the backend's answer, while chanenelUid starts
 * null and is only set through its setter.
 */
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    private final String extra;
    private String chanenelUid;

    public CSMasterGotUserInfo(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }
}
