/*
 * Reports whether any Wi-Fi or mobile network is connected by scanning every network the
 * ConnectivityManager lists.
 */
package net.jaltavan.writertools.Class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    public static boolean check(Context activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfos = cm.getAllNetworkInfo();
        boolean wifiFound = false;
        boolean mobileFound = false;

        // Only types named WIFI or MOBILE count, compared without regard to case. Any other type
        // leaves the result false even when it is connected.
        for (NetworkInfo ni : netInfos) {
            // Check for Wi-Fi connection.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiFound=true;
            // Check for mobile data connectivity.
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileFound=true;
        }
        return wifiFound || mobileFound;
    }
}
