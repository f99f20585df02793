package apps.prytex.io.pubnub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import apps.prytex.io.model.UserManager;

/**
 * Keeps the live-message subscription alive apart from any screen. DashBoardActivity starts it;
 * logout stops it.
 */
public class PubNubBackgroundService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (UserManager.getInstance().isUserLoggedIn()) {
			PubNubDataHandler.getInstance(getApplicationContext()).start();
		} else {
			stopSelf();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		PubNubDataHandler.getInstance(getApplicationContext()).stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
