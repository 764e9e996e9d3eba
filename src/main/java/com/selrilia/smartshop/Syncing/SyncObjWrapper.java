/*
 * Holds one SyncObj under a field named data, which Gson writes as the key "data" by default.
 */
package com.selrilia.smartshop.Syncing;

public class SyncObjWrapper {
    private SyncObj data;
    public SyncObjWrapper(SyncObj data) {
        this.data = data;
    }

    public SyncObj getData() {
        return data;
    }

    public void setData(SyncObj data) {
        this.data = data;
    }
}
