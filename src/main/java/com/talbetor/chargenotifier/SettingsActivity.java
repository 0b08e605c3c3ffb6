/*
 * Shows the preference screen inflated from R.xml.preferences. The framework saves each edit to
 * the default shared preferences under that preference's key.
 */
package com.talbetor.chargenotifier;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from MainActivity's menu. It stores the alarm percentage, ringtone and
 * number in the default shared preferences that BatteryStatusService reads.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
