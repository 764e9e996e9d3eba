/*
 * Pairs one sale record with its list of sale item records so they travel together as one entry of
 * SyncObj's sales list. Gson maps the two fields to the keys "SalesObj" and "SaleItemsList".
 */
package com.selrilia.smartshop.Syncing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrilia.smartshop.Syncing.model.SaleItemsSync;
import com.selrilia.smartshop.Syncing.model.SalesSync;

import java.util.List;

public class SyncSalesObj {

    public SyncSalesObj(){
        //use setters to make the object
    }

    @Expose
    @SerializedName("SalesObj")
    private SalesSync salesObj;
    @Expose
    @SerializedName("SaleItemsList")
    private List<SaleItemsSync> saleItemsList;

    /**
     * Stores the given references as they are; nothing here checks that the items belong to the
     * sale.
     */
    public SyncSalesObj(SalesSync salesObj, List<SaleItemsSync> saleItemsList) {
        this.salesObj = salesObj;
        this.saleItemsList = saleItemsList;
    }

    public SalesSync getSalesObj() {
        return salesObj;
    }

    public void setSalesObj(SalesSync salesObj) {
        this.salesObj = salesObj;
    }

    public List<SaleItemsSync> getSaleItemsList() {
        return saleItemsList;
    }

    public void setSaleItemsList(List<SaleItemsSync> saleItemsList) {
        this.saleItemsList = saleItemsList;
    }
}
