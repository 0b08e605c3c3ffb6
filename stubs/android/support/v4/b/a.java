// Stand-in for the support library's ContextCompat under the shrunk name the app calls.
package android.support.v4.b;

import android.content.Context;
import android.os.Process;

public class a {
    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
