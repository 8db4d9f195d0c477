/*
 * The logged-in user's ids, copied from User for the login listeners.
 */
package com.zenrotor.gamesdk.model;

public class LogincallBack {
    public String mem_id;
    public String user_token;
    public String uuid;
}
