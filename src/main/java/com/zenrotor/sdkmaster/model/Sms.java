/*
 * Holds one SMS request: a request type, a mobile number and, with the three-argument constructor,
 * a code, all in public fields.
 */
package com.zenrotor.sdkmaster.model;

public class Sms {
    public Sms(){

    }
    public Sms(int type, String mobile){
        this.type = type;
        this.mobile = mobile;
    }
    public Sms(int type, String mobile, String code){
        this.type = type;
        this.mobile = mobile;
        this.code = code;
    }
    public int type; //请求类型
    public String mobile;//手机号
    public String code;//验证码
}
