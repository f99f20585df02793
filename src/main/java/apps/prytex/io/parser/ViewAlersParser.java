/*
 * Turns a server reply for the new-alerts list into a TaskResult and refills the static
 * listOfAllViewAlerts, which other code reads directly after the call. parse picks a branch by
 * HTTP code. Only 200 or 2 reads alerts; every other code, and every JSON error, leaves the list
 * empty. For each JSON alert, readAlert builds one model: it reads the keys all alerts share, then
 * the keys of that alert's input_src. The text helper turns missing or empty host fields into
 * "Unknown".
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
 * Fills the shared list of new alerts from {"message":{"alerts":[..]}}. Each alert's id is its
 * index in listOfAllViewAlerts, which the adapter uses to reach it there. An empty 200 gives the
 * message "No data detected".
 */
public class ViewAlersParser implements BaseParser {
	/**
	 * Shared by every caller; each parse either rebuilds it from scratch or empties it, so it
	 * never mixes two replies.
	 */
	public static final ArrayList<MutedBlockedAlertsModel> listOfAllViewAlerts = new ArrayList<MutedBlockedAlertsModel>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			// The body is parsed before the code is checked, so a non-JSON body with any code ends
			// in the catch block.
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				// getJSONObject and getJSONArray throw when message or alerts is absent, so such a
				// reply goes to the catch block, which clears the list.
				JSONArray alerts = res.getJSONObject("message").getJSONArray("alerts");
				listOfAllViewAlerts.clear();
				for (int i = 0; i < alerts.length(); i++) {
					// A JSONException from readAlert stops the loop midway; the catch then empties
					// the partly filled list.
					MutedBlockedAlertsModel alert = readAlert(alerts.getJSONObject(i));
					// The id is the size before the add, so ids run 0,1,2 in reply order: the
					// third alert gets 2.
					alert.setAlertId(listOfAllViewAlerts.size());
					listOfAllViewAlerts.add(alert);
				}
				result.success(true);
				// An empty array still counts as success; only the message differs.
				result.message = listOfAllViewAlerts.isEmpty() ? "No data detected" : "success";
			} else if (httpCode == 409) {
				listOfAllViewAlerts.clear();
				// A 409 also marks the device offline in the global DMoatAlert flag.
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				listOfAllViewAlerts.clear();
				// optString gives "" when the reply has no message, leaving only the fixed text.
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				listOfAllViewAlerts.clear();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listOfAllViewAlerts.clear();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			// Set again because the exception can come from the JSONObject constructor, before the
			// code was stored.
			result.code = httpCode;
		}
		return result;
	}

	/**
	 * Reads one alert of the alert lists (new, muted, blocked). input_src is required; the other
	 * keys are read by source, and host texts that are missing or empty become "Unknown".
	 */
	static MutedBlockedAlertsModel readAlert(JSONObject jObj) throws JSONException {
		MutedBlockedAlertsModel alert = new MutedBlockedAlertsModel();
		// getString throws when input_src is missing, which fails the whole parse, not just this
		// alert.
		String source = jObj.getString("input_src");
		alert.setInput_src(source);
		// optInt, optString and optBoolean fall back to 0, "" and false for absent keys.
		alert.setEve_sec(jObj.optInt("eve_sec"));
		alert.setDescription(jObj.optString("description"));
		alert.setRecord_id(jObj.optString("record_id"));
		alert.setSeenStatus(jObj.optBoolean("seen"));
		// Sources match ignoring case; an unknown source keeps only the shared fields above.
		if (source.equalsIgnoreCase("cnctdhost")) {
			alert.setHostName(text(jObj, "hostname"));
			alert.setIp(text(jObj, "ip"));
			alert.setOS(text(jObj, "OS"));
			alert.setDeviceCategory(text(jObj, "device_category"));
			alert.setMacaddress(text(jObj, "macaddress"));
			// host_id is read raw, so an absent id stays "" rather than "Unknown".
			alert.setHostId(jObj.optString("host_id"));
		} else if (source.equalsIgnoreCase("ids")) {
			alert.setSrc_ip(jObj.optString("src_ip"));
			alert.setSrc_port(jObj.optString("src_port"));
			// The dest_ip value goes to setDesc_ip.
			alert.setDesc_ip(jObj.optString("dest_ip"));
			alert.setDest_port(jObj.optString("dest_port"));
			alert.setIdsBlockType(jObj.optString("blocktype"));
			alert.setSrcHostName(jObj.optString("src_hostname"));
		} else if (source.equalsIgnoreCase("flow")) {
			alert.setSlotId(jObj.optInt("slot_id"));
			alert.setFlowType(jObj.optString("type"));
			alert.setflowDetail(jObj.optString("detail"));
			JSONArray items = jObj.optJSONArray("alerts");
			// The arrays are assigned only when present, so the model's own defaults remain
			// otherwise.
			if (items != null)
				alert.flowAlertJsonArr = items;
			JSONArray ids = jObj.optJSONArray("record_ids_list");
			if (ids != null)
				alert.flowRecordIdsList = ids;
		} else if (source.equalsIgnoreCase("blockips")) {
			alert.setIp(text(jObj, "ip"));
		} else if (source.equalsIgnoreCase("sensor")) {
			alert.setCategory(jObj.optString("category"));
			alert.setSensorReading(jObj.optLong("reading"));
		} else if (source.equalsIgnoreCase("info")) {
			// The "type" key is stored as Info_type for info and update alerts, but as FlowType
			// for flow alerts.
			alert.setInfo_type(jObj.optString("type"));
			alert.setTimeOn(jObj.optInt("on"));
			alert.setTimeOff(jObj.optInt("off"));
		} else if (source.equalsIgnoreCase("update")) {
			alert.setInfo_type(jObj.optString("type"));
			alert.setVersion(jObj.optString("version"));
		}
		return alert;
	}

	private static String text(JSONObject jObj, String key) {
		String value = jObj.optString(key);
		return value.isEmpty() ? "Unknown" : value;
	}
}
