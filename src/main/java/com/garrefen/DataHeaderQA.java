/*
 * Constants shared with the ad service: the ad unit id, an interval and an intent extra key.
 */
package com.garrefen;

public class DataHeaderQA {

    public static String Ad_unit_full = "ca-app-pub-0000000000000000/0000000000";


    /**
     * 60 * 1000 ms, one minute.
     */
    public static final int TIME_ADS = 60 * 1000;
    public static final String DATA_ADS = "DATA_ADS";
}
