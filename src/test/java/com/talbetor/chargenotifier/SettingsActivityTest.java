/*
 * Checks that the settings screen offers the three keys BatteryStatusService reads, and that
 * editing a preference writes straight to the default shared preferences. The percentage defaults
 * to 100 and is stored as text.
 */
package com.talbetor.chargenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void editsTheThreePreferencesTheServiceReads() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditTextPreference percentage = (EditTextPreference) activity.findPreference("pref_alarm_percentage");
        EditTextPreference number = (EditTextPreference) activity.findPreference("pref_alarm_number");
        assertEquals("100", percentage.getText());
        assertTrue(activity.findPreference("pref_alarm_ringtone") instanceof RingtonePreference);
        // setText saves at once, so the new values can be read back without leaving the screen.
        percentage.setText("80");
        number.setText("0500000000");
        assertEquals("80", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_alarm_percentage", null));
        assertEquals("0500000000", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_alarm_number", null));
    }
}
