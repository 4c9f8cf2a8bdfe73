/*
 * Stand-in for the JieCao video player library's utilities (fm.jiecao:jiecaovideoplayer 4.x, not
 * usable here: see JCMediaPlayerListener.java), under the library's names: the ones the first
 * commit's JCVideoPlayer and adapters use.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

public class JCUtils {

    /** A time in milliseconds as "mm:ss", or "h:mm:ss" from an hour up; "00:00" for none. */
    public static String stringForTime(int timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        int seconds = timeMs / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The Activity a (possibly wrapped) context belongs to, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The AppCompatActivity a (possibly wrapped) context belongs to, or null. */
    public static AppCompatActivity getAppCompActivity(Context context) {
        Activity activity = scanForActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }
}
