package com.zenrotor.sdkmaster.model;

/**
 * A pay type of the pay screen: way is what payPageResult sends for it.
 */
public class PayType {
    private String way;
    private String name;
    private String icon;
    private boolean choice;

    public String getWay() {
        return way;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isChoice() {
        return choice;
    }
}
