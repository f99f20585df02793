/*
 * Parses the pre-muted alerts reply and splits its entries by input_src into two shared lists,
 * which are always cleared together through clearLists. Flow entries keep their nested alert array
 * unparsed, while all other entries get source and destination IPs instead. A 200 (or 2) rebuilds
 * both lists; any other status or any JSON error leaves both empty.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.PreMutedAlertsModel;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared pre-muted lists from {"message":{"alerts":[..]}}: flow entries (with their
 * "alerts" items) go to listOfPreMutedFlowAlerts, all others to listOfPreMutedAlerts. When both
 * end up empty a 200 gives the message "No data detected".
 */
public class Pre_MutedAlertsParser implements BaseParser {
	public static final ArrayList<PreMutedAlertsModel> listOfPreMutedAlerts = new ArrayList<PreMutedAlertsModel>();
	public static final ArrayList<PreMutedAlertsModel> listOfPreMutedFlowAlerts = new ArrayList<PreMutedAlertsModel>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				JSONArray alerts = res.getJSONObject("message").getJSONArray("alerts");
				clearLists();
				for (int i = 0; i < alerts.length(); i++) {
					JSONObject jObj = alerts.getJSONObject(i);
					PreMutedAlertsModel alert = new PreMutedAlertsModel();
					// getString throws when input_src is missing, so a single such entry sends the
					// whole reply to the catch and empties both lists.
					String source = jObj.getString("input_src");
					alert.setInput_src(source);
					alert.setEve_sec(jObj.optInt("eve_sec"));
					alert.setDescription(jObj.optString("description"));
					// Case is ignored, so "FLOW" and "Flow" also go to the flow list.
					if (source.equalsIgnoreCase("flow")) {
						JSONArray items = jObj.optJSONArray("alerts");
						if (items != null)
							alert.flowAlertJsonArr = items;
						listOfPreMutedFlowAlerts.add(alert);
					} else {
						alert.setSrc_ip(jObj.optString("src_ip"));
						alert.setDest_ip(jObj.optString("dest_ip"));
						listOfPreMutedAlerts.add(alert);
					}
				}
				result.success(true);
				// The empty check covers both lists, so a reply holding only one flow entry still
				// gives "success".
				result.message = (listOfPreMutedAlerts.isEmpty() && listOfPreMutedFlowAlerts.isEmpty()) ? "No data detected" : "success";
			} else if (httpCode == 409) {
				clearLists();
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				clearLists();
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				clearLists();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			clearLists();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}

	/**
	 * Both clears sit in one place so that the two lists stay in step on every path.
	 */
	private static void clearLists() {
		listOfPreMutedAlerts.clear();
		listOfPreMutedFlowAlerts.clear();
	}
}
