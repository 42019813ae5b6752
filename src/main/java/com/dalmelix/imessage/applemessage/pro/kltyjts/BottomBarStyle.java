/*
 * Plain holder of three public strings, with no logic or defaults.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class BottomBarStyle {
    public String img_bg_bottom_bar;
    public String color_bottom_bar;
    public String color_text;
}
