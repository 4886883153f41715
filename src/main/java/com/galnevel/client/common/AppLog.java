package com.galnevel.client.common;

/**
 * Log tag shared by screens that log under the app's name instead of their own.
 */
public class AppLog {

    public static final String TAG = "GalneVel";
}
