package com.zenrotor.sdkmaster.model;

/**
 * A timed SDK event, sent as "event-<field>" next to the device fields.
 */
public class Event {
    public String name;
    public String extra;
    public long start_time;
    public long end_time;
    public boolean success;
    public String msg;
}
