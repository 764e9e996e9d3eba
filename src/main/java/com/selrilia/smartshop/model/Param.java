/*
 * Stores an initialized marker and an entry date as strings, plus an id. Both values are text, so
 * callers decide what counts as initialized.
 */
package com.selrilia.smartshop.model;

public class Param {
    private String id;
    private String initialized;
    private String entryDate;

    public Param () {}

    /**
     * Sets only initialized and entryDate, leaving id null until setId is called.
     */
    public Param (String initialized, String entryDate) {
        this.initialized = initialized;
        this.entryDate = entryDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInitialized() {
        return initialized;
    }

    public void setInitialized(String initialized) {
        this.initialized = initialized;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }
}
