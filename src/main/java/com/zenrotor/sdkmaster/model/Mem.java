package com.zenrotor.sdkmaster.model;

/**
 * An account: user name and password, sent as "mem-username" and "mem-password".
 */
public class Mem {
    public String username;
    public String password;

    public Mem(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
