/*
 * Holds one account key as a compile-time string constant.
 */
package apps.prytex.io.config;

public class ZendeskAccountKey {
	public static final String ACCOUNT_KEY = "YOUR_ZENDESK_ACCOUNT_KEY";
}
