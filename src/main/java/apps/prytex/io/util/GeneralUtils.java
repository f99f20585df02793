package apps.prytex.io.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Network state, time-of-day comparison and temperature conversion.
 */
public class GeneralUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Both texts are times of day ("09:05" or "9:5"); true only when end is strictly later than
     * start. Equal, earlier or unreadable times give false.
     */
    public static boolean dateComparison(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            return format.parse(end).after(format.parse(start));
        } catch (ParseException e) {
            return false;
        }
    }

    public static float celciusToFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }
}
