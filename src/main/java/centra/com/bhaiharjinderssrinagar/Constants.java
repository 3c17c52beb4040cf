package centra.com.bhaiharjinderssrinagar;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * Instance helper that keeps the last queried network state; the static checks below need only a
 * Context.
 */
public class Constants {
    /**
     * Preference key that Splash sets to true once the import into the local database finishes.
     */
    public static final String DATA_INSERTED_FROM_FIREBASE = "audiosinserteded6";
    ConnectivityManager connectivityManager;
    NetworkInfo info;

    /**
     * True on Wi-Fi (type 1) or mobile (type 0), false for any other type. With no active network
     * the info is null, the call throws, and the catch returns false.
     */
    public boolean checkConnection(Context context) {
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            this.info = activeNetworkInfo;
            boolean result = true;
            if (activeNetworkInfo.getType() == 1) {
                System.out.println(this.info.getTypeName());
                connected = true;
            }
            // For any network that is not mobile, the result falls back to the Wi-Fi flag set
            // above.
            if (this.info.getType() == 0) {
                System.out.println(this.info.getTypeName());
            } else {
                result = connected;
            }
            return result;
        } catch (Exception e) {
            System.out.println("Exception at network connection....." + e);
            return connected;
        }
    }

    public void centralToast(Context context, String str) {
        // Long-duration toast, centred (gravity 17) and offset 10px on each axis.
        Toast makeText = Toast.makeText(context, str, 1);
        makeText.setGravity(17, 10, 10);
        makeText.show();
    }

    /**
     * Only a missing package yields false; the returned package info is discarded.
     */
    public boolean appInstalledOrNot(Context context, String str) {
        try {
            context.getPackageManager().getPackageInfo(str, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void maxTheSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Sets the music stream (3) to its maximum without showing the volume UI (flags 0).
        audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
    }

    public static boolean isLocked(Context context) {
        boolean inKeyguardRestrictedInputMode = ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
        Log.e("ContentValues", "onCreate: lock status: " + inKeyguardRestrictedInputMode);
        return inKeyguardRestrictedInputMode;
    }

    /**
     * Compares the full process name exactly; a null process list counts as not running.
     */
    public static boolean isAppRunning(Context context, String str) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.processName.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false only when this package is listed in a foreground process (importance 100), or,
     * on older releases, when it owns the top task.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        boolean inBackground = true;
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.importance == 100) {
                    for (String str : runningAppProcessInfo.pkgList) {
                        if (str.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        } else {
            // Before API 21 only the single top task is inspected.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            ComponentName componentName = runningTasks.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                inBackground = false;
            }
        }
        return inBackground;
    }
}
