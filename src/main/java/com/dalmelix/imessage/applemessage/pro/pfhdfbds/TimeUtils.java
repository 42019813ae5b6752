/*
 * Formats message timestamps in the default time zone and locale, so day checks follow local
 * calendar days, and hides the soft keyboard.
 */
package com.dalmelix.imessage.applemessage.pro.pfhdfbds;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

    public static void hideKey(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns Today or Yesterday for those local days, otherwise dd/MM/yyyy text. Formatted
     * strings are compared, so any time within one day matches.
     */
    public static String timeAgo(long date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dateSms = dateFormat.format(date) ;
        String dateNow = dateFormat.format(System.currentTimeMillis());
        // Yesterday is the calendar day before today, also across a month or year boundary.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if(dateNow.equals(dateSms)){
            dateSms = "Today";
        } else if(dateFormat.format(yesterday.getTime()).equals(dateSms)){
            dateSms = "Yesterday";
        }
        return dateSms;
    }

    public static String longToHour(long date){
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
        String dateSms = dateFormat.format(date);
        return dateSms ;
    }

    /**
     * Days differ when their dd/MM/yyyy strings differ, so 23:59 and 00:01 the next day differ.
     */
    public static boolean isDifferentDay(long date1, long date2){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String da1 = dateFormat.format(date1);
        String da2 = dateFormat.format(date2);
        return !da1.equals(da2);
    }
}
