package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID: the registration token is made once per install and
 * kept in a preferences file of its own, which the app's logout (it clears "Singleton") leaves alone.
 * Making it needs a network, as asking the real service does.
 */
public class InstanceID {

    private final SharedPreferences preferences;
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * The senderId, scope and extras are ignored, so every sender and scope gets one token, unlike
     * Play services, which issues one per sender and scope.
     */
    public String getToken(String senderId, String scope, Bundle extras) throws IOException {
        String token = preferences.getString("token", "");
        if (token.equals("")) {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected())
                throw new IOException("SERVICE_NOT_AVAILABLE");
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
