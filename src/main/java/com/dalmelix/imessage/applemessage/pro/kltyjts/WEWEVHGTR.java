package com.dalmelix.imessage.applemessage.pro.kltyjts;

/**
 * Two text color values, kept as strings and not parsed here.
 */
public class WEWEVHGTR {
    public String color_tv_face;
    public String color_tv_item;
}
