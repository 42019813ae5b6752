/*
 * Fourteen public string fields and no behavior; values are neither checked nor defaulted here, so
 * a field left unset reads as null wherever it is used.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class ThreadItemStyle {
    public String img_bg_message;
    public String color_text_content;
    public String color_text_date;
    public String color_name_user;
    public String color_new_messeger;
    public String color_divider;
    public String img_next;
    public String img_icon_attach;
    public String img_no_contact;
    public String color_bg_message;
    public String img_not_tick;
    public String color_bg_del;
    public String color_text_del;
    public String img_ticked;
}
