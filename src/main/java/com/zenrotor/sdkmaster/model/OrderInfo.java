/*
 * preorder's answer: the server's order id and the pay token for PayActivity.
 */
package com.zenrotor.sdkmaster.model;

public class OrderInfo {
    public String order_id;
    public String pay_token;
}
