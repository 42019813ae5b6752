/*
 * Holds a title bar's colors and image fields, filled by Gson from JSON keys equal to the field
 * names; DetailScreen uses it.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

public class TitleStyle {
    public String color_bg_header;
    public String color_tv_back;
    public String color_tv_name_user;
    public String img_info;
    public String img_back;
    public String color_line;
    public String img_no_contact;
}
