package apps.prytex.io.AgentChatActivity.ChatApi;

/**
 * Start-chat reply {"data":{"firebase_id":".."}}, read by Gson. The id names the chat in the
 * later push, get and end calls.
 */
public class StartChatModelClass {
	private Data data = new Data();

	public Data getData() {
		return data;
	}

	public static class Data {
		private String firebase_id = "";

		public String getFirebase_id() {
			return firebase_id;
		}
	}
}
