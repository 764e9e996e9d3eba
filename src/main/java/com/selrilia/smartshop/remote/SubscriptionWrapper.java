/*
 * Holds the Subscription list from the data key of getCurrentSubscription; that call takes one
 * company id, yet the reply is parsed as a list.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.Subscription;

import java.util.List;

public class SubscriptionWrapper {
    private List<Subscription> data;

    public SubscriptionWrapper(List<Subscription> data) {
        this.data = data;
    }

    public List<Subscription> getSubscription() {
        return data;
    }

    public void setSubscription(List<Subscription> data) {
        this.data = data;
    }
}
