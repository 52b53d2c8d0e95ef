/*
 * Shared string codes for job types and job on/off status; TasksListUtils switches on the follow
 * and like codes.
 */
package com.syrara.iliziumig.utils;

public class Constants {

    //Jobs
    public final static String JOB_TYPE_FOLLOW = "subscribe";
    public final static String JOB_TYPE_LIKE = "like";
    public final static String JOB_TYPE_AUTO_LIKE = "autolike";
    public final static String JOB_TYPE_FOOTER = "footer";

    public final static String JOB_STATUS_ON = "on";
    public final static String JOB_STATUS_OFF = "off";
}
