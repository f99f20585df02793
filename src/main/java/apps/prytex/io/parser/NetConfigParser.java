/*
 * Parses the network-settings reply with org.json and maps its net_config object onto NetConfig
 * with Gson. netConfigObj is reset before anything else, so after any call it holds either this
 * reply's settings or null.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.NetConfig;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the box's network settings from {"message":{"net_config":{..}}} into netConfigObj, which
 * stays null when the reply holds none.
 */
public class NetConfigParser implements BaseParser {
	public static NetConfig netConfigObj;

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		// Reset first so that a failed or non-200 reply cannot leave earlier settings in place.
		netConfigObj = null;
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				JSONObject message = res.optJSONObject("message");
				// A 200 without message or net_config, e.g. {"message":{}}, still succeeds, with
				// netConfigObj null.
				JSONObject config = message == null ? null : message.optJSONObject("net_config");
				if (config != null)
					netConfigObj = new Gson().fromJson(config.toString(), NetConfig.class);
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
			// Reached for "" (code 0) and for malformed JSON; code is set again because the throw
			// can come before it is first assigned.
			e.printStackTrace();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}
}
