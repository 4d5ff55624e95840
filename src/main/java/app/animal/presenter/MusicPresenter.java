/*
 * Holds a MediaPlayer that destroy() stops and releases when it is playing, before the base
 * presenter's own teardown runs.
 */
package app.animal.presenter;

import android.media.MediaPlayer;

import app.anim.callback.MusicDigitCallback;

public class MusicPresenter extends BasePresenter<MusicDigitCallback> {
    private MediaPlayer player;

    private void releasePlayer() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void destroy() {
        releasePlayer();
        super.destroy();
    }
}
