/*
 * The server's logged-in user, which YLSDK keeps as the shared session.
 */
package com.zenrotor.sdkmaster.model;

public class User {
    public String mem_id;
    public String user_token;
    public String uuid;
}
