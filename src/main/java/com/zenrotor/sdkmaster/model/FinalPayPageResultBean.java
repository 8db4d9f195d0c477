/*
 * Carries the order id of a final pay page result.
 */
package com.zenrotor.sdkmaster.model;

public class FinalPayPageResultBean {
    public String order_id;
}
