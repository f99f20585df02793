/*
 * Callbacks for chat lifecycle events: loaded with its Chat object, initialized, and ended.
 */
package apps.prytex.io.Interfaces;

import com.zopim.android.sdk.api.Chat;

public interface ChatListener {
    void onChatLoaded(Chat chat);
    void onChatInitialized();
    void onChatEnded();
}
