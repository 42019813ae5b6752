/*
 * Gson fills this from the detail_screen object of a theme JSON, reached through
 * ThemeData.detailScreen; each @SerializedName maps one JSON key onto a nested style.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import com.google.gson.annotations.SerializedName;
import com.dalmelix.imessage.applemessage.pro.kltyjts.SendBoxStyle;

public class DetailScreen {
    @SerializedName("title_detail_screen")
    public TitleStyle titleDetailScreen;
    @SerializedName("content_messeer")
    public ThemeMessageStyle contentMesseer;
    @SerializedName("box_send")
    public SendBoxStyle boxSend;
}
