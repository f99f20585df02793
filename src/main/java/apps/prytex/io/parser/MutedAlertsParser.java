/*
 * Parses the muted-alerts reply into listOfMutedAlerts, which is rebuilt on a 200 (or 2) and
 * emptied on every other status or malformed body. An empty 200 still counts as success, so
 * callers tell "nothing muted" from a failure by the message, not by isSuccess.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.MutedBlockedAlertsModel;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared list of muted alerts from {"message":{"alerts":[..]}}, each read as
 * ViewAlersParser reads new alerts. An empty 200 gives the message "No data detected".
 */
public class MutedAlertsParser implements BaseParser {
	public static final ArrayList<MutedBlockedAlertsModel> listOfMutedAlerts = new ArrayList<MutedBlockedAlertsModel>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				// Both lookups run before clear(), and a bad entry part-way through is caught and
				// the list cleared, so the list never holds part of a reply.
				JSONArray alerts = res.getJSONObject("message").getJSONArray("alerts");
				listOfMutedAlerts.clear();
				for (int i = 0; i < alerts.length(); i++) {
					listOfMutedAlerts.add(ViewAlersParser.readAlert(alerts.getJSONObject(i)));
				}
				result.success(true);
				result.message = listOfMutedAlerts.isEmpty() ? "No data detected" : "success";
			} else if (httpCode == 409) {
				listOfMutedAlerts.clear();
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				listOfMutedAlerts.clear();
				// success keeps its default false here.
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				listOfMutedAlerts.clear();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			// An empty body, which comes with code 0 when the server is unreachable, also lands
			// here because org.json rejects ""; code is set again because the throw can come
			// before the first assignment.
			e.printStackTrace();
			listOfMutedAlerts.clear();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}
}
