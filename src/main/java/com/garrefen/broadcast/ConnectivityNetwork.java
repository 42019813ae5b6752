/*
 * Reports network connectivity: each broadcast passes the connected-or-connecting state to one
 * static listener, and isConnected makes the same check on demand.
 */
package com.garrefen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityNetwork extends BroadcastReceiver {
    /**
     * Holds one listener at a time; while it is null, broadcasts are received but not passed on.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectionMng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectionMng.getActiveNetworkInfo();
        // True when an active network exists and is connected or connecting; a null active network
        // counts as offline.
        boolean b = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(b);
        }
    }

    // kiem tra ket noi mang.
    public static boolean isConnected(Context mContext){
        ConnectivityManager connectionMng = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectionMng.getActiveNetworkInfo();
        boolean b = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        return b;
    }
    /**
     * Implemented by whoever registers in connectivityReceiverListener to be told of each change.
     */
    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }


}
