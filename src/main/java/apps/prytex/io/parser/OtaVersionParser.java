/*
 * Parses the OTA version reply with org.json. Only a 200 (or 2) writes AboutFragment's static
 * fields, so every other outcome leaves the last stored values in place.
 */
package apps.prytex.io.parser;

import apps.prytex.io.fragment.AboutFragment;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"message":{"installed_version","current_version"}} into AboutFragment's two version
 * texts.
 */
public class OtaVersionParser implements BaseParser {

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				// getJSONObject throws when message is missing or is not an object, which sends
				// the reply to the catch and leaves both fields unchanged.
				JSONObject versions = res.getJSONObject("message");
				// optString gives "" for a missing key, so {"message":{}} sets both versions to
				// "".
				AboutFragment.otaInstalledVersion = versions.optString("installed_version");
				AboutFragment.otaCurrentVersion = versions.optString("current_version");
				result.success(true);
				result.message = "success";
			} else if (httpCode == 409) {
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}
}
