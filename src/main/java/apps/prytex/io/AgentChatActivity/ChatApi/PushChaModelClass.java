package apps.prytex.io.AgentChatActivity.ChatApi;

/**
 * Push-message reply, read by Gson; nothing in it is read.
 */
public class PushChaModelClass {
}
