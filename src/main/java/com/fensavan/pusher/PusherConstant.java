/*
 * Settings and names for the Pusher connection; PusherHandler reads the mutable ones only once,
 * when it first builds its client.
 */
package com.fensavan.pusher;

public class PusherConstant {

    /**
     * Set these before PusherHandler.getInstance is first called, since the client is built in its
     * constructor and is not rebuilt afterwards.
     */
    public static String PUSHER_KEY = "";
    public static String PUSHER_AUTH_URL = "";
    public static String PUSHER_HOST = "ws.pusherapp.com";
    public static int PUSHER_PORT = 443;
    public static boolean PUSHER_ENCRYPTED = true;
    public static final String PUSHER_EVENT = "client-driverlocation";
    public static final String PUSHER_EVENT_ARRIVE = "client-driverarrive";
    public static final String PUSHER_EVENT_DROP = "client-driverdrop";
    public static final String user_suffix = "user_";
    public static final String driver_suffix = "driver_";
    public static final String MY_PRIVATE_CHANNEL = "private-";
    public static final String MY_PRESENCE_CHANNEL = "presence-";



}
