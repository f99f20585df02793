/*
 * Receives broadcasts that carry a PubNub result under the "data" extra, stores its alert through
 * DBClient and raises a status-bar notification. Alerts on an info channel that have no record id
 * get a random one before they are saved. The notification is rebuilt from every stored alert not
 * yet visited, so DBClient's contents drive both the inbox lines and the count. It always reuses
 * one notification id.
 */
package apps.prytex.io.db;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import apps.prytex.io.R;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.L;
import apps.prytex.io.pubnub.PubNubResult;

import java.util.List;
import java.util.Random;

public class PubNubDBReceiver extends BroadcastReceiver {

	public static final String GROUP_KEY_NOTIFICATIONS = "group_key_notifications";
	/**
	 * Shared by every notification posted here, so each new one replaces the previous one instead
	 * of stacking.
	 */
	public static final int GROUP_NOTIFICATION_ID = 7;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("data")) {
			PubNubResult pubNubAlert = (PubNubResult) bundle.get("data");
			// The random int becomes the record id as a string and may be negative, for example
			// "-48213"; alerts from other channels keep whatever id they arrived with.
			if (pubNubAlert.mAlert.getChannel() != null && pubNubAlert.mAlert.getChannel().startsWith("info_f") && (pubNubAlert.mAlert.getRecordId() == null || pubNubAlert.mAlert.getRecordId().length() == 0)) {
				pubNubAlert.mAlert.setRecordId("" + (new Random()).nextInt());
			}
			// An alert with a description is stored and notified for a logged-in user only.
			if ((pubNubAlert.mAlert.getDescription() != null)) {
				if (!UserManager.getInstance().isUserLoggedIn()) {
					Log.d("User", "Not logged In");
					return;
				}
				// Saving before showNotification matters, because the notification counts stored
				// alerts and so includes this one.
				DBClient.getInstance().saveNewAlert(pubNubAlert.mAlert);
				showNotification(context, pubNubAlert.mAlert);
			} else {
				L.d("Ignoring DB transaction coz no description was set");
			}
		}
	}


	public static void showNotification(Context context, DMoatAlert alert) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("prytex")
				.setContentText(alert.getDescription())
				.setLights(Color.BLUE, 500, 2000)
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// vibration
		long vibrate[] = {500, 500, 500};
		builder.setVibrate(vibrate);
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		// Every stored alert not visited adds one inbox line, so the expanded view lists all
		// unseen descriptions, not only the new one.
		List<DMoatAlert> alerts = DBClient.getInstance().getAllAlerts();
		int unseenCount = 0;
		for (DMoatAlert dbAlert : alerts) {
			if (!dbAlert.isVistedByUser()) {
				inboxStyle.addLine(dbAlert.getDescription());
				unseenCount++;
			}
		}
		// Overrides the text set in the builder: one unseen alert shows its description, while
		// three show "3 new alerts". Zero, when the new alert is already visited, shows "0 new
		// alerts".
		if (unseenCount == 1) {
			builder.setContentText(alert.getDescription());
		} else {
			builder.setContentText(unseenCount + " new alerts");
		}
		inboxStyle.setBigContentTitle("prytex");
		inboxStyle.setSummaryText("You have "+ unseenCount +" unseen alerts.");
		builder.setStyle(inboxStyle);
		Intent launchIntent = new Intent(context, DashBoardActivity.class);
		launchIntent.putExtra("alert", alert.getRecordId());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap opens the dashboard with the latest alert's record id.
		builder.setContentIntent(PendingIntent.getActivity(context, 0,
				launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(GROUP_NOTIFICATION_ID, builder.build());
	}

	public static void removeNotificaitonFromStatusBar(Context context, int notificationId) {
		NotificationManager nMgr = (NotificationManager)context.getApplicationContext().getSystemService
				(Context.NOTIFICATION_SERVICE);
		// Clears all of this app's notifications and then deletes every stored alert, so the next
		// summary counts unseen alerts from zero.
		nMgr.cancelAll();
		DBClient.getInstance().deleteAllAlerts();
	}

	private String appendUser(String channel) {
		// Joins the channel and the logged-in user's name with an underscore; for example, "ch"
		// and "u1" give "ch_u1".
		String newChannel = channel + "_" + UserManager.getInstance().getLoggedInUser().userName;
		return newChannel;
	}
}
