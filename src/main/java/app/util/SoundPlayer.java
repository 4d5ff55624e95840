/*
 * Plays one raw sound resource at a time through a single shared instance. Each play call first
 * stops and releases any current player, then creates a new one on the music stream. Finishing,
 * failing or an explicit stop all release that player, so at most one MediaPlayer is held at once.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {

    private static SoundPlayer instance;
    private MediaPlayer player;

    /**
     * Does nothing when no player is held, so the listener callbacks and stop can both call it.
     */
    private void releasePlayer() {
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
        }

    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public void stop() {
        this.releasePlayer();
    }

    public void play(Context context, int resId) {
        this.releasePlayer();
        this.player = MediaPlayer.create(context, resId);
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                releasePlayer();
                // Returning false makes MediaPlayer also fire the completion listener, whose
                // release call then finds no player to release.
                return false;
            }
        });
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                releasePlayer();
            }
        });

        this.player.start();
    }

}
