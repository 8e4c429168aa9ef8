// Stand-in for the Zopim chat SDK (com.zopim.android.sdk): ZopimChatFragment, the chat screen: a plain view that echoes the visitor's lines into a transcript.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment. When its view is first made, the chat starts: the host's ChatListener
 * (the activity and/or the parent fragment, whichever implement it) is told onChatLoaded(chat)
 * and then onChatInitialized(), after the current message. Each line typed and sent (the Send
 * button, or the keyboard's send action) is added to the transcript as "name: line" (the
 * visitor's name from ZopimChat.setVisitorInfo, or "You"). "End chat" (or Chat.endChat()) ends
 * it: the listener is told onChatEnded() and the input is disabled. The transcript lives as
 * long as the fragment, across its view being remade.
 *
 * Views can be found by tag: "zopim_transcript" (TextView), "zopim_input" (EditText),
 * "zopim_send" and "zopim_end" (Buttons).
 */
public class ZopimChatFragment extends Fragment {

    public static final String TAG_TRANSCRIPT = "zopim_transcript";
    public static final String TAG_INPUT = "zopim_input";
    public static final String TAG_SEND = "zopim_send";
    public static final String TAG_END = "zopim_end";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> transcript = new ArrayList<>();
    private final Session session = new Session();
    private boolean started;
    private boolean ended;
    private TextView transcriptView;
    private ScrollView scroll;
    private EditText input;
    private Button send;
    private Button end;

    public ZopimChatFragment() {
    }

    public static ZopimChatFragment newInstance() {
        return new ZopimChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(8 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        scroll = new ScrollView(context);
        transcriptView = new TextView(context);
        transcriptView.setTag(TAG_TRANSCRIPT);
        scroll.addView(transcriptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setTag(TAG_INPUT);
        input.setHint("Type a message");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setOnEditorActionListener((v, actionId, event) -> {
            sendTyped();
            return true;
        });
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        send = new Button(context);
        send.setTag(TAG_SEND);
        send.setText("Send");
        send.setOnClickListener(v -> sendTyped());
        row.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        end = new Button(context);
        end.setTag(TAG_END);
        end.setText("End chat");
        end.setOnClickListener(v -> session.endChat());
        root.addView(end, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        showTranscript();
        if (!started) {
            started = true;
            addLine("Chat started");
            handler.post(() -> {
                for (ChatListener listener : listeners()) {
                    listener.onChatLoaded(session);
                }
                for (ChatListener listener : listeners()) {
                    listener.onChatInitialized();
                }
            });
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        transcriptView = null;
        scroll = null;
        input = null;
        send = null;
        end = null;
    }

    /** Stand-in only: the transcript, one entry a line. */
    public List<String> getTranscript() {
        return new ArrayList<>(transcript);
    }

    private void sendTyped() {
        if (input == null) return;
        String line = input.getText().toString().trim();
        if (!line.isEmpty()) {
            session.send(line);
            input.setText("");
        }
    }

    private void addLine(String line) {
        transcript.add(line);
        showTranscript();
    }

    private void showTranscript() {
        if (transcriptView == null) return;
        StringBuilder text = new StringBuilder();
        for (String line : transcript) {
            if (text.length() > 0) text.append('\n');
            text.append(line);
        }
        transcriptView.setText(text);
        boolean open = !ended;
        input.setEnabled(open);
        send.setEnabled(open);
        end.setEnabled(open);
        final ScrollView s = scroll;
        s.post(() -> s.fullScroll(View.FOCUS_DOWN));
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

    private final class Session implements Chat {
        @Override
        public void send(String message) {
            if (ended || message == null || message.trim().isEmpty()) return;
            VisitorInfo visitor = ZopimChat.getVisitorInfo();
            String name = visitor != null && visitor.getName() != null && !visitor.getName().isEmpty()
                    ? visitor.getName() : "You";
            addLine(name + ": " + message.trim());
        }

        @Override
        public void endChat() {
            if (ended) return;
            ended = true;
            addLine("Chat ended");
            for (ChatListener listener : listeners()) {
                listener.onChatEnded();
            }
        }

        @Override
        public boolean hasEnded() {
            return ended;
        }
    }
}
