/*
 * Turns the server's sign-up reply into a TaskResult and records in the static
 * isSuccessFullySignedUp flag whether the latest reply reported success. The body is parsed as
 * JSON before the status code is examined, so a body that is not JSON takes the catch branch even
 * on status 200.
 */
package apps.prytex.io.parser;

import android.util.Log;

import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetup implements BaseParser {

	/**
	 * Reset to false for every reply whose body parses as JSON, so it reflects only the most
	 * recent such reply.
	 */
	public static Boolean isSuccessFullySignedUp=false;

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		Log.d("AccountSetup response", jsonResponse);
		TaskResult result = new TaskResult();

		try {
				JSONObject res = new JSONObject(jsonResponse);
				isSuccessFullySignedUp=false;
				Log.d("httpCode",String.valueOf(httpCode));
				if(httpCode==200 || httpCode==2){
					result.success(true);
					result.message = "You have successfully signed up for an account.";
					result.code = 200;
					isSuccessFullySignedUp=true;
				}
				else if (httpCode==503){
					result.code = 503;
					result.message = "Error code "+ 503+" received from server. Please report this error if you contact support."+res.optString("message")+".";
				}
				else{

					result.success(false);
					result.code = httpCode;
					// getString throws when "message" is absent, which sends the reply to the
					// catch block and its generic text.
					result.message = res.getString("message");
				}

		} catch (JSONException e) {
			e.printStackTrace();
			result.message = "An error Occurred, Please try Again.";
			result.success(false);
			result.code = httpCode;
		}

		return result;
	}
}
