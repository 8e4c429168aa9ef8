/*
 * Keeps one shared Pusher client, reached through getInstance, and relays its connection and
 * private-channel events to registered listeners. Connection state changes arrive in
 * onConnectionStateChange, which updates the pusherinconnecting flag and notifies the connection
 * listeners. Channel events go through the single PrivateChannelListner, which passes them to
 * every entry of the PusherListner list. Subscribing, unsubscribing and publishing each need the
 * connection to be CONNECTED and otherwise do nothing, except publishMessage, which starts a
 * connect instead. destroyPusher disconnects and clears both listener lists but keeps the client,
 * so a later connectPusher reuses it.
 */
package com.fensavan.pusher;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PusherHandler implements ConnectionEventListener {
    public static final String TAG = "PusherHandler";
    static PusherHandler pusherHandler;
    Pusher mPusher;

    /**
     * True from each connect call until the connection reports CONNECTED, DISCONNECTED or
     * DISCONNECTING; ispusherConnected treats it as still connecting.
     */
    boolean pusherinconnecting = false;
    ArrayList<PusherConnectionListner> pusherconnectionListnerArrayList = new ArrayList<>();
    PrivateChannelListner pusherCallback;
    List<PusherListner> pusherListnerArrayList;


    /**
     * Connecting starts before the listener list exists; the connection callbacks only touch the
     * connection listener list, which is created at its declaration.
     */
    private PusherHandler() {
        connectPusher();
        pusherListnerArrayList = new CopyOnWriteArrayList<>();
        // The callback wraps this same list object, so later add and remove calls reach channel
        // events. Each event goes to the listeners listed when it arrives, so adding or removing
        // one, from any thread or from its own callback, is safe.
        pusherCallback = new PrivateChannelListner(pusherListnerArrayList);
    }

    public static void printLog(String message) {
    }

    /**
     * The first call creates the handler and so opens the connection; later calls return the same
     * object.
     */
    public static PusherHandler getInstance() {
        if (pusherHandler == null) {
            pusherHandler = new PusherHandler();
        }
        return pusherHandler;
    }

    /**
     * The first call builds the client from PusherConstant, so values changed later do not reach
     * it. Later calls reconnect the existing client only when it is neither CONNECTED nor
     * CONNECTING, so repeated calls during a connect start nothing new. ConnectionState.ALL
     * registers this handler for every state change.
     */
    public void connectPusher() {
        if (mPusher == null) {
            HttpAuthorizer authorizer = new HttpAuthorizer(PusherConstant.PUSHER_AUTH_URL);
            PusherOptions options = new PusherOptions().setEncrypted(PusherConstant.PUSHER_ENCRYPTED).setAuthorizer(authorizer)
                    .setHost(PusherConstant.PUSHER_HOST).setWsPort(PusherConstant.PUSHER_PORT).setWssPort(PusherConstant.PUSHER_PORT);
            mPusher = new Pusher(PusherConstant.PUSHER_KEY, options);
            mPusher.connect(this, ConnectionState.ALL);
            pusherinconnecting = true;
        } else if (mPusher.getConnection().getState() != ConnectionState.CONNECTED && mPusher.getConnection().getState() != ConnectionState.CONNECTING) {
            mPusher.connect(this, ConnectionState.ALL);
            pusherinconnecting = true;
        }
    }

    /**
     * A CONNECTED state is not enough: onConnectionStateChange must also have cleared the flag.
     * Returns false before the client exists.
     */
    public boolean ispusherConnected() {
        return mPusher != null && mPusher.getConnection().getState() == ConnectionState.CONNECTED && !pusherinconnecting;
    }

    public Pusher getPusher() {
        return mPusher;
    }

    public void addPusherListner(PusherListner pusherListner) {
        pusherListnerArrayList.add(pusherListner);
    }

    /**
     * To remove the pusher listener
     */
    public void removePusherListner(PusherListner pusherListner) {
        // List.remove drops only the first equal entry, so a listener added twice stays registered
        // once after one removal.
        if (pusherListnerArrayList.size() > 0) {
            pusherListnerArrayList.remove(pusherListner);
        }
    }

    public void addPusherConnectionListner(PusherConnectionListner pusherConnectionListner) {
        pusherconnectionListnerArrayList.add(pusherConnectionListner);
    }

    /**
     * To remove the pusher connection listener
     */
    public void removePusherConnectionListner(PusherConnectionListner pusherConnectionListner) {
        if (pusherconnectionListnerArrayList.size() > 0) {
            pusherconnectionListnerArrayList.remove(pusherConnectionListner);
        }
    }

    public void removeAllPusherListners() {
        pusherListnerArrayList.clear();
    }

    public void removeAllPusherconnectionListners() {
        pusherconnectionListnerArrayList.clear();
    }

    /**
     * Returns without effect unless CONNECTED, so subscribing belongs after pusherConnected. Only
     * eventName is bound to pusherCallback, and an already subscribed channel is skipped, so a
     * second call with another event name binds nothing new.
     */
    public void subcribeChannelwithEvent(String channel, String eventName) {
        if (mPusher == null || (mPusher.getConnection().getState() != ConnectionState.CONNECTED)) {
            return;
        }

        Channel cha = mPusher.getPrivateChannel(channel);

        if (cha == null || (!cha.isSubscribed())) {
            // Exceptions the library raises for a bad channel name or state are caught and passed
            // to printLog, so the caller sees no failure.
            try {
                mPusher.subscribePrivate(channel, pusherCallback, eventName);
            } catch (IllegalArgumentException e) {
                printLog(e.getMessage());
            } catch (IllegalStateException e) {
                printLog(e.getMessage());
            }
        }


    }

    /**
     * Like subscribing, this needs CONNECTED and acts only on a channel that is currently
     * subscribed.
     */
    public void unSubcribeChannel(String channel) {
        if (mPusher == null || (mPusher.getConnection().getState() != ConnectionState.CONNECTED)) {
            return;
        }

        Channel chan = mPusher.getPrivateChannel(channel);

        if (chan != null && chan.isSubscribed()) {
            try {
                mPusher.unsubscribe(channel);
            } catch (IllegalArgumentException e) {
                printLog(e.getMessage());
            } catch (IllegalStateException e) {
                printLog(e.getMessage());
            }
        }


    }


    /**
     * Sends the message as the JSON text of eventName only when connected and subscribed. If the
     * channel is unknown it subscribes instead, and if not connected it starts a connect; in both
     * cases this message is not sent or kept. A known channel that is not subscribed gets nothing.
     */
    public void publishMessage(String channel, String eventName, JSONObject message) {
        if (ispusherConnected()) {
            PrivateChannel chan = mPusher.getPrivateChannel(channel);
            if (chan != null && (chan.isSubscribed())) {
                printLog("message publish on channelName=" + channel + " eventName=" + eventName + " is " + message.toString());

                try {
                    chan.trigger(eventName, message.toString());
                } catch (IllegalStateException e) {
                    printLog(e.getMessage());
                } catch (IllegalArgumentException e) {
                    printLog(e.getMessage());
                }
            } else if (chan == null) {
                subcribeChannelwithEvent(channel, eventName);
            }
        } else {
            connectPusher();
        }

    }

    /**
     * Disconnects only from CONNECTED. Clearing pusherListnerArrayList also empties the list
     * inside PrivateChannelListner, since both are the same object. mPusher and the singleton
     * remain, so connectPusher afterwards reconnects the same client.
     */
    public void destroyPusher() {
        if (mPusher != null && (mPusher.getConnection().getState() == ConnectionState.CONNECTED)) {
            mPusher.disconnect();
        }

        pusherconnectionListnerArrayList.clear();
        pusherListnerArrayList.clear();
    }

    @Override
    public void onConnectionStateChange(ConnectionStateChange change) {
        printLog(change.getCurrentState().toString());

        // The flag is cleared before notifying, so listeners calling ispusherConnected from
        // pusherConnected see true.
        if (change.getCurrentState() == ConnectionState.CONNECTED) {

            printLog("Pusher connected");
            pusherinconnecting = false;
            triggerPusherConnected();
        } else if (change.getCurrentState() == ConnectionState.DISCONNECTED) {

            printLog("Pusher disconnected");
            pusherinconnecting = false;
            triggerPusherDisconnected();

        } else if (change.getCurrentState() == ConnectionState.CONNECTING) {
            printLog("Pusher connecting");
        } else if (change.getCurrentState() == ConnectionState.DISCONNECTING) {
            printLog("Pusher disconnecting");
            pusherinconnecting = false;
            triggerPusherDisconnected();

        }
    }

    /**
     * Trigered when pusher is connected
     */
    private void triggerPusherConnected() {
        // Index loop over the list; null entries are skipped.
        if (pusherconnectionListnerArrayList != null && pusherconnectionListnerArrayList.size() > 0)
            for (int a = 0; a < pusherconnectionListnerArrayList.size(); a++) {
                if (pusherconnectionListnerArrayList.get(a) != null) {
                    pusherconnectionListnerArrayList.get(a).pusherConnected();
                }
            }
    }

    /**
     * Trigered when pusher is disconnected
     */
    private void triggerPusherDisconnected() {
        if (pusherconnectionListnerArrayList != null && pusherconnectionListnerArrayList.size() > 0)
            for (int a = 0; a < pusherconnectionListnerArrayList.size(); a++) {
                if (pusherconnectionListnerArrayList.get(a) != null) {
                    pusherconnectionListnerArrayList.get(a).pusherDisconnected();

                }
            }
    }


    /**
     * Errors only go to printLog; connection listeners are not told.
     */
    @Override
    public void onError(String message, String code, Exception e) {
        printLog("message:" + message + "code:" + code);
    }
}
