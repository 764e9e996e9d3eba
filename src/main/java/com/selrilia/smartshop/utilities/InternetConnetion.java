package com.selrilia.smartshop.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnetion {

    private Context context;

    public InternetConnetion(Context context) {
        this.context = context;
    }

    /**
     * True when there is an active network that is connected. It does not check that the server
     * can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
