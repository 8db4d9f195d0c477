/*
 * The product half of a preorder, built from the game's CustomPayParam.
 */
package com.zenrotor.sdkmaster.model;

import com.zenrotor.gamesdk.model.CustomPayParam;

/**
 * The product part of a pay request, sent as "order-<field>".
 */
public class Order {
    public String cp_order_id;
    public String product_id;
    public String product_name;
    public String product_desc;
    public float product_price;
    public String ext;

    /**
     * Copies each product field when constructed, so later setter calls on the param don't change
     * it; the role is left out.
     */
    public Order(CustomPayParam param) {
        this.cp_order_id = param.getCp_order_id();
        this.product_id = param.getProduct_id();
        this.product_name = param.getProduct_name();
        this.product_desc = param.getProduct_desc();
        this.product_price = param.getProduct_price();
        this.ext = param.getExt();
    }
}
