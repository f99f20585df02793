/*
 * Parses the sensor reply by handing each array element to Gson, which fills every key that
 * matches a SensorDataModel field and ignores the rest. listOfSensorData is rebuilt on a 200 (or
 * 2) and emptied on every other status or malformed body.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.SensorDataModel;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared sensor readings from {"message":[{eve_sec, temperature, humidity, coppm, ..}]},
 * in reply order (the newest first). Keys are the SensorDataModel field names.
 */
public class SensorDataParser implements BaseParser {
	public static final ArrayList<SensorDataModel> listOfSensorData = new ArrayList<SensorDataModel>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				JSONArray readings = res.getJSONArray("message");
				listOfSensorData.clear();
				// One Gson instance serves the whole loop; each element is turned back into text
				// because Gson reads JSON text, not org.json objects.
				Gson gson = new Gson();
				for (int i = 0; i < readings.length(); i++) {
					listOfSensorData.add(gson.fromJson(readings.getJSONObject(i).toString(), SensorDataModel.class));
				}
				result.success(true);
				result.message = "success";
			} else if (httpCode == 409) {
				listOfSensorData.clear();
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				listOfSensorData.clear();
				// success keeps its default false.
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				listOfSensorData.clear();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			// Also reached for "" (code 0, server unreachable); code is set again because the
			// throw can come before it is first assigned.
			e.printStackTrace();
			listOfSensorData.clear();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}
}
