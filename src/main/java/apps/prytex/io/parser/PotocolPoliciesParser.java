/*
 * Parses the protocol-policy reply into PolicyPlanModel objects, the same model used for
 * access-control plans, setting only the id, title, type, host fields and protocol array.
 * listOfProtocolPolicies is rebuilt on a 200 (or 2) and emptied on every other status or malformed
 * body.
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
 * Fills the shared protocol-policy list from {"message":[{id, title, type ("network" or
 * "device"), hostname, hostid, ip, protocols:[{"protocols":id}]}]}.
 */
public class PotocolPoliciesParser implements BaseParser {
	public static final ArrayList<PolicyPlanModel> listOfProtocolPolicies = new ArrayList<PolicyPlanModel>();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		try {
			JSONObject res = new JSONObject(jsonResponse);
			result.code = httpCode;
			if (httpCode == 200 || httpCode == 2) {
				// This is fetched before clear(); if message is not an array, the catch empties
				// the list.
				JSONArray policies = res.getJSONArray("message");
				listOfProtocolPolicies.clear();
				for (int i = 0; i < policies.length(); i++) {
					JSONObject jObj = policies.getJSONObject(i);
					PolicyPlanModel policy = new PolicyPlanModel();
					policy.setPolicyId(jObj.optString("id"));
					policy.setPolicyTitle(jObj.optString("title"));
					policy.setType(jObj.optString("type"));
					policy.setHostName(jObj.optString("hostname"));
					policy.setHostId(jObj.optString("hostid"));
					policy.setHostIpAdress(jObj.optString("ip"));
					// The protocol entries are stored unparsed for the caller to read; when the
					// key is absent, the model's own value is kept.
					JSONArray protocols = jObj.optJSONArray("protocols");
					if (protocols != null)
						policy.policyProtocolsLists = protocols;
					listOfProtocolPolicies.add(policy);
				}
				// message stays "", so success alone marks the outcome.
				result.success(true);
			} else if (httpCode == 409) {
				listOfProtocolPolicies.clear();
				DMoatAlert.isDmoatOnline = false;
				result.success(false);
				result.message = "Prytex is inactive.";
			} else if (httpCode == 503) {
				listOfProtocolPolicies.clear();
				// success keeps its default false.
				result.message = "Error code " + 503 + " received from server. Please report this error if you contact support." + res.optString("message") + ".";
			} else {
				listOfProtocolPolicies.clear();
				result.success(false);
				result.message = res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listOfProtocolPolicies.clear();
			result.message = "Error Occurred, Please Try Again!";
			result.success(false);
			// Set again because the throw may come before the earlier assignment.
			result.code = httpCode;
		}
		return result;
	}
}
