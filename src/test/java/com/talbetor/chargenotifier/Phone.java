/*
 * Runs as a harness that prints what a phone would show. The battery level defaults to 50, the
 * scale to 100 and plugged to false. The battery state and optional charger broadcast go out
 * first, then the manifest's launcher activity is built. Next it starts each service the app asked
 * for and prints its foreground notification. Last it idles the looper and prints every activity
 * the app asked to open, with its extras.
 */
package com.talbetor.chargenotifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not one of the tests: Robolectric plays the phone. It sends the battery
 * state given as -Dlevel, -Dscale and -Dplugged, launches the launcher activity, starts what the
 * app asks to start and prints what shows.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Phone {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky and sent before launch, so the activity gets this state as soon
        // as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", Integer.getInteger("level", 50)).putExtra("scale", Integer.getInteger("scale", 100)));
        if (Boolean.getBoolean("plugged")) {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name the manifest's launch intent gives, so the harness
        // follows the manifest rather than naming a class itself.
        Activity main = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        System.out.println("screen: " + main.getClass().getSimpleName());
        System.out.println("text: " + ((TextView) main.findViewById(R.id.textView_battery)).getText());
        ImageView image = main.findViewById(R.id.imageView_battery);
        // With no drawable set, this prints none rather than looking up a shadow.
        System.out.println("image: " + (image.getDrawable() == null ? "none"
                : app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())));
        // Drains the recorded start requests one at a time. Each request is built and started so
        // that its foreground notification can be read.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = Robolectric.buildService((Class<Service>) Class.forName(started.getComponent().getClassName()), started).create().startCommand(0, 1).get();
            Notification notification = shadowOf(service).getLastForegroundNotification();
            System.out.println("service: " + service.getClass().getSimpleName() + ", notification "
                    + shadowOf(service).getLastForegroundNotificationId() + ": " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // Idling lets queued broadcasts and posted work run, so the activities they start are
        // recorded before the loop below drains them.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("opened: " + started + " " + started.getExtras());
        }
    }
}
