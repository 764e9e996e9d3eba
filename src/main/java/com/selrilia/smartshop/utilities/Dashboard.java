package com.selrilia.smartshop.utilities;

import android.content.Context;

import com.selrilia.smartshop.dao.SaleDAO;

public class Dashboard {

    private Context context;

    public Dashboard(Context context) {
        this.context = context;
    }

    /*
        This method checks if any sale has been recorded
    */
    public boolean isMain(){
        //get list of all sales from local db
        SaleDAO du = new SaleDAO(context);
        // True once at least one sale is stored locally. An empty list gives false.
        if(du.getSalesList().size() > 0){
            return true;
        }
        return  false;
    }

}
