// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): ZopimChat, the SDK's set-up (visitor info).
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

/** Holds the visitor the next chats are from. Nothing goes over the network. */
public final class ZopimChat {

    private static volatile VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        ZopimChat.visitorInfo = visitorInfo;
    }

    /** Stand-in only: the visitor given to setVisitorInfo, or null. */
    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }
}
