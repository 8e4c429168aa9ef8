// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): ZopimChat, the SDK's set-up (account key, visitor info).
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

/**
 * Holds the account key and the visitor, for the chat fragment
 * (com.zopim.android.sdk.prechat.ZopimChatFragment) to use. Nothing goes over the network.
 */
public final class ZopimChat {

    private static volatile String accountKey;
    private static volatile VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    /** Sets the SDK up with the account key, as the app's Application does once. */
    public static DefaultConfig init(String accountKey) {
        if (accountKey == null || accountKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Account key must not be empty");
        }
        ZopimChat.accountKey = accountKey;
        return new DefaultConfig();
    }

    /** The visitor the next chats are from; may be set before init. */
    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        ZopimChat.visitorInfo = visitorInfo;
    }

    /** Stand-in only: the key given to init, or null. */
    public static String getAccountKey() {
        return accountKey;
    }

    /** Stand-in only: the visitor given to setVisitorInfo, or null. */
    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    /** The SDK-wide chat configuration init returns (the stand-in takes no settings). */
    public static final class DefaultConfig {
        DefaultConfig() {
        }
    }
}
