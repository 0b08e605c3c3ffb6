/*
 * Runs the alarm screen once the battery service opens it. It keeps the screen on, schedules an
 * AlarmReceiver broadcast 30 seconds out that carries the phone number, and plays the chosen
 * ringtone on a background thread. onStop stops the ringtone and cancels that broadcast, so
 * leaving the screen before 30 seconds pass means no SMS is sent. The ringtone sits in a static
 * field so AlarmReceiver can also stop it. The activity's monitor and the stopped flag order
 * playback against onStop.
 */
package com.talbetor.chargenotifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Date;

public class AlarmActivity extends AppCompatActivity {
    /**
     * Static so AlarmReceiver can stop playback after sending the SMS; it stays null until the
     * background thread creates it, and each onCreate replaces it.
     */
    public static Ringtone ringtone;
    private Intent alarmIntent;
    private AlarmManager alarmManager;
    private PendingIntent alarmPendingIntent;
    /** Set by onStop, so the playback thread doesn't start a ringtone that nothing would stop. */
    private boolean stopped;

    /**
     * Finishing leads to onStop, which silences the ringtone and cancels the pending SMS
     * broadcast; the main screen is then opened.
     */
    public void buttonClicked(View view) {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request a window without a title
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window don't close the alarm, so it can't be dismissed by accident.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_alarm);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both extras are put by BatteryStatusService when it starts this activity.
        final String ringtoneUri = getIntent().getStringExtra("alarm_ringtone");
        String alarmNumber = getIntent().getStringExtra("alarm_number");
        alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.putExtra("alarm_number", alarmNumber);
        // onStop passes this same PendingIntent to cancel, which is how it matches and removes the
        // scheduled broadcast.
        alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Send the SMS reminder 30 seconds from now unless the alarm is dismissed first
        Log.d("AlarmActivity", "Schedule AlarmManager at: " + new Date(System.currentTimeMillis() + 30000).toString());
        // Below API 19 plain set is used; API 19 to 22 need setExact for exact timing, and API 23+
        // uses setExactAndAllowWhileIdle so the alarm still fires in Doze.
        if (Build.VERSION.SDK_INT < 23) {
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000, alarmPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000, alarmPendingIntent);
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000, alarmPendingIntent);
        }
        // Looking up and starting the ringtone happens off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(ringtoneUri);
                    // If onStop got the lock first, stopped is true and play is skipped; otherwise
                    // onStop waits here and then stops the ringtone that just began.
                    synchronized (AlarmActivity.this) {
                        ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        if (!stopped) {
                            ringtone.play();
                        }
                    }
                } catch (Exception e) {
                    // A failed lookup or playback is only printed; the SMS broadcast stays
                    // scheduled either way.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
        synchronized (this) {
            stopped = true;
            if (ringtone != null) {
                ringtone.stop();
            }
        }
        // Removes the broadcast if it hasn't fired yet; after it has fired this does nothing.
        alarmManager.cancel(alarmPendingIntent);
        super.onStop();
    }
}
