// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): Chat, the running chat session handed to ChatListener.onChatLoaded.
package com.zopim.android.sdk.api;

public interface Chat {
}
