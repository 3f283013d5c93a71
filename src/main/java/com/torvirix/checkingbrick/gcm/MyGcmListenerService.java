/*
 * Handles each push message as it arrives. A message other than a share notice is first written to
 * private preferences as an unread announcement, so it survives until the next resume. Every
 * message, including a share notice, is then broadcast locally with its text for any screen that
 * is listening.
 */
package com.torvirix.checkingbrick.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.torvirix.checkingbrick.Singleton;

/**
 * Receives push messages. A share notice is passed on to StartActivity; any other message is an
 * announcement, stored unread for the next resume and passed on to be shown now.
 */
public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // A message without the key is null, which fails this equals check and is stored as an
        // announcement.
        if (!Singleton.GCM_GOT_SHARE_LIST_NOTIFY.equals(message)) {
            getSharedPreferences(Singleton.tag, MODE_PRIVATE).edit()
                    .putBoolean(Singleton.CMD_ANNOUNCEMENT_READ_FLAG, false)
                    .putString(Singleton.CMD_ANNOUNCEMENT_MESSAGE, message)
                    .commit();
        }
        Intent intent = new Intent(Singleton.LOCAL_BROADCAST_FILTER);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
