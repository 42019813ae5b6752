package com.dalmelix.imessage.applemessage.pro.herhefff;

import com.google.gson.annotations.SerializedName;
import com.dalmelix.imessage.applemessage.pro.kltyjts.WEGSFWE;
import com.dalmelix.imessage.applemessage.pro.kltyjts.WEGWEGWE;
import com.dalmelix.imessage.applemessage.pro.kltyjts.WEHFDHDFGE;
import com.dalmelix.imessage.applemessage.pro.kltyjts.WGEDRGER;

/**
 * Home screen section of the theme JSON. Each field is bound to its SerializedName key, so only
 * those strings must match the data.
 */
public class HomeScreen {
    @SerializedName("title_home")
    public WEGSFWE titleHome;
    @SerializedName("search_home")
    public WGEDRGER searchHome;
    @SerializedName("item_thread_message")
    public WEGWEGWE itemThreadMessage;
    @SerializedName("dialog_delete")
    public ThemeGeneralStyle dialogDelete;
    @SerializedName("bottom_bar")
    public WEHFDHDFGE bottomBar;
}
