/*
 * Plain holder for a theme's detail-screen styling: seven color values and three image references,
 * all public Strings with no behavior.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

public class ThemeDetailStyle {

    //color
    public String color_bg_detail;
    public String color_bg_header;
    public String color_silent;
    public String color_tv_name;
    public String color_tv_title;
    public String color_tv_back;
    public String color_tv_number;

    //image
    public String img_infor;
    public String img_call;
    public String img_no_contact;
}
