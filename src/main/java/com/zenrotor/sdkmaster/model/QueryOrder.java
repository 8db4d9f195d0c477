package com.zenrotor.sdkmaster.model;

/**
 * status is PAID once the order is paid.
 */
public class QueryOrder {
    public static final int PAID = 2;

    public String order_id;
    public int status;
}
