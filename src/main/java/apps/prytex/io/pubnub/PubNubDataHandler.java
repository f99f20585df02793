package apps.prytex.io.pubnub;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apps.prytex.io.db.AlertsHandler;
import apps.prytex.io.db.PubNubDBReceiver;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.L;
import apps.prytex.io.util.SPManager;

import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.push.PNPushRemoveAllChannelsResult;

import java.util.ArrayList;

/**
 * Subscribes the logged-in user's channels and re-broadcasts every message on the
 * LocalBroadcastManager with the channel as action and the PubNubResult as extra "data", where
 * PubNubDBReceiver and the PubNubBaseFragment screens pick it up on the main thread. The channel
 * names are remembered at start, so stop works after logout.
 */
public class PubNubDataHandler implements PubNubHandler.PubnubEventsListener {
	private static PubNubDataHandler instance;
	private final Context context;
	private final ArrayList<String> channels = new ArrayList<>();
	private final ArrayList<String> alertChannels = new ArrayList<>();
	private PubNubDBReceiver dbReceiver;

	private PubNubDataHandler(Context context) {
		this.context = context;
	}

	public static synchronized PubNubDataHandler getInstance(Context context) {
		if (instance == null) {
			instance = new PubNubDataHandler(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void start() {
		if (!channels.isEmpty()) {
			return;
		}
		String ns = UserManager.getInstance().getLoggedInUser().nameSpace;
		alertChannels.add("sensoralert_f" + ns);
		alertChannels.add("ids_f" + ns);
		alertChannels.add("flow_f" + ns);
		alertChannels.add("cnctdhostalert_f" + ns);
		channels.add("info_f" + ns);
		channels.add("netconfig_f" + ns);
		channels.addAll(alertChannels);
		channels.add("blocked_f" + ns);

		IntentFilter filter = new IntentFilter();
		for (String channel : channels) {
			filter.addAction(channel);
			PubNubHandler.getInstance().subscribe(channel, this);
		}
		for (String channel : alertChannels) {
			PubNubHandler.getInstance().subscribe(channel, AlertsHandler.getInstance(context));
		}
		dbReceiver = new PubNubDBReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(dbReceiver, filter);
	}

	public synchronized void stop() {
		for (String channel : alertChannels) {
			PubNubHandler.getInstance().unsubscribe(channel, AlertsHandler.getInstance(context));
		}
		for (String channel : channels) {
			PubNubHandler.getInstance().unsubscribe(channel, this);
		}
		alertChannels.clear();
		channels.clear();
		if (dbReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(dbReceiver);
			dbReceiver = null;
		}
	}

	/**
	 * Called on the PubNub thread; LocalBroadcastManager delivers on the main thread.
	 */
	@Override
	public void onMessage(PubNubResult result) {
		Intent intent = new Intent(result.channel);
		intent.putExtra("data", result);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Removes this device's FCM token from PubNub mobile push. Nothing to remove before getInstance.
	 */
	public static void unsubPushNotificaations() {
		if (instance == null) {
			return;
		}
		PubNubHandler.getInstance().pubnub.removeAllPushNotificationsFromDeviceWithPushToken()
				.pushType(PNPushType.FCM)
				.deviceId(SPManager.getDeviceToken(instance.context))
				.async(new PNCallback<PNPushRemoveAllChannelsResult>() {
					@Override
					public void onResponse(PNPushRemoveAllChannelsResult result, PNStatus status) {
						L.d("Push registration removed, error: " + status.isError());
					}
				});
	}
}
