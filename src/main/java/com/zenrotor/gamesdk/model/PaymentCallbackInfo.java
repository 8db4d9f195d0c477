/*
 * A paid order: the server's order id, the price paid and a message.
 */
package com.zenrotor.gamesdk.model;

public class PaymentCallbackInfo {
    public String order_id;
    public float money;
    public String msg;
}
