package com.fensavan.pusher;

import com.pusher.client.channel.PrivateChannelEventListener;

import java.util.List;

/**
 * This passes Pusher private-channel callbacks on to every listener in the list. The list is the
 * same object PusherHandler holds, so adds and removes there apply here without registering again.
 */
public class PrivateChannelListner implements PrivateChannelEventListener {

    List<PusherListner> pusherListnerArrayList;

    public PrivateChannelListner(List<PusherListner> pusherListnerArrayList) {
        this.pusherListnerArrayList = pusherListnerArrayList;
    }

    @Override
    public void onAuthenticationFailure(String message, Exception e) {
        tregirError(message, e);
    }

    @Override
    public void onSubscriptionSucceeded(String channelName) {
        tregirChannelconnect(channelName);
    }

    @Override
    public void onEvent(String channelName, String eventName, String data) {
        /**
         * It return channel.
         * It return event.
         * It return data received from server
         */
        trigerMessageReceived(channelName, eventName, data);
    }

    /**
     * Trigered when new channel is connected.
     *
     * @param channel newly connected cahnnel
     */
    private void tregirChannelconnect(String channel) {
        PusherHandler.printLog("tregirChannelconnect " + channel);
        // Null entries are skipped.
        for (PusherListner pusherListner : pusherListnerArrayList) {
            if (pusherListner != null)
                pusherListner.channelConnected(channel);
        }
    }

    /**
     * To return the error came from pusher
     *
     * @param message
     * @param exception
     */
    private void tregirError(String message, Exception exception) {
        PusherHandler.printLog("tregirError " + message);
        for (PusherListner pusherListner : pusherListnerArrayList) {
            if (pusherListner != null)
                pusherListner.pusherError(message, exception);
        }
    }

    /**
     * Trigered when a message is received on a channel.
     *
     * @param subscribedChannel channel subscribed
     * @param eventName         event
     * @param message           msg
     */
    private void trigerMessageReceived(String subscribedChannel, String eventName, Object message) {
        PusherHandler.printLog("trigerMessageReceived " + subscribedChannel + "," + eventName + "," + message);
        for (PusherListner pusherListner : pusherListnerArrayList) {
            if (pusherListner != null)
                pusherListner.messageRecieved(subscribedChannel, eventName, message);
        }
    }
}
