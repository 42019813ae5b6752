/*
 * Gson fills this from the home_screen object of a theme JSON, reached through
 * ThemeData.homeScreen. Each annotated field maps one JSON key to a nested style: title, search,
 * thread list item, delete dialog and bottom bar. A key missing from the JSON leaves its field
 * null.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import com.google.gson.annotations.SerializedName;
import com.dalmelix.imessage.applemessage.pro.kltyjts.HomeTitleStyle;
import com.dalmelix.imessage.applemessage.pro.kltyjts.ThreadItemStyle;
import com.dalmelix.imessage.applemessage.pro.kltyjts.BottomBarStyle;
import com.dalmelix.imessage.applemessage.pro.kltyjts.SearchStyle;

public class HomeScreen {
    @SerializedName("title_home")
    public HomeTitleStyle titleHome;
    @SerializedName("search_home")
    public SearchStyle searchHome;
    @SerializedName("item_thread_message")
    public ThreadItemStyle itemThreadMessage;
    @SerializedName("dialog_delete")
    public ThemeGeneralStyle dialogDelete;
    @SerializedName("bottom_bar")
    public BottomBarStyle bottomBar;
}
