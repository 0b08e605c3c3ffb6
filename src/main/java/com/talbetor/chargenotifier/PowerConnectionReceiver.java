/*
 * Turns charger broadcasts into service control. Each broadcast builds one explicit intent naming
 * BatteryStatusService, then either starts or stops the service with it.
 */
package com.talbetor.chargenotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts BatteryStatusService when the charger is connected and stops it when it is disconnected.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, BatteryStatusService.class);
        // Any other action, or a missing one, stops the service; only ACTION_POWER_CONNECTED
        // starts it.
        if ("android.intent.action.ACTION_POWER_CONNECTED".equals(intent.getAction())) {
            context.startService(serviceIntent);
        } else {
            context.stopService(serviceIntent);
        }
    }
}
