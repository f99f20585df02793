package apps.prytex.io.network;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class L {
    private static final String TAG = "Prytex";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
