package com.driver.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Plays one sound at a time for the app: the ride-request tone, looped while the booking dialog
 * is up (Booking_Dialog stops it), or once when a request arrives by push. A new sound replaces
 * the one playing. A sound that cannot be played is skipped: an alert tone is never worth a crash.
 */
public class MediaplayerHandler {

    private static final String TAG = "MediaplayerHandler";
    private static MediaplayerHandler instance;

    private Context context;
    private MediaPlayer player;

    private MediaplayerHandler() {
    }

    /** The one handler; it plays through the application context of the latest caller. */
    public static synchronized MediaplayerHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MediaplayerHandler();
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public synchronized void playSound(Uri uri, boolean loop) {
        stopPlayer();
        if (uri == null) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(loop);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseIfCurrent(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releaseIfCurrent(mp);
                    return true;
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + uri, e);
            mediaPlayer.release();
        }
    }

    public synchronized void stopPlayer() {
        if (player != null) {
            MediaPlayer mediaPlayer = player;
            player = null;
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // already stopped or never started
            }
            mediaPlayer.release();
        }
    }

    private synchronized void releaseIfCurrent(MediaPlayer mp) {
        if (player == mp) {
            player = null;
        }
        mp.release();
    }
}
