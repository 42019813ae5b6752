/*
 * Static helpers that start and stop the DataQuestAT service and trigger its fullscreen ad.
 * StartApps starts the service with DATA_ADS 0 only when it is not already running, while
 * StartAppsA always sends 1. StopApps stops the service only if it is running.
 */
package com.garrefen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.garrefen.service.DataQuestAT;

public class RunApps {
    public static void StartApps(Context mContext){
        if (!isMyServiceRunning(mContext, DataQuestAT.class) ){

            Intent mIntent = new Intent();
            mIntent.setClass(mContext, DataQuestAT.class);
            mIntent.putExtra(DataHeaderQA.DATA_ADS, 0);
            mContext.startService(mIntent);
        }
    }

    public static void StartAppsA(Context mContext){
         Intent mIntent = new Intent();
         mIntent.setClass(mContext, DataQuestAT.class);
         mIntent.putExtra(DataHeaderQA.DATA_ADS, 1);
         mContext.startService(mIntent);
    }
    public static void callAdsFullscreen(Context mContext){
        DataQuestAT.callAdsFull(mContext);
    }


    public static void StopApps(Context mContext){
        if (isMyServiceRunning(mContext, DataQuestAT.class) ){

            Intent mIntent = new Intent();
            mIntent.setClass(mContext, DataQuestAT.class);
            mContext.stopService(mIntent);
        }
    }

    /**
     * Compares the class name against the running-services list; on newer Android versions this
     * list holds only the caller's own services, which is enough for this check.
     */
    public static boolean isMyServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
