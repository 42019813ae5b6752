/*
 * Holds two public string fields and nothing else.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class SettingStyle {
    public String color_tv_face;
    public String color_tv_item;
}
