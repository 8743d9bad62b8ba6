/*
 * Relays any broadcast it receives as a new alarm_drink_broadcast intent.
 */
package com.ixmeto.android.band.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-broadcasts the drink alarm request
 */
public class RequestAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The sent intent has no package, component or extras.
        context.sendBroadcast(new Intent("alarm_drink_broadcast"));
    }
}
