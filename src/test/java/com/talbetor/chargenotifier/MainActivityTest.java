/*
 * Robolectric tests of MainActivity: the battery display, the SMS permission request, the
 * interstitial shown on back and the settings menu. Battery state arrives as a sticky
 * ACTION_BATTERY_CHANGED broadcast, so an activity that registers later still gets the last value.
 * The looper is idled so delivery happens before the asserts. The ads classes come from the stubs,
 * so an interstitial is ready as soon as it is loaded and closes as soon as it is shown.
 */
package com.talbetor.chargenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * ChargingMonitorTest uses this too; the broadcast is sticky, so receivers registered after
     * this call also get the value.
     */
    static void sendBattery(int level, int scale) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the battery image's drawable was created from, which tells which
     * band drawable is shown.
     */
    private static int band(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView_battery)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsChargeAsTextToastAndBandWhileVisible() {
        // Level 37 of scale 50 is 74%, so the text uses level*100/scale and not the raw level.
        sendBattery(37, 50);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView text = activity.findViewById(R.id.textView_battery);
        assertEquals("نسبة شحن الهاتف: 74%", text.getText().toString());
        assertEquals("Percentage: 74", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.b15, band(activity));
        // The bands are five points wide, counted upward: 5 shows b1, 6 shows b2, 74 shows b15 and
        // 100 shows b20. A level of 0 also shows b20.
        int[][] edges = {{5, R.drawable.b1}, {6, R.drawable.b2}, {100, R.drawable.b20}, {0, R.drawable.b20}};
        for (int[] edge : edges) {
            sendBattery(edge[0], 100);
            assertEquals("at " + edge[0], edge[1], band(activity));
        }
        // The last edge left the text at 0%; once stopped, the activity must ignore the 50%
        // broadcast, so the text stays at 0%.
        controller.pause().stop();
        sendBattery(50, 100);
        assertEquals("نسبة شحن الهاتف: 0%", text.getText().toString());
    }

    @Test
    public void asksForSmsPermissionAndWarnsOnlyOnDenial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 200 identifies the SMS request when the result comes back to
        // onRequestPermissionsResult.
        assertEquals(200, request.requestCode);
        assertEquals("android.permission.SEND_SMS", request.requestedPermissions[0]);
        // A grant must stay silent; only a denial shows the warning toast.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("يجب تفعيل صلاحية إرسال الرسائل القصيرة لإرسال رسائل التنبيه", ShadowToast.getTextOfLatestToast());

        // Once the permission is already granted, a new activity must not ask for it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void backShowsLoadedInterstitialAndFinishesWhenItCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stub's loadAd marks the ad loaded at once, so it is ready when setup returns.
        assertTrue(activity.interstitialAd.isLoaded());
        // Back must show the ad; the stub's show closes it through the listener, whose onAdClosed
        // must finish the activity.
        activity.onBackPressed();
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());

        MainActivity noAd = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh interstitial that was never loaded replaces the loaded one, so back must finish
        // the activity without showing an ad.
        noAd.interstitialAd = new InterstitialAd(noAd);
        noAd.onBackPressed();
        assertTrue(noAd.isFinishing());
    }

    @Test
    public void settingsMenuItemOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performIdentifierAction returns true only when some handler takes the item.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_settings, 0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
