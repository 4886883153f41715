/*
 * Screen identifiers written as section code, dot, sub-screen number. The Urbar values repeat
 * those in AppConstants, and the VIP ones build on 39.
 */
package com.galnevel.utilities;

public class AppScreenIDs {

    // Urbar Screen
    public static final String URBAR_SCREEN_MAIN = "35";
    public static final String URBAR_SCREEN_RESERVE = "35.1";
    public static final String URBAR_SCREEN_CONSUME = "35.2";

    // VIP Membership Screen
    public static final String VIP_SCREEN_USER_DASHOBOARD = "39.2";
    public static final String VIP_SCREEN_BUY_PLANS = "39.1";
    public static final String VIP_SCREEN_PLANS_DASHBOARD = "39.3";



}
