package com.selrilia.smartshop.utilities;

import android.content.Context;

import com.selrilia.smartshop.dao.CompanyDAO;

/*This class is to monitor if there are syncing in progress */
public class Sync {

    /**
     * setSync stores "0" and unSetSync stores "1"; code reading the company sync field must use
     * that mapping.
     */
    public final static void setSync(Context context) {
        new CompanyDAO(context).updateSync("0");
    }

    public final static void unSetSync(Context context) {
        new CompanyDAO(context).updateSync("1");
    }
}
