/*
 * Root object Gson builds from a theme JSON. It holds global colors, fonts and background images,
 * plus one nested style object per screen.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import com.google.gson.annotations.SerializedName;
import com.dalmelix.imessage.applemessage.pro.kltyjts.NewMessageStyle;
import com.dalmelix.imessage.applemessage.pro.kltyjts.SettingStyle;

public class ThemeData {

    public String rote_gradien;
    public String font_normal;
    public String font_bold;
    public String bg_all;
    public String img_bg_header;
    public String color_start;
    public String color_end;
    public String color_center;
    public String color_noti;
    @SerializedName("home_screen")
    public HomeScreen homeScreen;
    @SerializedName("detail_screen")
    public DetailScreen detailScreen;
    @SerializedName("new_messager_screen")
    public NewMessageStyle newMessageScreen;
    @SerializedName("setting_screen")
    public SettingStyle settingScreen;
    @SerializedName("user_screen")
    public ThemeDetailStyle userScreen;
}
