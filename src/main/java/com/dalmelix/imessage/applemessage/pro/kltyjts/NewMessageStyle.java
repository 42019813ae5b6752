/*
 * Carries ten public string fields and no methods, so values are set and read directly and stay
 * null unless something assigns them.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class NewMessageStyle {
    public String img_add_contact;
    public String color_bg_header;
    public String color_bg_header_small;
    public String color_tv_cancel;
    public String color_tv_title;
    public String color_tv_to;
    public String color_text_number;
    public String color_text_input;
    public String color_line;
    public String color_text_name;
}
