/*
 * Turns the authentication reply into a TaskResult. Status 200 or 2 succeeds, and 409 clears
 * DMoatAlert.isDmoatOnline. 503 appends the server message to a support notice, and other codes
 * take their text from the body's "success" key. Only the status code decides success; the body is
 * read just for error text.
 */
package apps.prytex.io.parser;

import android.util.Log;

import apps.prytex.io.model.DMoatAlert;
import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationRequest implements BaseParser {

	public static String responsee;
	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		Log.d("Auth response", jsonResponse);
		TaskResult result = new TaskResult();
		JSONObject res;
		try {
			// Parsing comes first, so a body that is not JSON yields the generic error even for
			// status 200.
			res= new JSONObject(jsonResponse);
			result.code=httpCode;
			if(result.code==200 || result.code==2){
				result.success(true);
				result.message = "Successfully Auth UI!";
			}
			else if (httpCode==409){
				DMoatAlert.isDmoatOnline =false;
				result.success(false);
				result.code = httpCode;
				result.message = "Prytex is inactive.";
			}else if (httpCode==503){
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
