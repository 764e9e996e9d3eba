/*
 * Mutable code and name pair; name has a setter but no getter, so it can only be read through
 * toString.
 */
package com.selrilia.smartshop.model;

public class BlueToothDevices {
    private String code;
    private String name;

    public BlueToothDevices() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null until setName is called.
     */
    @Override
    public String toString() {
        return name;
    }
}
