/*
 * A started foreground service that registers its battery receiver in onStartCommand and
 * unregisters it in onDestroy. Preferences are loaded in onStartCommand, and each broadcast reads
 * the threshold, ringtone and number from them again, so changed settings apply without a restart.
 * The receiver passes the ringtone and number on to AlarmActivity as extras, and from there they
 * reach AlarmReceiver.
 */
package com.talbetor.chargenotifier;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Foreground service that checks every battery broadcast and opens AlarmActivity once the
 * charge is at or above the configured percentage.
 */
public class BatteryStatusService extends Service {
    private static final String tag = BatteryStatusService.class.getSimpleName();
    /**
     * The id given to startForeground, which must not be zero.
     */
    private static int notificationId = 1337;
    Notification notification;
    SharedPreferences preferences;
    // Set once AlarmActivity has opened, so it opens once while the charger stays connected.
    private boolean alarmOpened;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Percentage is level scaled to 0..100 with integer division; for example, level 199
            // with scale 200 gives 19900 / 200 = 99, not 100.
            int level = intent.getIntExtra("level", -1);
            int percentage = (level * 100) / intent.getIntExtra("scale", -1);
            // The threshold is stored as a string and parsed; the default "100" means the alarm
            // opens only at full charge.
            int preferencesPercentage = Integer.valueOf(BatteryStatusService.this.preferences.getString("pref_alarm_percentage", "100")).intValue();
            String alarmRingtone = BatteryStatusService.this.preferences.getString("pref_alarm_ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
            // Empty by default, and AlarmReceiver sends no SMS for an empty number.
            String alarmNumber = BatteryStatusService.this.preferences.getString("pref_alarm_number", "");
            Log.d("DDD", "Percent: " + percentage);
            Log.d("DDD", "Preferences Percentage: " + preferencesPercentage);
            Log.d("DDD", "Ringtone: " + alarmRingtone);
            Log.d("DDD", "Number: " + alarmNumber);
            // With a threshold of 80, a reading of 79 does nothing, 80 opens the alarm, and later
            // readings are skipped because alarmOpened stays true for the life of this service
            // instance.
            if (!alarmOpened && percentage >= preferencesPercentage) {
                alarmOpened = true;
                Intent alarmIntent = new Intent(BatteryStatusService.this, AlarmActivity.class);
                alarmIntent.putExtra("alarm_ringtone", alarmRingtone);
                alarmIntent.putExtra("alarm_number", alarmNumber);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears
                // activities above an existing AlarmActivity in its task.
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BatteryStatusService.this.startActivity(alarmIntent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding isn't supported; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("BatteryStatusService", "onDestroy");
        // Pairs with the registration in onStartCommand.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BatteryStatusService", "onStartCommand");
        // Assigned before the receiver is registered, because the sticky battery broadcast is
        // delivered soon after registration and onReceive reads preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        notification = new NotificationCompat.Builder(this).setContentTitle("جاري الشحن").setContentText("يتم شحن الجهاز").setSmallIcon(android.R.drawable.ic_dialog_map).build();
        // Foreground status with this ongoing notification makes the system far less likely to
        // kill the service while it waits for the threshold.
        startForeground(notificationId, notification);
        return super.onStartCommand(intent, flags, startId);
    }
}
