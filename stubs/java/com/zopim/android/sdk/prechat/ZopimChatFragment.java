// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): ZopimChatFragment, the chat screen: a plain view with one button that ends the chat.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zopim.android.sdk.api.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment. When its view is first made, the chat starts: the host's ChatListener
 * (the activity and/or the parent fragment, whichever implement it) is told onChatLoaded(chat)
 * and then onChatInitialized(), after the current message. The "End chat" button ends it: the
 * listener is told onChatEnded() and the button is disabled.
 */
public class ZopimChatFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Chat session = new Chat() {
    };
    private boolean started;
    private boolean ended;

    public ZopimChatFragment() {
    }

    public static ZopimChatFragment newInstance() {
        return new ZopimChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button end = new Button(inflater.getContext());
        end.setText("End chat");
        end.setEnabled(!ended);
        end.setOnClickListener(v -> {
            ended = true;
            v.setEnabled(false);
            for (ChatListener listener : listeners()) {
                listener.onChatEnded();
            }
        });
        if (!started) {
            started = true;
            handler.post(() -> {
                for (ChatListener listener : listeners()) {
                    listener.onChatLoaded(session);
                }
                for (ChatListener listener : listeners()) {
                    listener.onChatInitialized();
                }
            });
        }
        return end;
    }

    private List<ChatListener> listeners() {
        List<ChatListener> listeners = new ArrayList<>();
        if (getParentFragment() instanceof ChatListener) {
            listeners.add((ChatListener) getParentFragment());
        }
        if (getActivity() instanceof ChatListener && !listeners.contains(getActivity())) {
            listeners.add((ChatListener) getActivity());
        }
        return listeners;
    }
}
