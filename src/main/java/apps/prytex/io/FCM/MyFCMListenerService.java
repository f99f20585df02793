/*
 * Receives Firebase Cloud Messaging pushes, turns them into status-bar notifications and keeps the
 * device token current. A payload typed chat_notification opens UsersChatActivity when tapped and
 * is skipped while that screen is open; every other payload is appended to the shared
 * AuthenticationActivity.alertsList and opens DashBoardActivity. Both notification builders list
 * every stored alert in inbox style with a count summary, and post under id 0 on channel-01, so
 * each new notification replaces the previous one. removeNotificaitonFromStatusBar cancels them
 * and empties the list.
 */
package apps.prytex.io.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import apps.prytex.io.AgentChatActivity.UsersChatActivity;
import apps.prytex.io.R;
import apps.prytex.io.activity.AuthenticationActivity;
import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.util.SPManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;

public class MyFCMListenerService extends FirebaseMessagingService {
	String GROUP_KEY_WORK_EMAIL = "com.dmoat.app";
	private static final String TAG = "MyFCMListenerService";


	/**
	 * Topics subscribed on each new token, each prefixed with /topics/.
	 */
	private static final String[] TOPICS = { "global" };

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> extras = remoteMessage.getData();
		// Keys missing from the data map come back as null.
		String message = extras.get("message");
		String notificationType = extras.get("notification_type");

		// A chat message is notified only while UsersChatActivity is closed. Any message with
		// another or missing type takes the alert path.
		if (notificationType != null && notificationType.equalsIgnoreCase("chat_notification")) {
			if (UsersChatActivity.isChatOpen)
				return;
			String title = extras.get("title");
			String body = extras.get("message");
			Intent send_noti_full_intent = new Intent(this, UsersChatActivity.class);
			// CLEAR_TOP finishes any activities above an existing UsersChatActivity in the task.
			send_noti_full_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent notification_full_intent = PendingIntent.getActivity(this, 0, send_noti_full_intent, PendingIntent.FLAG_ONE_SHOT);
			showNotification(this,title, body, send_noti_full_intent, notification_full_intent);

		}else{
			sendNotification(message);

		}


	}

	/**
	 * Appends the alert text before building, so the new alert is included in the inbox lines and
	 * the count.
	 */
	private void sendNotification( String message) {
		AuthenticationActivity.alertsList.add(message);
		Intent intent = new Intent(this, DashBoardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
				PendingIntent.FLAG_ONE_SHOT);
		showNotification(this,message,intent);
	}

	/**
	 * Builds the alert notification with the fixed title Prytex; the inbox lists each stored
	 * alert, with a summary such as "You have 3 unseen alerts.", and the plain body is used only
	 * when the list is empty.
	 */
	private void showNotification(Context context, String body,
	 Intent intent) {
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		String CHANNEL_ID = "channel-01";

		// Channels are required from API 26; creating channel-01 again on later calls reuses the
		// existing channel rather than adding a second one.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = "Channel Name";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			mNotifyMgr.createNotificationChannel(mChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.mipmap.logo_transparent_pn) // notification icon
				.setContentTitle("Prytex")
				.setContentText(body); // body message

		builder.setVibrate(new long[]{500, 500, 500});
		NotificationCompat.InboxStyle inStyle = new NotificationCompat.InboxStyle();
		// Incremented once per added line, so it ends equal to alertsList.size().
		int notificationCount = 0;
		for (int i = 0; i < AuthenticationActivity.alertsList.size(); i++) {
			inStyle.addLine(AuthenticationActivity.alertsList.get(i));
			notificationCount++;
		}
		inStyle.setBigContentTitle("Prytex");

		if(notificationCount<1){
			builder.setContentText(body); // body message
		}else{
			inStyle.setSummaryText("You have " + notificationCount + " unseen alerts.");

		}

		builder.setStyle(inStyle);

		// Wraps intent in a one-entry task stack that becomes the tap action; FLAG_UPDATE_CURRENT
		// lets a matching earlier PendingIntent take the new extras.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		// Fixed id 0 replaces whatever notification this service posted last instead of adding
		// another.
		mNotifyMgr.notify(0, builder.build());


	}
	/**
	 * Removes all notifications from the status bar and clears the pending alerts.
	 *
	 * @param context the context
	 * @param actionId unused
	 */
	public static void removeNotificaitonFromStatusBar (Context context, int actionId) {
		// cancelAll removes every notification the app has posted, chat ones included, and
		// clearing the list resets the unseen count to zero.
		NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		AuthenticationActivity.alertsList.clear();
	}
	/**
	 * Chat variant: the caller supplies the title and the tap target, and priority is high; apart
	 * from that it lays out stored alerts the same way as the alert builder.
	 */
	public void showNotification(Context context, String title, String body,
								 Intent intent, PendingIntent notification_full_intent) {

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		String CHANNEL_ID = "channel-01";

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = "Channel Name";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			mNotifyMgr.createNotificationChannel(mChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.mipmap.app_icon)
				.setContentTitle(title)
				.setContentText(body)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				// sound, vibrate, lights and flag 0x10
				.setDefaults(23)
				.setContentIntent(notification_full_intent);
		builder.setVibrate(new long[]{500, 500, 500});
		NotificationCompat.InboxStyle inStyle = new NotificationCompat.InboxStyle();
		int notificationCount = 0;
		for (int i = 0; i < AuthenticationActivity.alertsList.size(); i++) {
			inStyle.addLine(AuthenticationActivity.alertsList.get(i));
			notificationCount++;
		}
		inStyle.setBigContentTitle("PARSL");

		if(notificationCount<1){
			builder.setContentText(body); // body message
		}else{
			inStyle.setSummaryText("You have " + notificationCount + " unseen alerts.");

		}

		builder.setStyle(inStyle);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		mNotifyMgr.notify(0, builder.build());


	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(this);
		Log.d("Token", token);

		try {
			UserManager.USER_TOKEN_PREFS = token;
			SPManager.setDeviceToken(getApplicationContext(), token);
			// Subscribe to topic channels
			subscribeTopics(token);

			// Set only when subscribeTopics returns without throwing, right after the subscription
			// requests are issued.
			sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.e("NEW_TOKEN", token);
	}
	/**
	 * Subscribes to the topics listed in TOPICS.
	 */
	private void subscribeTopics(String token) throws IOException {
		for (String topic : TOPICS) {
			// Each name gets the /topics/ prefix, e.g. global becomes /topics/global.
			FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic);
		}
	}
}
