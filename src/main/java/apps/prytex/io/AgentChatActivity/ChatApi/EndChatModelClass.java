package apps.prytex.io.AgentChatActivity.ChatApi;

/**
 * End-chat reply, read by Gson; nothing in it is read.
 */
public class EndChatModelClass {
}
