/*
 * Holds two message strings, dobMsg and dowMsg, as a plain mutable bean. The no-argument
 * constructor leaves both null until the setters fill them.
 */
package com.selrilia.smartshop.model;

public class AnniversaryMsg {
    private String dobMsg;
    private String dowMsg;

    public AnniversaryMsg() {

    }

    public AnniversaryMsg(String dobMsg, String dowMsg) {
        this.dobMsg = dobMsg;
        this.dowMsg = dowMsg;
    }

    public String getDobMsg() {
        return dobMsg;
    }

    public void setDobMsg(String dobMsg) {
        this.dobMsg = dobMsg;
    }

    public String getDowMsg() {
        return dowMsg;
    }

    public void setDowMsg(String dowMsg) {
        this.dowMsg = dowMsg;
    }
}
