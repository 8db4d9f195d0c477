/*
 * The pay page's data: its list of pay types and a zfb_data string.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class PayPageResultBean {
    public List<PayType> payway;
    public String zfb_data;
}
