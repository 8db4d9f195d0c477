/*
 * Holds the game's purchase request: product id, name, description and price, the game's own order
 * id, extra data and the buying role. openPay copies the product fields into an Order and sends
 * the role beside it.
 */
package com.zenrotor.gamesdk.model;

public class CustomPayParam {
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * A float; openPay hands it to the pay screen and payFinished reports it as money, so 6
     * arrives as 6.0.
     */
    private float product_price;
    private String cp_order_id;
    private String ext;
    private RoleInfo role;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public RoleInfo getRole() {
        return role;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }
}
