/*
 * Plain holder for general theme styling: six color Strings and one image reference, with no
 * behavior.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

public class ThemeGeneralStyle {
    //color
    public String color_stroke;
    public String color_bg;
    public String color_title;
    public String color_content;
    public String color_tv_choose;
    public String color_line;

    //image
    public String img_bg;
}
