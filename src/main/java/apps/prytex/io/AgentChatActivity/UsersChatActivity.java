/*
 * Live chat between the logged-in user and a support agent, run through LiveSupport. onCreate
 * wires the two buttons and calls startChat with the user's fields, or with empty strings when
 * nobody is logged in. startChatListener keeps the returned firebase id. Every later call needs
 * that id: sending and loading do nothing without it, and ending without it just closes the
 * screen. Each successful push or resume reloads the whole conversation from
 * GetUserMessagesParser's shared object into the list behind the adapter.
 */
package apps.prytex.io.AgentChatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import apps.prytex.io.AgentChatActivity.ChatApi.GetUserMessagesModelCLass;
import apps.prytex.io.AgentChatActivity.ChatApi.GetUserMessagesParser;
import apps.prytex.io.AgentChatActivity.ChatApi.LiveSupport;
import apps.prytex.io.AgentChatActivity.ChatApi.StartChatParser;
import apps.prytex.io.R;
import apps.prytex.io.model.User;
import apps.prytex.io.model.UserManager;
import apps.prytex.io.network.AsyncTaskListener;
import apps.prytex.io.network.TaskResult;
import apps.prytex.io.util.MyToast;
import apps.prytex.io.util.SPManager;

import java.util.ArrayList;

/**
 * Live-support chat with an agent through LiveSupport: the chat starts when the screen opens, each
 * sent message is pushed and the conversation is read back, and "End chat" saves it and closes the
 * screen. It can be opened from a chat notification, also when nobody is logged in.
 */
public class UsersChatActivity extends AppCompatActivity {
	/** True while this screen is in front; chat pushes are then not notified. */
	public static boolean isChatOpen;

	/**
	 * The adapter is built over this same list, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private final ArrayList<String> messages = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private EditText etMessage;
	/**
	 * Stays empty until startChatListener succeeds; sendMessage, loadMessages and endChat check
	 * its length to tell whether a chat exists.
	 */
	private String firebaseId = "";
	/**
	 * These stay empty when nobody is logged in, so the start and push calls then carry empty
	 * sender fields.
	 */
	private String senderId = "";
	private String senderName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_users_chat);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
		((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(adapter);
		etMessage = findViewById(R.id.et_chat_message);
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		findViewById(R.id.btn_chat_end).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endChat();
			}
		});

		// Empty defaults let startChat still run when the screen is opened with nobody logged in.
		String email = "";
		String nameSpace = "";
		User user = UserManager.getInstance().getLoggedInUser();
		if (user != null) {
			senderId = user.userName;
			senderName = user.name;
			email = user.email;
			nameSpace = user.nameSpace;
		}
		// The reply arrives in startChatListener.
		LiveSupport.startChat(this, senderId, senderName, email, nameSpace,
				SPManager.getDeviceToken(this), "", startChatListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the front; before the chat has started, loadMessages does
		// nothing.
		isChatOpen = true;
		loadMessages();
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so that pushes arriving from now on are notified again.
		isChatOpen = false;
		super.onPause();
	}

	private void sendMessage() {
		// Trimmed, so text of only spaces is dropped; a send before the chat id arrives is also
		// ignored, and the typed text stays in the box.
		String text = etMessage.getText().toString().trim();
		if (text.length() == 0 || firebaseId.length() == 0) {
			return;
		}
		// The box is emptied when the push is sent, not when its reply comes.
		etMessage.setText("");
		LiveSupport.pushChat(this, firebaseId, text, senderId, senderName, pushChatListener);
	}

	private void loadMessages() {
		// Without an id there is nothing to read, for example on the first onResume before
		// startChat replies; startChatListener calls this again once the id is known.
		if (firebaseId.length() > 0) {
			LiveSupport.getUserChat(this, firebaseId, messagesListener);
		}
	}

	private void endChat() {
		// A chat that never started has nothing to end on the server side, so the screen just
		// closes.
		if (firebaseId.length() == 0) {
			finish();
			return;
		}
		LiveSupport.endChat(this, firebaseId, endChatListener);
	}

	private void showError(TaskResult result) {
		// Reads result.message.length(), so message must not be null; an empty message falls back
		// to the fixed text.
		MyToast.showMessage(this, result.message.length() > 0 ? result.message
				: "Chat is not available, please try again.");
	}

	final AsyncTaskListener<TaskResult> startChatListener = new AsyncTaskListener<TaskResult>() {
		@Override
		public void onComplete(TaskResult result) {
			if (result.isSuccess()) {
				// Read from StartChatParser's static object; an empty id leaves the screen acting
				// as if no chat had started.
				firebaseId = StartChatParser.startChatObj.getData().getFirebase_id();
				loadMessages();
			} else {
				showError(result);
			}
		}
	};

	final AsyncTaskListener<TaskResult> pushChatListener = new AsyncTaskListener<TaskResult>() {
		@Override
		public void onComplete(TaskResult result) {
			if (result.isSuccess()) {
				// The whole conversation is read back rather than appending the sent text, so the
				// list shows what the server holds.
				loadMessages();
			} else {
				showError(result);
			}
		}
	};

	final AsyncTaskListener<TaskResult> messagesListener = new AsyncTaskListener<TaskResult>() {
		@Override
		public void onComplete(TaskResult result) {
			if (result.isSuccess()) {
				// Replacing instead of appending means repeated loads never duplicate rows. Each
				// row reads "sender_name: sender_msg", e.g. "Agent: Hello". A failed load leaves
				// the list as it was.
				messages.clear();
				for (GetUserMessagesModelCLass.Data message : GetUserMessagesParser.getUserChatObj.getData()) {
					messages.add(message.getSender_name() + ": " + message.getSender_msg());
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	final AsyncTaskListener<TaskResult> endChatListener = new AsyncTaskListener<TaskResult>() {
		@Override
		public void onComplete(TaskResult result) {
			// Closes on any result, success or failure.
			finish();
		}
	};
}
