/*
 * Robolectric tests of the charging flow from plug to SMS. Charger broadcasts must lead to
 * BatteryStatusService being started and stopped. The service must read the alarm preferences and
 * open AlarmActivity once at the threshold, and AlarmActivity must schedule an alarm whose firing
 * texts the number. Each step sends intents or broadcasts and idles the main looper so queued work
 * runs. It then inspects Robolectric's shadows of the application, AlarmManager and SmsManager,
 * which record requests instead of acting on them.
 */
package com.talbetor.chargenotifier;

import static com.talbetor.chargenotifier.MainActivityTest.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ChargingMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric queues receivers on the main looper, so idling it makes them run before the
     * caller asserts.
     */
    private void charger(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This shadow keeps scheduled alarms in a list instead of waiting for them, so tests can peek
     * at them or fire them at will.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Starts AlarmActivity with the ringtone and number extras the service passes. setup() runs
     * create, start and resume, so whatever the activity schedules there already exists when this
     * returns.
     */
    private ActivityController<AlarmActivity> alarmScreen(String number) {
        Intent intent = new Intent(app, AlarmActivity.class).putExtra("alarm_ringtone", "content://ringtone").putExtra("alarm_number", number);
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup();
    }

    @Test
    public void chargerStartsForegroundServiceAndUnplugStopsIt() {
        charger(Intent.ACTION_POWER_CONNECTED);
        // The start request is only recorded, not run, so the service is built by hand from the
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryStatusService.class.getName(), started.getComponent().getClassName());
        // startCommand passes flags 0 and start id 1; the service must have called startForeground
        // by now for the checks below to find a notification.
        ServiceController<BatteryStatusService> service = Robolectric.buildService(BatteryStatusService.class, started).create().startCommand(0, 1);
        // Robolectric keeps the id and notification last passed to startForeground.
        assertEquals(1337, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("جاري الشحن", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("يتم شحن الجهاز", notification.extras.getString(Notification.EXTRA_TEXT));

        // Unplugging must record a stop request; destroy then runs the service's teardown, which
        // the recorded request alone does not.
        charger(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(BatteryStatusService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void serviceOpensAlarmScreenOnceAtThresholdWithDefaultRingtone() {
        // commit writes synchronously, so the service created next already sees these values. The
        // percentage is a string because the settings screen stores it as text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_alarm_percentage", "80")
                .putString("pref_alarm_ringtone", "content://ringtone").putString("pref_alarm_number", "0500").commit();
        Robolectric.buildService(BatteryStatusService.class).create().startCommand(0, 1);
        // At 79 of 100 the battery is below the threshold of 80, so no activity may start; at
        // exactly 80 the alarm screen opens.
        sendBattery(79, 100);
        assertNull(shadowOf(app).getNextStartedActivity());
        sendBattery(80, 100);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("content://ringtone", alarm.getStringExtra("alarm_ringtone"));
        assertEquals("0500", alarm.getStringExtra("alarm_number"));
        // At 81 of 100 no second alarm opens: each service instance alarms only once, as the fresh
        // instance below shows by alarming again.
        sendBattery(81, 100);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the ringtone key removed, the service must fall back to the system default ringtone
        // URI. A new service is needed because the first one has already alarmed. It alarms at
        // once because the sticky 81% broadcast is delivered again on registration, once the
        // looper is idled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_alarm_ringtone").commit();
        Robolectric.buildService(BatteryStatusService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI.toString(), alarm.getStringExtra("alarm_ringtone"));
    }

    @Test
    public void alarmScreenSchedulesSmsIn30sAndButtonCancelsItAndOpensMain() {
        // The 1000 ms tolerance below covers the time between the activity scheduling the SMS and
        // the test reading the clock.
        ActivityController<AlarmActivity> controller = alarmScreen("0500");
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 30000, scheduled.triggerAtTime, 1000);
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The first child of the content view is the button; pressing it must finish the screen
        // and open MainActivity.
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After pause and stop, no scheduled alarm may remain, so the SMS is never sent.
        controller.pause().stop();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmTextsTheNumberAndNothingForAnEmptyNumber() {
        // The receiver is called directly, without any alarm; an empty number must send nothing.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("alarm_number", ""));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        alarmScreen("0500");
        // Firing delivers the alarm's pending intent, and idling runs the receiver, which must
        // text 0500 with the fixed message.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0500", sms.getDestinationAddress());
        assertEquals("لقد نسيت هاتفك في الشاحن", sms.getText());
    }
}
