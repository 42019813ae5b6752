/*
 * Plain data holder of eight public string fields; each stays null until code outside this class
 * assigns it.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class HomeTitleStyle {
    public String color_bg_header;
    public String img_setting;
    public String img_new_messger;
    public String img_edit;
    public String color_tv_title;
    public String color_tv_edit_cancel;
    public String color_line;
    public String color_progessbar;
}
