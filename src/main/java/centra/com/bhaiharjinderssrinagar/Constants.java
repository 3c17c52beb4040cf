/*
 * Helper checks that query Android system services for network type, installed packages, music
 * volume, lock state, running processes and whether this app is in the foreground. Every method
 * takes a caller-supplied Context and reads the service it needs on each call. Only
 * checkConnection keeps state: it stores the connectivity manager and the latest network info on
 * the instance, so a shared instance holds whatever the last call saw. The static methods need no
 * instance. DATA_INSERTED_FROM_FIREBASE is the shared-preference key that Splash sets to true once
 * its database inserts finish.
 */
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
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

public class Constants {
    /**
     * Used as a SharedPreferences key, so changing it makes previously stored flags unreadable
     * under the new name.
     */
    public static final String DATA_INSERTED_FROM_FIREBASE = "audiosinserteded6";
    /**
     * Both fields are overwritten on every checkConnection call and are read only by that method.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo info;

    /**
     * True on Wi-Fi or mobile, false for any other type. With no active network
     * the info is null, the call throws, and the catch returns false.
     */
    public boolean checkConnection(Context context) {
        boolean connected = false;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            this.info = connectivityManager.getActiveNetworkInfo();
            // result starts true so the mobile branch keeps it, while every other type replaces it
            // with connected, which only the Wi-Fi branch sets.
            boolean result = true;
            if (this.info.getType() == ConnectivityManager.TYPE_WIFI) {
                System.out.println(this.info.getTypeName());
                connected = true;
            }
            if (this.info.getType() == ConnectivityManager.TYPE_MOBILE) {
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
        // Long-duration toast, centred and offset 10px on each axis.
        Toast makeText = Toast.makeText(context, str, Toast.LENGTH_LONG);
        makeText.setGravity(Gravity.CENTER, 10, 10);
        makeText.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * mapped to false; the GET_ACTIVITIES flag only affects the returned info, which is discarded.
     */
    public boolean appInstalledOrNot(Context context, String str) {
        try {
            context.getPackageManager().getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void maxTheSound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to its maximum without showing the volume UI (flags 0).
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Reports whether the keyguard restricts input and logs the value at error level under the tag
     * "ContentValues".
     */
    public static boolean isLocked(Context context) {
        boolean inKeyguardRestrictedInputMode = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        Log.e("ContentValues", "onCreate: lock status: " + inKeyguardRestrictedInputMode);
        return inKeyguardRestrictedInputMode;
    }

    /**
     * Matches process names exactly and case-sensitively; a null process list from the system
     * yields false.
     */
    public static boolean isAppRunning(Context context, String str) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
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
     * Returns false only when this package is listed in a foreground process, or,
     * on older releases, when it owns the top task.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean inBackground = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // The loop does not stop at a match, but once inBackground is false nothing
                    // sets it back to true.
                    for (String str : runningAppProcessInfo.pkgList) {
                        if (str.equals(context.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
        } else {
            // Only the single most recent task is requested, and its top activity's package is
            // compared with this app's package.
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                inBackground = false;
            }
        }
        return inBackground;
    }
}
