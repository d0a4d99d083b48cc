/*
 * Carries one of two payloads, a typeValue tag or a money and openid pair; the constructor used
 * decides which fields are set, and the others stay null.
 */
package com.fenratix.delivery.model;

public class AnyEventType {
    public enum typeValue {
        updateMeActivity,
        updatePersonalInfo,
        finishWXEntryActivity
    }

    private String money;
    private String openid;
    private typeValue mtype;

    public AnyEventType() {
    }

    public AnyEventType(typeValue type) {
        mtype = type;
    }

    public AnyEventType(String money, String openid) {
        this.money = money;
        this.openid = openid;
    }

    public String getMoney() {
        return money;
    }

    public typeValue getMtype() {
        return mtype;
    }

    public String getOpenid() {
        return openid;
    }
}
