/*
 * Holds the UserSession that Gson reads from the data key of the saveCompany reply; callers read
 * it through getSessionData.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.UserSession;

public class SessionWrapper {

    private UserSession data;

    public SessionWrapper(UserSession data) {
        this.data = data;
    }

    public UserSession getSessionData() {
        return data;
    }

    public void setSessionData(UserSession data) {
        this.data = data;
    }
}
