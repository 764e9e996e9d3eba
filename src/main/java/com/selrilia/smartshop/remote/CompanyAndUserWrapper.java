/*
 * Holds one CompanyAndUser object in data, the JSON key Gson fills when confirmCompany in
 * RetroClient parses its reply.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.CompanyAndUser;

public class CompanyAndUserWrapper {

    private CompanyAndUser data;

    public CompanyAndUserWrapper(CompanyAndUser data) {
        this.data = data;
    }

    public CompanyAndUser getData() {
        return data;
    }

    public void setData(CompanyAndUser data) {
        this.data = data;
    }
}
