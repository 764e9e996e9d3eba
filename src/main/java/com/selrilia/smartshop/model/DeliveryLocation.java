/*
 * Pairs a location name with a float amount. With only the two-argument constructor and no default
 * one, every instance is built from both values.
 */
package com.selrilia.smartshop.model;

public class DeliveryLocation {
    private String Location;
    private float Amount;

    public DeliveryLocation(String location, float amount){
        Location = location;
        Amount = amount;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public float getAmount() {
        return Amount;
    }

    public void setAmount(float amount) {
        Amount = amount;
    }
}
