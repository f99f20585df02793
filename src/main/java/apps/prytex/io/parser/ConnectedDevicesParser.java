/*
 * Turns the device-list reply into ConnectedDeviceList objects and publishes three kinds of shared
 * state: the list, the isDevicesListReceived flag, and the online flag with the device count. The
 * flag is cleared at the start of every parse and set only after a 200 (or 2) has been read in
 * full, so seeing true means the list matches the last reply. Every non-success path, malformed
 * JSON included, ends with an empty list.
 */
package apps.prytex.io.parser;

import apps.prytex.io.fragment.DashBoardFragment;
import apps.prytex.io.model.ConnectedDeviceList;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared device list from {"message":[{hostname, ip, OS, macaddress, device_category,
 * eve_sec, hostid, parameters, record_id, username, ports, default_passwords}]}. A 200 also marks
 * the box online and stores the device count on DashBoardFragment. Missing or empty texts become
 * "Unknown".
 */
public class ConnectedDevicesParser implements BaseParser {
	/**
	 * True only from a fully read 200 reply until the next call to parse.
	 */
	public static boolean isDevicesListReceived = false;
	/**
	 * Static and final: adapters hold this list, so it is cleared and refilled in place.
	 */
	public static final ArrayList<ConnectedDeviceList> listOfConnetcedDevice = new ArrayList<ConnectedDeviceList>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		isDevicesListReceived = false;
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				JSONArray devices = res.getJSONArray("message");
				listOfConnetcedDevice.clear();
				for (int i = 0; i < devices.length(); i++) {
					JSONObject jObj = devices.getJSONObject(i);
					ConnectedDeviceList device = new ConnectedDeviceList();
					device.setHostName_cd(text(jObj, "hostname"));
					device.setIp_cd(text(jObj, "ip"));
					device.setOs_cd(text(jObj, "OS"));
					device.setMacAddress_cd(text(jObj, "macaddress"));
					device.setdeviceCategory(text(jObj, "device_category"));
					device.setUserName(text(jObj, "username"));
					device.setHostId_cd(text(jObj, "hostid"));
					device.setParametrs_cd(text(jObj, "parameters"));
					device.setRecord_id(text(jObj, "record_id"));
					// optInt gives 0 when eve_sec is missing.
					device.setEveSec_cd(jObj.optInt("eve_sec"));
					// ports and default_passwords are kept as raw arrays; when a key is absent,
					// the device keeps whatever value the model set.
					JSONArray ports = jObj.optJSONArray("ports");
					if (ports != null)
						device.jsonArrayPorts = ports;
					JSONArray passwords = jObj.optJSONArray("default_passwords");
					if (passwords != null)
						device.jsonArrayDefaultPasswords = passwords;
					listOfConnetcedDevice.add(device);
				}
				isDevicesListReceived = true;
				DMoatAlert.isDmoatOnline = true;
				// Only a 200 updates the count; the other branches leave the previous count in
				// place.
				DashBoardFragment.ConnectedDevicesCount = listOfConnetcedDevice.size();
				result.success(true);
				result.message = "success";
			} else if (httpCode == 409) {
				listOfConnetcedDevice.clear();
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				listOfConnetcedDevice.clear();
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				listOfConnetcedDevice.clear();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listOfConnetcedDevice.clear();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}

	/**
	 * optString yields "" for a missing key and turns numbers into text, so {"hostid":12} gives
	 * "12", while {"ip":""} or a reply with no "ip" gives "Unknown".
	 */
	private static String text(JSONObject jObj, String key) {
		String value = jObj.optString(key);
		return value.isEmpty() ? "Unknown" : value;
	}
}
