package apps.prytex.io.config;

import android.content.Context;

/**
 * Values shared across screens.
 */
public class Constants {
	/**
	 * The activity now in front; AboutFragment sets it.
	 */
	public static Context activityContext;
}
