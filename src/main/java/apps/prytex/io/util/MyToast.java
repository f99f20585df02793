package apps.prytex.io.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class MyToast {

    /**
     * Shows message briefly; does nothing without a context.
     */
    public static void showMessage(Context context, String message) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
