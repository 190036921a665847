/*
 * Stand-in for the swipe-back library that no registry serves: a small working replacement,
 * written from this app's callers, with only the members they call.
 */
package com.calnedor.hang.swipeback;

import android.app.Activity;
import android.os.Build;

public class Utils {

    /** Lets the screen beneath show while the activity slides away. */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
