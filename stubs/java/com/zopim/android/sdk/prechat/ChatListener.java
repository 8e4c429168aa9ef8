// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): ChatListener, told by the chat fragment when the chat loads, starts and ends.
package com.zopim.android.sdk.prechat;

import com.zopim.android.sdk.api.Chat;

/** Implemented by the activity (or parent fragment) that hosts a ZopimChatFragment. */
public interface ChatListener {

    void onChatLoaded(Chat chat);

    void onChatInitialized();

    void onChatEnded();
}
