/*
 * Pairs the store id and user id of one session as strings. The only constructor takes both, and
 * setters can replace either later.
 */
package com.selrilia.smartshop.model;

public class UserSession {
    private String StoreId;
    private String UserId;

    public UserSession(String storeId, String userId) {
        StoreId = storeId;
        UserId = userId;
    }

    public String getStoreId() {
        return StoreId;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
