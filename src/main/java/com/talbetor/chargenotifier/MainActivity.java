/*
 * Main screen. From onStart to onStop it listens to battery broadcasts, shows the percentage as
 * text and as a toast, and picks one of twenty battery images, each covering 5 percent. It loads a
 * banner ad and an interstitial; back shows the interstitial when it is ready, and the activity
 * finishes when it closes, or at once when it isn't ready. It asks for the SEND_SMS permission
 * that AlarmReceiver needs, and the menu opens SettingsActivity.
 */
package com.talbetor.chargenotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    private static final String tag = MainActivity.class.getSimpleName();
    /**
     * Created and loaded in onCreate, then checked in onBackPressed.
     */
    InterstitialAd interstitialAd;
    private TextView batteryText;
    private ImageView batteryImage;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            // Same integer scaling as the service: level 45 with scale 50 gives 4500 / 50 = 90.
            int percentage = (level * 100) / intent.getIntExtra("scale", -1);
            // Shown on every broadcast, including the sticky one delivered on each onStart.
            Toast.makeText(context, "Percentage: " + percentage, Toast.LENGTH_SHORT).show();
            MainActivity.this.batteryText.setText("نسبة شحن الهاتف: " + percentage + "%");

            // Each range (5k-5, 5k] maps to drawable bk: 37 falls in (35, 40] and picks b8, and
            // 100 picks b20. A value of 0 or below matches no branch and leaves the current image
            // unchanged.
            if (percentage > 0 && percentage <= 5 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b1);
            }
            else if (percentage > 5 && percentage <= 10 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b2);
            }
            else if (percentage > 10 && percentage <= 15 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b3);
            }
            else if (percentage > 15 && percentage <= 20 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b4);
            }
            else if (percentage > 20 && percentage <= 25 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b5);
            }
            else if (percentage > 25 && percentage <= 30 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b6);
            }
            else if (percentage > 30 && percentage <= 35 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b7);
            }
            else if (percentage > 35 && percentage <= 40 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b8);
            }
            else if (percentage > 40 && percentage <= 45 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b9);
            }
            else if (percentage > 45 && percentage <= 50 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b10);
            }
            else if (percentage > 50 && percentage <= 55 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b11);
            }
            else if (percentage > 55 && percentage <= 60 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b12);
            }
            else if (percentage > 60 && percentage <= 65 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b13);
            }
            else if (percentage > 65 && percentage <= 70 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b14);
            }
            else if (percentage > 70 && percentage <= 75 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b15);
            }
            else if (percentage > 75 && percentage <= 80 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b16);
            }
            else if (percentage > 80 && percentage <= 85 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b17);
            }
            else if (percentage > 85 && percentage <= 90 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b18);
            }
            else if (percentage > 90 && percentage <= 95 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b19);
            }
            else if (percentage > 95 && percentage <= 100 ) {
                MainActivity.this.batteryImage.setImageResource(R.drawable.b20);
            }
        }
    };

    /**
     * Builds a fresh request each time; onCreate is the only caller, so the interstitial is loaded
     * once per activity instance.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Super is never called. If the ad isn't loaded yet, back finishes at once; otherwise
        // finishing waits for the ad to close.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.batteryText = findViewById(R.id.textView_battery);
        this.batteryImage = findViewById(R.id.imageView_battery);
        // Initialization comes before the first ad request below.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // This listener's onAdClosed() is the only place that finishes the activity after the
        // branch in onBackPressed that calls show().
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MainActivity.this.finish();
            }
        });
        // Preloaded here so it has time to be ready by the time back is pressed.
        requestAd();
        // AlarmReceiver needs SEND_SMS for sendTextMessage. On API 23 and up it must be granted at
        // runtime, and request code 200 is matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.SEND_SMS"}, 200);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Activity's default returns true, so the inflated menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                // The settings item is consumed here; every other item falls through to super.
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty grantResults means the request was interrupted, and nothing is shown. A
                // denial shows a long toast explaining that SMS alerts need the permission, and
                // the request is not repeated.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "يجب تفعيل صلاحية إرسال الرسائل القصيرة لإرسال رسائل التنبيه", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onStart() {
        // BATTERY_CHANGED is sticky, so registering delivers the current level right away and the
        // display is filled each time the screen starts.
        registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Paired with onStart, so the receiver only runs while the screen is visible and isn't
        // left registered after it stops.
        unregisterReceiver(this.batteryReceiver);
        super.onStop();
    }
}
