/*
 * Pairs a product id with its current stock, both as strings. The single constructor needs both
 * values, and any arithmetic on the stock requires parsing it first.
 */
package com.selrilia.smartshop.model;

public class Qty {
    private String Currentstock;
    private String productid;

    public Qty(String currentstock, String productid) {
        Currentstock = currentstock;
        this.productid = productid;
    }

    public String getCurrentstock() {
        return Currentstock;
    }

    public void setCurrentstock(String currentstock) {
        Currentstock = currentstock;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }
}
