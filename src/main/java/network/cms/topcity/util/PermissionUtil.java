/*
 * Static helpers that check whether runtime permissions are granted and ask the system for them.
 * Results come back to the activity's permission-result callback, keyed by the request code passed
 * in.
 */
package network.cms.topcity.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * Request codes that callers pass to requestPermission so they can tell results apart in the
     * callback.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL = 10;
    public static final int MY_PERMISSIONS_REQUEST_SMS = 11;
    public static final int MY_PERMISSIONS_REQUEST_DOWNLOAD = 12;
    public static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 14;

    public static boolean isPermissionAllowed(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int MY_PERMISSIONS_REQUEST) {
        // Both branches make the same single-permission request with the caller's code, whatever
        // the rationale check returns.
        boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        if (isShow == false) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    MY_PERMISSIONS_REQUEST);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Stops at the first permission that is not granted. If there is one, it requests the whole
     * array, granted entries included, with code 0. For example, with CALL granted and SMS denied,
     * both are requested. An empty array requests nothing.
     */
    public static void checkPermissions(Activity activity, String[] permissionArgs) {
        int permissionCheck = 0;
        for (String permission : permissionArgs){
            if (!isPermissionAllowed(activity, permission)){
                permissionCheck = 1;
                break;
            }
        }

        if (permissionCheck == 1)
            ActivityCompat.requestPermissions(activity, permissionArgs, 0);
    }
}
