/*
 * Holds one ConfirmCompany object in its data field, the key Gson matches when a JSON reply is
 * read into this type.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.ConfirmCompany;

public class ConfirmCompanyWrapper {

    private ConfirmCompany data;

    public ConfirmCompanyWrapper(ConfirmCompany data) {
        this.data = data;
    }

    public ConfirmCompany getData() {
        return data;
    }

    public void setData(ConfirmCompany company) {
        this.data = company;
    }
}
