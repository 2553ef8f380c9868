/*
 * Receives a broadcast and takes no action: onReceive leaves both the context and the intent
 * unused.
 */
package com.pelrara.StatusSaver.forWhatsapp.Broadcast_Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Boot_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
