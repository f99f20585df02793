/*
 * Maps the fetch-messages response into a TaskResult and, on success, into a static
 * GetUserMessagesModelCLass that other code reads afterwards. Parsing the body as a JSONObject
 * comes first, so a non-object body fails with a fixed message before any status check.
 */
package apps.prytex.io.AgentChatActivity.ChatApi;

import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMessagesParser implements BaseParser {
	/**
	 * Shared across all parser instances; each successful fetch overwrites it with the newest
	 * message list response.
	 */
	public static GetUserMessagesModelCLass getUserChatObj = new GetUserMessagesModelCLass();

	@Override
	public TaskResult parse(int httpCode, String jsonResponse) {
		TaskResult taskResult = new TaskResult();
		taskResult.code = httpCode;

		try {
			JSONObject jsonObject = new JSONObject(jsonResponse);
			taskResult.code = httpCode;
			// Status 200 or 2 marks success; for any other code only the code is recorded.
			if (httpCode == 200 || httpCode == 2) {
				taskResult.setData(jsonObject);
				taskResult.success(true);
				getUserChatObj = new Gson().fromJson(String.valueOf(jsonObject),
						GetUserMessagesModelCLass.class);
			} else if (httpCode == 400) {
				new Gson();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			taskResult.message = "Error Occurred, Please Try Again!";
			taskResult.success(false);
			taskResult.code = httpCode;
		}

		return taskResult;
	}

}
