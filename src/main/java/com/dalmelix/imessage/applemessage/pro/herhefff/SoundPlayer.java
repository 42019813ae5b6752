/*
 * Plays one short sound at a time and reports when it ends. Each play call releases any player
 * still held before creating a new one, so a second call cuts off the first sound. On completion
 * the listener releases the player and then calls PlayComplete.
 */
package com.dalmelix.imessage.applemessage.pro.herhefff;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public class SoundPlayer {
    private MediaPlayer mMediaPlayer;

    private PlayComplete playComplete;

    public SoundPlayer(PlayComplete playComplete) {
        this.playComplete = playComplete;
    }

    private void stop() {
        // Does nothing when no player is held, so it can run before the first play and again after
        // completion.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * soundResId is a raw resource id. 0 picks the default notification sound.
     */
    public void play(Context context, int soundResId) {
        stop();
        if (soundResId != AppConstants.SOUND_DEFAULT) {
            mMediaPlayer = MediaPlayer.create(context, soundResId);
        } else {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mMediaPlayer = MediaPlayer.create(context, notification);
        }
        // MediaPlayer.create returns null when the sound cannot be loaded
        if (mMediaPlayer == null) {
            // When loading fails no sound plays and PlayComplete is never called for this request.
            return;
        }
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Released before complete runs. If the callback called play in reverse order,
                // this stop would release the new player.
                stop();
                if (playComplete != null) {
                    playComplete.complete();
                }
            }
        });
        mMediaPlayer.start();
    }

    public interface PlayComplete {
        void complete();
    }
}
