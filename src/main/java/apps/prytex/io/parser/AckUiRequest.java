/*
 * Interprets the server's acknowledgement reply as a TaskResult. Status 200 or 2 is success, and
 * 409 marks the device offline through DMoatAlert.isDmoatOnline. 503 builds a support notice, and
 * any other code fails with the body's "success" text. A body that is not JSON, or that lacks a
 * required key, ends in the catch block with a generic retry message.
 */
package apps.prytex.io.parser;

import android.util.Log;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AckUiRequest implements BaseParser {

	/**
	 * Holds the "success" string of the most recent successful reply and keeps it between calls on
	 * the same instance.
	 */
	String responsee;

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		Log.d("AckUi response", jsonResponse);
		TaskResult result = new TaskResult();
		JSONObject res;
		try {
			res= new JSONObject(jsonResponse);
			result.code=httpCode;
			if(result.code==200 || result.code==2){
				responsee=res.getString("success");
				result.success(true);
				result.message = "Successfully Ack UI!";
			}
			else if (httpCode==409){
				DMoatAlert.isDmoatOnline =false;
				result.success(false);
				result.code = httpCode;
				result.message = "Prytex is inactive.";
			}
			else if (httpCode==503){
				result.code = 503;
				result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
			}
			else{

				result.success(false);
				result.code = httpCode;
				result.message = res.getString("success");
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
