package apps.prytex.io.AgentChatActivity.ChatApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages reply {"data":[{"sender_name","sender_msg",..}]}, read by Gson. The list starts
 * empty.
 */
public class GetUserMessagesModelCLass {
	private List<Data> data = new ArrayList<>();

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String sender_name = "";
		private String sender_msg = "";

		public String getSender_name() {
			return sender_name;
		}

		public String getSender_msg() {
			return sender_msg;
		}
	}
}
