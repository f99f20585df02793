/*
 * Parses the access-control plan reply into PolicyPlanModel objects held in listOfPolicyPlans,
 * which is rebuilt on a 200 (or 2) and emptied on every other status or malformed body. Each field
 * is read with an opt call, so a missing key gives "", 0 or false instead of failing the whole
 * list.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.model.PolicyPlanModel;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the shared access-control plan list from {"message":[{id, title, s_time, e_time,
 * s_time_gmt, e_time_gmt, days (Mon=64..Sun=1), status (0|1), hosts_list, description, type,
 * predefined}]}.
 */
public class PolicyPlansParser implements BaseParser {
	public static final ArrayList<PolicyPlanModel> listOfPolicyPlans = new ArrayList<PolicyPlanModel>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				// getJSONArray throws before clear() when message is not an array; the catch then
				// empties the list anyway.
				JSONArray plans = res.getJSONArray("message");
				listOfPolicyPlans.clear();
				for (int i = 0; i < plans.length(); i++) {
					JSONObject jObj = plans.getJSONObject(i);
					PolicyPlanModel plan = new PolicyPlanModel();
					plan.setPolicyId(jObj.optString("id"));
					plan.setPolicyTitle(jObj.optString("title"));
					plan.setStartTime(jObj.optString("s_time"));
					plan.setEndTime(jObj.optString("e_time"));
					plan.setStartTimeGMT(jObj.optString("s_time_gmt"));
					plan.setEndTimeGMT(jObj.optString("e_time_gmt"));
					// days holds one bit per weekday, so 65 (64 + 1) means Monday and Sunday; a
					// missing value gives 0.
					plan.setPolicyDays(jObj.optInt("days"));
					plan.setPolicyStatus(jObj.optInt("status"));
					plan.setDescripton(jObj.optString("description"));
					plan.setType(jObj.optString("type"));
					plan.setPreDefPolicy(jObj.optBoolean("predefined"));
					JSONArray hosts = jObj.optJSONArray("hosts_list");
					if (hosts != null)
						plan.policyHostsLists = hosts;
					listOfPolicyPlans.add(plan);
				}
				// message stays "" from TaskResult on this path.
				result.success(true);
			} else if (httpCode == 409) {
				listOfPolicyPlans.clear();
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				listOfPolicyPlans.clear();
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				listOfPolicyPlans.clear();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listOfPolicyPlans.clear();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			result.code = httpCode;
		}
		return result;
	}
}
