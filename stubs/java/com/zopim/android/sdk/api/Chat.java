// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): Chat, the running chat session handed to ChatListener.onChatLoaded.
package com.zopim.android.sdk.api;

public interface Chat {

    /** Sends a line from the visitor; it shows in the transcript. Ignored once the chat has ended. */
    void send(String message);

    /** Ends the chat; the ChatListener is told (onChatEnded). */
    void endChat();

    boolean hasEnded();
}
