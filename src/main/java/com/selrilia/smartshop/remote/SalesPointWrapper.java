/*
 * Holds the SalesPoint list from getSalesPoint under the data key; Gson ignores the getSalesPoint
 * and setSalesPoint accessor names.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.SalesPoint;

import java.util.List;

public class SalesPointWrapper {
    private List<SalesPoint> data;

    public SalesPointWrapper(List<SalesPoint> data) {
        this.data = data;
    }

    public List<SalesPoint> getSalesPoint() {
        return data;
    }

    public void setSalesPoint(List<SalesPoint> data) {
        this.data = data;
    }
}
