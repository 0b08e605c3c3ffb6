// Stand-in for the support library's ActivityCompat under the shrunk name the app calls.
package android.support.v4.a;

import android.app.Activity;

public class a {
    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
