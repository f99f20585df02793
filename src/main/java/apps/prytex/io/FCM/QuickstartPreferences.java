/*
 * Preference key constants; MyFCMListenerService sets SENT_TOKEN_TO_SERVER true after handling a
 * new token.
 */
package apps.prytex.io.FCM;

public class QuickstartPreferences {

	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
