/*
 * Holds one ItemEx from the data key of getItemEx, while ItemExWrapper holds the list from
 * getItemsEx.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.ItemEx;

public class ItemExObjWrapper {

    private ItemEx data;

    public ItemExObjWrapper(ItemEx data) {
        this.data = data;
    }

    public ItemEx getData() {
        return data;
    }

    public void setData(ItemEx data) {
        this.data = data;
    }
}
