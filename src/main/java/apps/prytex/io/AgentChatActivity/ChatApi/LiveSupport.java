/*
 * Builds JSON request bodies for the live-support chat endpoints and sends each through
 * HttpAsyncRequest with the parser that matches its endpoint. Each public method pairs a params
 * builder with a private sender: startChat with getParams, endChat with endChatParms, getUserChat
 * with getUserMessageParams and pushChat with pushMsgParams. Results reach the caller through the
 * listener, while the parsed body also lands in that parser's static field.
 */
package apps.prytex.io.AgentChatActivity.ChatApi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.HttpAsyncRequest;
import apps.prytex.io.network.HttpAsyncRequest.RequestType;
import apps.prytex.io.util.SPManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveSupport {
	/**
	 * Refreshed by every getParams call and read there for the app's version name.
	 */
	private static PackageInfo pInfo;
	/**
	 * These URLs are built once, when the class loads, from the BASE_URL value at that moment.
	 */
	private static final String urlStartChat = DashBoardActivity.BASE_URL + "/start/chat";
	private static final String urlEndChat = DashBoardActivity.BASE_URL + "/save/chat";
	private static final String URL_PUSH_USER_MSG = DashBoardActivity.BASE_URL + "/push/user/msg";
	private static final String URL_GET_USER_MSG = DashBoardActivity.BASE_URL + "/get/user/msgs";

	public static void startChat(@NonNull Context context, @NonNull String creatorId,
			@NonNull String creatorName, @NonNull String creatorEmail,
			@NonNull String creatorNamespace, @NonNull String deviceToken,
			@NonNull String deviceInfo, @NonNull AsyncTaskListener listener) {
		startChat(
				context,
				getParams(context, creatorId, creatorName, creatorEmail, creatorNamespace,
						deviceToken, deviceInfo), listener);
	}

	public static void endChat(@NonNull Context context,
			@NonNull String firebaseId, @NonNull AsyncTaskListener listener) {
		endChat(context, endChatParms(firebaseId), listener);

	}

	public static void getUserChat(@NonNull Context context,
			@NonNull String firebaseId, @NonNull AsyncTaskListener listener) {
		getUserMsg(context, getUserMessageParams(firebaseId), listener);
	}

	public static void pushChat(@NonNull Context context,
			@NonNull String firebaseId, @NonNull String msg,
			@NonNull String senderId,@NonNull String senderName, @NonNull AsyncTaskListener listener) {
		pushChatMsg(context, pushMsgParams(firebaseId, msg, senderId, senderName),
				listener);
	}

	/**
	 * Every private sender follows the same steps: log the body, attach it as JSON data, then
	 * execute, so the body is set before the request runs.
	 */
	private static void startChat(@NonNull Context context,
			@NonNull JSONObject data, @NonNull AsyncTaskListener listener) {
		Log.d("JSON==>", data.toString());
		HttpAsyncRequest request = new HttpAsyncRequest(context, urlStartChat,
				RequestType.JSONDATA, new StartChatParser(), listener);
		request.setJsonData(data);
		request.execute();
	}

	private static void endChat(@NonNull Context context,
			@NonNull JSONObject data, @NonNull AsyncTaskListener listener) {
		Log.d("JSON==>", data.toString());
		HttpAsyncRequest request = new HttpAsyncRequest(context, urlEndChat,
				RequestType.JSONDATA, new EndChatParser(), listener);
		request.setJsonData(data);
		request.execute();

	}

	private static void pushChatMsg(@NonNull Context context,
			@NonNull JSONObject data, @NonNull AsyncTaskListener listener) {
		Log.d("JSON==>", data.toString());
		HttpAsyncRequest request = new HttpAsyncRequest(context,
				URL_PUSH_USER_MSG, RequestType.JSONDATA,
				new PushUserChatParser(), listener);
		request.setJsonData(data);
		request.execute();

	}

	private static void getUserMsg(@NonNull Context context,
			@NonNull JSONObject data, @NonNull AsyncTaskListener listener) {
		Log.d("JSON==>", data.toString());
		HttpAsyncRequest request = new HttpAsyncRequest(context,
				URL_GET_USER_MSG, RequestType.JSONDATA,
				new GetUserMessagesParser(), listener);
		request.setJsonData(data);
		request.execute();
	}

	/**
	 * Assembles the start-chat body with creator fields at the top level, phone as an empty
	 * string, device details nested under creater_device_info, and the token stored in SPManager
	 * as creator_device_token. A JSONException is only printed, and the object built so far is
	 * returned.
	 */
	private static JSONObject getParams(@NonNull Context context,
			@NonNull String creatorId, @NonNull String creatorName,
			@NonNull String creatorEmail, @NonNull String creatorNamespace,
			@NonNull String deviceToken, @NonNull String deviceInfo) {

		try {
			// Looked up on every call; on NameNotFoundException the previous pInfo value stays in
			// place.
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Large and xlarge screen buckets both count as tablet.
		String deviceType = isTablet(context) ? "tablet" : "mobile";
		JSONObject deviceDataJson = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("app_id","prytex_sw");
			jsonData.put("creator", creatorId);
			jsonData.put("creator_name", creatorName);
			jsonData.put("phone", "");
			jsonData.put("creator_email", creatorEmail);
			jsonData.put("creator_namespace", creatorNamespace);

			deviceDataJson.put("device_version", pInfo.versionName);
			deviceDataJson.put("device_version", pInfo.versionName);
			deviceDataJson.put("device_os", "Android");
			deviceDataJson.put("device_name", Build.MODEL);
			deviceDataJson.put("device_manufacturar", Build.MANUFACTURER);
			deviceDataJson.put("device_type", deviceType);

			jsonData.put("creator_device_token", SPManager.getDeviceToken(context));
			jsonData.put("creater_device_info", deviceDataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonData;
	}

	/**
	 * Only the screen-size bucket matters here, not density or orientation.
	 */
	public static boolean isTablet(Context context) {
		// Masks screenLayout down to its size bits before comparing; a large-bucket device gives
		// false here and true on the next line.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * Body is {"firebase_id": id} with no data wrapper, unlike the fetch and push bodies.
	 */
	private static JSONObject endChatParms(@NonNull String firebaseId) {
		JSONObject data = new JSONObject();

		try {
			data.put("firebase_id", firebaseId);
			return data;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Produces {"data":{"firebase_id":id}}; on a JSONException the outer object may come back
	 * empty.
	 */
	private static JSONObject getUserMessageParams(@NonNull String firebaseId) {
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("firebase_id", firebaseId);
			params.put("data", data);
			return params;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Nests the sender, chat id, text and timestamp under a data key, as the fetch body does.
	 */
	private static JSONObject pushMsgParams(@NonNull String firebaseId,
			@NonNull String msg, @NonNull String senderId, @NonNull String senderName) {
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("sender_id", senderId);
			data.put("sender_name", senderName);
			data.put("firebase_id", firebaseId);
			data.put("sender_msg", msg);
			data.put("send_by", "client");
			// Unix time in whole seconds; integer division drops the milliseconds, e.g. 12345 ms
			// becomes 12.
			data.put("msg_timestamp", System.currentTimeMillis() / 1000);
			params.put("data", data);
			return params;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

}
