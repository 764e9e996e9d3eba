package com.selrilia.smartshop.Syncing;

import java.util.List;

/**
 * Response of postSyncToServer: a list of strings under the JSON key "data", taken from the field
 * name. The callers read only the first entry, e.g. "SALES-POINT-INACTIVE".
 */
public class SyncResponseWrapper {
    private List<String> data;
    public SyncResponseWrapper(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
