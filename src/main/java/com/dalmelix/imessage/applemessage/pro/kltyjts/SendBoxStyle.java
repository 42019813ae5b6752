/*
 * Groups seventeen public string fields with no methods; each starts null, and code that fills or
 * reads them uses the fields directly, so renaming one changes every place that uses it.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class SendBoxStyle {
    public String img_take_photo;
    public String img_emoji;
    public String img_paint;
    public String img_add;
    public String color_cursor;
    public String color_text_hint;
    public String color_text_input;
    public String color_text_count;
    public String color_bg_wrap_box_small;
    public String color_line;
    public String img_sent_void;
    public String img_sent;
    public String color_stroke;
    public String color_box_editext;
    public String color_icon_choose;
    public String img_bg_tab;
    public String img_bg_tab_text;

}
