/*
 * Read-only after construction: the constructor sets code, name and status once, and only getters
 * expose them.
 */
package com.selrilia.smartshop.model;

public class Screen {
    private String code;
    private String name;
    private String status;

    public Screen(String code, String name, String status) {
        this.code = code;
        this.name = name;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
