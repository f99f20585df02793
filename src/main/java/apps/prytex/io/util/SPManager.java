package apps.prytex.io.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the "sp_manager" preferences file.
 */
public class SPManager {
    private static final String PREFS = "sp_manager";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String TERMS_SERVICES_STATUS = "terms_services_status";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The push (FCM) token of this device.
     */
    public static void setDeviceToken(Context context, String token) {
        prefs(context).edit().putString(DEVICE_TOKEN, token).apply();
    }

    /**
     * The stored push token, "" before one arrives.
     */
    public static String getDeviceToken(Context context) {
        return prefs(context).getString(DEVICE_TOKEN, "");
    }

    public static void setTermsServicesStatus(Context context, boolean status) {
        prefs(context).edit().putBoolean(TERMS_SERVICES_STATUS, status).apply();
    }
}
