/*
 * Holds the Plan list that Gson reads from the data key of the getPlans reply in RetroClient.
 */
package com.selrilia.smartshop.remote;

import com.selrilia.smartshop.model.Plan;

import java.util.ArrayList;

public class PlanWrapper {

    private ArrayList<Plan> data;

    public PlanWrapper(ArrayList<Plan> data) {
        this.data = data;
    }

    public ArrayList<Plan> getData() {
        return data;
    }

    public void setData(ArrayList<Plan> data) {
        this.data = data;
    }
}
