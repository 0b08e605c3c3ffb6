/*
 * Handles the delayed broadcast from AlarmActivity under a partial wake lock. When the
 * alarm_number extra is non-empty, it sends a fixed SMS to that number and stops the alarm
 * ringtone. An empty number, which is the preference default, sends nothing and leaves the
 * ringtone playing.
 */
package com.talbetor.chargenotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "onReceive");
        // The partial wake lock keeps the CPU running until the SMS has been handed off and the
        // lock is released below.
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wakeLock.acquire();
        String number = intent.getStringExtra("alarm_number");
        if (!number.isEmpty()) {
            Log.d("AlarmReceiver", "Sending sms to " + number);
            SmsManager.getDefault().sendTextMessage(number, null, "لقد نسيت هاتفك في الشاحن", null, null);
            if (AlarmActivity.ringtone != null) {
                AlarmActivity.ringtone.stop();
            }
        }
        wakeLock.release();
    }
}
