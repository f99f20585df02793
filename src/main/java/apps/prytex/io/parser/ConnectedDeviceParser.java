/*
 * Turns a connected-device reply into a TaskResult, deciding success from the body's "success"
 * value rather than from the status code. A body with success true counts as success whatever the
 * status. The 409 and 503 handling therefore applies only when that value is false or absent.
 */
package apps.prytex.io.parser;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectedDeviceParser implements BaseParser {

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult result = new TaskResult();
		
		try {
			JSONObject res = new JSONObject(jsonResponse);
			// optBoolean returns false when "success" is missing, so such bodies fall through to
			// the status checks.
			if(res.optBoolean("success")){
				result.success(true);
				result.code=httpCode;
				result.message= "success";
			}else if(httpCode==409)  {
				DMoatAlert.isDmoatOnline =false;
				result.success(false);
				result.code=httpCode;
				result.message = "Prytex is inactive.";
			}else if (httpCode==503){
				result.code = 503;
				result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
			}
			else {
				result.success(false);
				result.code=httpCode;
				result.message=res.optString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.message = "Error Occurred, Please Try Again!";
	        // The catch block records the code and message but does not call success(false).
	        result.code=httpCode;
		}

		return result;
	}
}
