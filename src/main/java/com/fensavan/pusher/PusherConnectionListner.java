/*
 * Callbacks that PusherHandler fires when the shared connection connects or drops.
 */
package com.fensavan.pusher;

public interface PusherConnectionListner {

    void pusherConnected();


    void pusherDisconnected();
}
