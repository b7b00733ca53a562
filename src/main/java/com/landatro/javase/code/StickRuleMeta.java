/*
 * Serializable bean holding the same four values as a `StickRule` annotation: key, role, scope and
 * type. Unlike the annotation, it has no defaults, so a new instance has null strings and scope 0.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.StringUtil;

import java.io.Serializable;

public class StickRuleMeta implements Serializable {

    private String stickKey;

    private String stickRole;

    private int stickScope;

    private String stickType;

    public String getStickKey() {
        return stickKey;
    }

    public void setStickKey(String stickKey) {
        this.stickKey = stickKey;
    }

    /**
     * True only when `StringUtil.isValid` accepts the key.
     */
    public boolean hasStickKey(){
        return StringUtil.isValid(stickKey);
    }

    public String getStickRole() {
        return stickRole;
    }

    public void setStickRole(String stickRole) {
        this.stickRole = stickRole;
    }

    /**
     * Same check as `hasStickKey`, applied to the role.
     */
    public boolean hasStickRole(){
        return StringUtil.isValid(stickRole);
    }

    public int getStickScope() {
        return stickScope;
    }

    public void setStickScope(int stickScope) {
        this.stickScope = stickScope;
    }

    public String getStickType() {
        return stickType;
    }

    public void setStickType(String stickType) {
        this.stickType = stickType;
    }
}
