/*
 * Bare record of eight public strings; it does no parsing or checking, so any format rules live
 * with the code that reads it.
 */
package com.dalmelix.imessage.applemessage.pro.kltyjts;

public class SearchStyle {
    public String img_bg_search;
    public String img_bg_search_box;
    public String color_bg_search;
    public String color_bg_search_box_stroke;
    public String color_cusor;
    public String color_text_input;
    public String color_text_hint;
    public String color_bg_search_box;
}
