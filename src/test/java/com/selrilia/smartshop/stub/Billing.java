package com.selrilia.smartshop.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/** Test code alone makes a stand-in store paid or gives it trial days; the stand-in answers unpaid. */
public final class Billing {

    private Billing() {}

    /** A paid subscription to the plan (e.g. "Premium") from transactionDate (yyyy-MM-dd) for durationMonths. */
    public static void setPaid(int storeId, String plan, String transactionDate, int durationMonths) {
        synchronized (ShopServer.class) {
            ShopServer.Store st = ShopServer.stores.get(storeId);
            String currency = "NGN".equals(ShopServer.s(st.info, "Currency")) ? "NGN" : "USD";
            JsonObject pl = null;
            for (JsonElement e : ShopServer.PLANS)
                if (plan.equalsIgnoreCase(ShopServer.s((JsonObject) e, "Name"))
                        && currency.equals(ShopServer.s((JsonObject) e, "Currency"))) pl = (JsonObject) e;
            LocalDateTime date = ShopServer.date(transactionDate);
            int id = ++ShopServer.lastId;
            st.subscriptions.add(0, ShopServer.obj("Id", "" + id, "SubscriptionId", "" + id, "StoreId", "" + storeId,
                    "TransactionReference", "REF-" + id, "TransactionDate", ShopServer.ISO.format(date),
                    "Amount", ShopServer.s(pl, "Amount"), "Duration", "" + durationMonths,
                    "ExpiryDate", ShopServer.ISO.format(date.plusDays(30L * durationMonths)),
                    "Status", "PAID", "PlanType", ShopServer.s(pl, "Name")));
        }
    }

    /** A trial of this many days, counted from now. */
    public static void setTrialDays(int storeId, int days) {
        synchronized (ShopServer.class) {
            ShopServer.stores.get(storeId).trialDays = days;
            ShopServer.stores.get(storeId).trialStart = LocalDateTime.now();
        }
    }
}
