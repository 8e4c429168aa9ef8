package com.fensavan.pusher;

/**
 * This receives channel events relayed by PrivateChannelListner; register it through
 * PusherHandler.addPusherListner.
 */
public interface PusherListner {
    void pusherError(String channel, Exception exception);

    void channelConnected(String channel);

    void messageRecieved(String channelName, String eventName, Object message);
}
