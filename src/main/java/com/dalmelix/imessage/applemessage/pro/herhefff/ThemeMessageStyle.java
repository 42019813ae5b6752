/*
 * Plain holder for a theme's message styling: ten color Strings for texts, bubbles, lines and
 * boxes, and four image references, all public fields with no behavior.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

public class ThemeMessageStyle {

    //color
    public String color_tv_send;
    public String color_tv_inbox;
    public String color_tv_time;
    public String color_tv_sending;
    public String color_date;
    public String color_buble_inbox;
    public String color_buble_send;
    public String color_line_center;
    public String color_box_copy_del;
    public String color_text_box;

    //image
    public String img_bubble_inbox;
    public String img_bubble_sent;
    public String img_error;
    public String img_sound;
}
