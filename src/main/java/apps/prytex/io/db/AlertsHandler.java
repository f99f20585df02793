/*
 * Keeps one lazily created PubNub events listener that only logs each message it receives. On
 * onDestroy it unsubscribes itself from four channels, each named by a fixed prefix joined to the
 * logged-in user's namespace.
 */
package apps.prytex.io.db;

import android.content.Context;

import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.L;
import apps.prytex.io.pubnub.PubNubHandler;
import apps.prytex.io.pubnub.PubNubResult;

public class AlertsHandler implements PubNubHandler.PubnubEventsListener {

	private final Context context;
	private static AlertsHandler instance;


	private AlertsHandler(Context context) {
		this.context = context;
	}

	/**
	 * The context given on the first call is kept, and contexts passed to later calls are ignored.
	 */
	public static AlertsHandler getInstance(Context context) {
		if (instance == null) {
			instance = new AlertsHandler(context);
		}
		return instance;
	}

	@Override
	public void onMessage(PubNubResult alert) {
		L.d("AlertsHandler: message:: " + alert);
	}

	public void onDestroy() {
		// Needs a logged-in user, because each channel name reads its namespace; for example,
		// namespace "n1" gives "sensoralert_fn1".
		PubNubHandler.getInstance().unsubscribe("sensoralert_f" + UserManager.getInstance().getLoggedInUser().nameSpace, this);
		PubNubHandler.getInstance().unsubscribe("ids_f" + UserManager.getInstance().getLoggedInUser().nameSpace, this);
		PubNubHandler.getInstance().unsubscribe("flow_f" + UserManager.getInstance().getLoggedInUser().nameSpace, this);
		PubNubHandler.getInstance().unsubscribe("cnctdhostalert_f" + UserManager.getInstance().getLoggedInUser().nameSpace, this);
	}
}
