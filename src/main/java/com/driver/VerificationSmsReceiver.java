package com.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for incoming SMS while a verification screen is in front and hands the first 4-digit
 * code found in a message to its listener. The screens register it in onResume and unregister it
 * in onStop; registering again while registered only replaces the listener. Needs RECEIVE_SMS.
 */
public class VerificationSmsReceiver extends BroadcastReceiver {

    /** A run of exactly four digits, not part of a longer number. */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    private VerifySmsReceivedListner listner;
    private boolean registered;

    public VerificationSmsReceiver(VerifySmsReceivedListner listner) {
        this.listner = listner;
    }

    public void registerReceiver(Context context, VerifySmsReceivedListner listner) {
        this.listner = listner;
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
            registered = true;
        }
    }

    public void unRegisterReceiver(Context context) {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parts of a long message arrive together; their bodies are joined in order.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find() && listner != null) {
            listner.verifySmsReceived(matcher.group(1));
        }
    }

    public interface VerifySmsReceivedListner {
        void verifySmsReceived(String code);
    }
}
