package apps.prytex.io.AgentChatActivity.ChatApi;

import apps.prytex.io.network.BaseParser;
import apps.prytex.io.network.TaskResult;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EndChatParser implements BaseParser {
	/**
	 * Holds the latest parsed end-chat response. It is static, so every parser instance shares it,
	 * and it is replaced only on a success code.
	 */
	public static EndChatModelClass endChatObj = new EndChatModelClass();

	@Override
	public TaskResult parse(int requestCode, String res) {
		TaskResult taskResult = new TaskResult();
		taskResult.code = requestCode;

		try {
			JSONObject obj = new JSONObject(res);
			taskResult.code = requestCode;
			// Both 200 and 2 count as success. Any other code leaves success unset and keeps the
			// previous model.
			if (requestCode == 200 || requestCode == 2) {
				taskResult.setData(obj);
				taskResult.success(true);
				endChatObj = new Gson().fromJson(String.valueOf(obj),
						EndChatModelClass.class);
			} else if (requestCode == 400) {
				new Gson();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			taskResult.message = "Error Occurred, Please Try Again!";
			taskResult.success(false);
			taskResult.code = requestCode;
		}

		return taskResult;
	}

}
