/*
 * An empty model class that declares no fields or methods.
 */
package com.zenrotor.sdkmaster.model;

public class JuanList {
}
