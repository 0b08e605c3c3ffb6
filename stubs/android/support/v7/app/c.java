// Stand-in for the support library's activity base under the shrunk name the app calls;
// it hands the work on to android.app.Activity.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
    /** Requests a window feature, such as Window.FEATURE_NO_TITLE. */
    public boolean c(int featureId) {
        return requestWindowFeature(featureId);
    }
}
