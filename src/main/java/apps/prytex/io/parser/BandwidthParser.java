/*
 * Builds two static lists of BandWidth models from one reply. listOfProtocolDevices comes from the
 * 24-hour traffic stats and listOfProtocolDevicesCurrentHour from the one-hour stats, with
 * setCurrent marking which window each entry came from. Both arrays are read before either list is
 * touched. Each entry converts bytes to megabytes with a 0.1 MB floor and two-decimal rounding,
 * and zero-usage hosts are skipped. Each list is sorted by usage, largest first. 409, unexpected
 * statuses and JSON failures clear both lists, while 503 leaves them as they were.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.BandWidth;
import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandwidthParser implements BaseParser {
	BandWidth bandwidthModal;
	JSONObject jObj;
	JSONObject jObjCur;
	/**
	 * Both final lists are emptied and refilled in place rather than reassigned.
	 */
	public static final ArrayList<BandWidth> listOfProtocolDevices = new ArrayList<BandWidth>();
	public static final ArrayList<BandWidth> listOfProtocolDevicesCurrentHour = new ArrayList<BandWidth>();
	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code=httpCode;
			// set transaction as success
			if(result.code==200 || result.code==2){
			// Both arrays are required; if either is missing, the catch block empties both lists.
			JSONArray json_msg = res.getJSONArray("message_trafficstats_24hour");
			JSONArray json_msg_hour = res.getJSONArray("message_trafficstats_1hour");
			result.success(true);
			result.code=httpCode;
			result.message="success";
			// An empty 24-hour array clears that list and sets the message, but the result stays
			// successful and the hourly array is still processed.
			if(json_msg.length()>0)
			{
				listOfProtocolDevices.clear();
				for (int i = 0; i < json_msg.length(); i++) {
					jObj = json_msg.getJSONObject(i);

					bandwidthModal = new BandWidth();
					long totalUsageInBytesInTwentyFourHours = jObj.getLong("totalusage");
					if(totalUsageInBytesInTwentyFourHours!=0)
					{
						// 1536000 bytes is 1.46484375 MB, which is formatted as "1.46" and stored
						// as 1.46f; anything at or below 0.1 MB is stored as 0.1.
						Double totalUsageInMB = new Double(totalUsageInBytesInTwentyFourHours/1048576D);
						if(totalUsageInMB<=0.1)
							totalUsageInMB=0.1;
						float totalUsageInMBFloat = Float.parseFloat(String.format(Locale.US,"%.2f",totalUsageInMB));
						bandwidthModal.setTotalUsage(totalUsageInMBFloat);
						bandwidthModal.setHostIP(jObj.getString("hostip"));
						// Each entry also needs hostid, and a missing one throws into the catch
						// block.
						bandwidthModal.setHostID(jObj.getString("hostid"));
						String hostName=jObj.getString("hostname");
						if(hostName.equalsIgnoreCase("") || hostName.equalsIgnoreCase("None"))
							bandwidthModal.setHostName("Unknown");
						else
						 bandwidthModal.setHostName(hostName);
						bandwidthModal.setHostOS(jObj.getString("parameters"));
						bandwidthModal.setProtocolsList(jObj.getString("protocols"));
						// false marks the 24-hour window; the hourly loop sets true.
						bandwidthModal.setCurrent(false);
						listOfProtocolDevices.add(bandwidthModal);
					}
				}
				Collections.sort(listOfProtocolDevices, new DateComparator());
			}
			else {
				result.message = "No bandwidth stat received";
				listOfProtocolDevices.clear();
			}

			// result.message ends as "No bandwidth stat received" if either array was empty, and
			// as "success" otherwise.
			if(json_msg_hour.length()>0)
			{
				listOfProtocolDevicesCurrentHour.clear();
				for (int i = 0; i < json_msg_hour.length(); i++) {
					jObjCur = json_msg_hour.getJSONObject(i);

					bandwidthModal = new BandWidth();
					long totalUsageInBytesInOneHours = jObjCur.getLong("totalusage");
					if(totalUsageInBytesInOneHours!=0)
					{
						Double totalUsageInMB = new Double(totalUsageInBytesInOneHours/1048576D);
						if(totalUsageInMB<=0.1)
							totalUsageInMB=0.1;
						float totalUsageInMBFloat = Float.parseFloat(String.format(Locale.US,"%.2f",totalUsageInMB));
						bandwidthModal.setTotalUsage(totalUsageInMBFloat);
						bandwidthModal.setHostIP(jObjCur.getString("hostip"));
						bandwidthModal.setHostID(jObjCur.getString("hostid"));
						String hostName=jObjCur.getString("hostname");
						if(hostName.equalsIgnoreCase("") || hostName.equalsIgnoreCase("None"))
							bandwidthModal.setHostName("Unknown");
						else
							bandwidthModal.setHostName(hostName);
						bandwidthModal.setHostOS(jObjCur.getString("parameters"));
						bandwidthModal.setProtocolsList(jObjCur.getString("protocols"));
						// true marks entries from the one-hour window.
						bandwidthModal.setCurrent(true);
						listOfProtocolDevicesCurrentHour.add(bandwidthModal);
					}
				}
				Collections.sort(listOfProtocolDevicesCurrentHour, new DateComparator());
			}
			else {
				result.message = "No bandwidth stat received";
				listOfProtocolDevicesCurrentHour.clear();
			}
			}
			else if(httpCode==409)  {
				DMoatAlert.isDmoatOnline =false;
				result.success(false);
				result.code=httpCode;
				result.message = "Prytex is inactive.";
				listOfProtocolDevices.clear();
				listOfProtocolDevicesCurrentHour.clear();
			}
			else if (httpCode==503){
				// Unlike 409 and the other failures, 503 leaves both lists unchanged.
				result.code = 503;
				result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
			}
			else{
				// set transaction as failure
				result.success(false);
				result.code=httpCode;
				result.message="Unable to fetch Bandwidth devices!";
				listOfProtocolDevices.clear();
				listOfProtocolDevicesCurrentHour.clear();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result.message = "Error Occurred, Please Try Again!";
			result.code=httpCode;
			listOfProtocolDevices.clear();
			listOfProtocolDevicesCurrentHour.clear();
		}

		return result;
	}

	/**
	 * Larger totals sort first. Equal totals compare as 0 and keep their order, because
	 * Collections.sort is stable.
	 */
	public class DateComparator implements Comparator<BandWidth>    {
		@Override
		public int compare(BandWidth lhs, BandWidth rhs) {

			Double leftUsage = new Double(lhs.getTotalUsage());
			Double rightUsage = new Double(rhs.getTotalUsage());
			// descending order
			return rightUsage.compareTo(leftUsage);
		}

	}
}
