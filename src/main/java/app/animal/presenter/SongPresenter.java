/*
 * Builds eight songs, each with title frames, stage frame groups, a background, audio and an
 * optional tween animation, and passes what the view needs to list, show and play them. initSongs
 * must run first, since the other methods read songs by index. playSong keeps a single MediaPlayer
 * and releases any earlier one. On completion or error it asks the view to select the next song,
 * wrapping to the first. Both stop and destroy release the player, and destroy then clears the
 * base references.
 */
package app.animal.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.de.baby.digit.study.R;

import app.digit.model.Song;
import app.anim.callback.AnimalSingCallback;
import app.stats.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SongPresenter extends BasePresenter<AnimalSingCallback> {
    private List<Song> songs;
    /**
     * At most one player exists; stopPlayer releases it and sets null, so null means nothing is
     * loaded.
     */
    private MediaPlayer player;

    private AnimationDrawable createFrameAnimation(List<Integer> frames) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Looping, 300 ms per frame, one frame per drawable id in list order.
        animationDrawable.setOneShot(false);
        for (int item : frames) {
            Drawable drawable = getContext().getResources().getDrawable(item);
            animationDrawable.addFrame(drawable, 300);
        }
        return animationDrawable;
    }

    /**
     * Advances to the song after index, wrapping to 0 after the last one; with 8 songs, index 7
     * leads to 0. The view selects the new song, which starts its animation and playback.
     */
    private void playNext(final int index) {
        Analytics.onEvent(getContext(), "animal_sing_switch_song");

        int next = index + 1;
        if (next == songs.size()) {
            next = 0;
        }
        getView().selectSong(next);
    }

    /**
     * The songs below are all built the same way: titleFrames feeds the title strip, stageFrames
     * feeds the on-stage animation, backgroundRes holds a background drawable id and musicRes
     * holds a raw audio id.
     */
    private void addSongCalabashBaby() {
        Song calabashBaby = new Song();
        // The title strip uses the same two drawables as the single stage group.
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_calabash_baby0);
        indexes.add(R.drawable.song_calabash_baby1);
        calabashBaby.titleFrames = indexes;
        calabashBaby.name = getContext().getString(R.string.calabash_baby);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_calabash_baby0);
        group.add(R.drawable.song_calabash_baby1);
        groups.add(group);
        // A single group, so showSongAnimation builds one drawable for this song.
        calabashBaby.stageFrames = groups;
        calabashBaby.backgroundRes = R.drawable.song_bg1;
        calabashBaby.musicRes = R.raw.song_calabash_baby;
        // Loaded once here and reused each time this song's stage animation is shown.
        calabashBaby.animation = AnimationUtils.loadAnimation(getContext(), R.anim.calabash_baby_left_to_right);
        songs.add(calabashBaby);
    }

    private void addSongOriole() {
        Song oriole = new Song();
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_oriole0);
        indexes.add(R.drawable.song_oriole1);
        oriole.titleFrames = indexes;
        oriole.name = getContext().getString(R.string.caracol_and_oriole);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        // Two groups, caracol first and oriole second, so showSongAnimation passes two drawables
        // in that order.
        group.add(R.drawable.a12_caracol0);
        group.add(R.drawable.a12_caracol1);
        List<Integer> group2 = new ArrayList<>();
        group2.add(R.drawable.song_oriole0);
        group2.add(R.drawable.song_oriole1);
        groups.add(group);
        groups.add(group2);
        oriole.stageFrames = groups;
        oriole.backgroundRes = R.drawable.song_bg1;
        oriole.musicRes = R.raw.song_caracol_and_oriole;
        oriole.animation = AnimationUtils.loadAnimation(getContext(), R.anim.oriole_here_there);
        songs.add(oriole);
    }

    /**
     * This song sets no tween animation, so animation stays as Song leaves it and is
     * passed on to playFrames unchanged.
     */
    private void addSongDog() {
        Song dog = new Song();
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_dog0);
        indexes.add(R.drawable.song_dog1);
        dog.titleFrames = indexes;
        dog.name = getContext().getString(R.string.one_dog);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_dog0);
        group.add(R.drawable.song_dog1);
        groups.add(group);
        dog.stageFrames = groups;
        dog.backgroundRes = R.drawable.song_bg0;
        dog.musicRes = R.raw.song_dog;
        songs.add(dog);
    }

    private void addSongDonkey() {
        Song donkey = new Song();
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_donkey0);
        indexes.add(R.drawable.song_donkey1);
        donkey.titleFrames = indexes;
        donkey.name = getContext().getString(R.string.donkey);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_donkey0);
        group.add(R.drawable.song_donkey1);
        groups.add(group);
        donkey.stageFrames = groups;
        donkey.backgroundRes = R.drawable.song_bg0;
        donkey.musicRes = R.raw.song_donkey;
        // Reuses the swallow animation resource, but loadAnimation builds a separate Animation
        // object for this song.
        donkey.animation = AnimationUtils.loadAnimation(getContext(), R.anim.swallow_right_to_left);
        songs.add(donkey);
    }

    private void addSongPulloutRadish() {
        Song pulloutRadish = new Song();
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_pullout_radish0);
        indexes.add(R.drawable.song_pullout_radish1);
        pulloutRadish.titleFrames = indexes;
        pulloutRadish.name = getContext().getString(R.string.pullout_radish);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_pullout_radish0);
        group.add(R.drawable.song_pullout_radish1);
        groups.add(group);
        pulloutRadish.stageFrames = groups;
        pulloutRadish.backgroundRes = R.drawable.song_bg0;
        pulloutRadish.musicRes = R.raw.song_pullout_radish;
        // No tween animation is set here, the same as for the dog song.
        songs.add(pulloutRadish);
    }

    private void addSongRabbit() {
        Song rabbit = new Song();
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_rabbit0);
        indexes.add(R.drawable.song_rabbit1);
        rabbit.titleFrames = indexes;
        rabbit.name = getContext().getString(R.string.rabbit);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_rabbit0);
        group.add(R.drawable.song_rabbit1);
        groups.add(group);
        rabbit.stageFrames = groups;
        rabbit.backgroundRes = R.drawable.song_bg1;
        rabbit.musicRes = R.raw.song_white_rabbit;
        rabbit.animation = AnimationUtils.loadAnimation(getContext(), R.anim.rabbit_right_to_left);
        songs.add(rabbit);
    }

    private void addSongSwallow() {
        Song swallow = new Song();
        List<Integer> indexes = new ArrayList<>();
        indexes.add(R.drawable.song_swallow0);
        indexes.add(R.drawable.song_swallow1);
        swallow.titleFrames = indexes;
        swallow.name = getContext().getString(R.string.swallow);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_swallow0);
        group.add(R.drawable.song_swallow1);
        groups.add(group);
        swallow.stageFrames = groups;
        swallow.backgroundRes = R.drawable.song_bg1;
        swallow.musicRes = R.raw.song_swallow;
        swallow.animation = AnimationUtils.loadAnimation(getContext(), R.anim.swallow_right_to_left);
        songs.add(swallow);
    }

    private void addSongTwoTiger() {
        Song twoTigers = new Song();
        List<Integer> indexes = new ArrayList<>();
        // The title strip uses only the first stage group's frames.
        indexes.add(R.drawable.song_tiger_no_ear0);
        indexes.add(R.drawable.song_tiger_no_ear1);
        twoTigers.titleFrames = indexes;
        twoTigers.name = getContext().getString(R.string.two_tiger);
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(R.drawable.song_tiger_no_ear0);
        group.add(R.drawable.song_tiger_no_ear1);
        List<Integer> group2 = new ArrayList<>();
        group2.add(R.drawable.song_tiger_no_tail0);
        group2.add(R.drawable.song_tiger_no_tail1);
        // Two groups give two frame drawables on stage.
        groups.add(group);
        groups.add(group2);
        twoTigers.stageFrames = groups;
        twoTigers.backgroundRes = R.drawable.song_bg0;
        twoTigers.musicRes = R.raw.song_two_tiger;
        songs.add(twoTigers);
    }

    private void stopPlayer() {
        if (player != null) {
            // stop is called only while playing; release always runs, and nulling afterwards makes
            // repeated calls do nothing.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void destroy() {
        // The player is released before super.destroy clears the context.
        stopPlayer();
        super.destroy();
    }

    public void stop() {
        stopPlayer();
    }

    public void playSong(final int index) {
        // index must be in 0 to size-1 and refers to the order set by initSongs.
        Song song = songs.get(index);
        // The previous player is released first, so two songs never play over each other.
        stopPlayer();
        // MediaPlayer.create returns an already prepared player, so start can follow without a
        // prepare call.
        player = MediaPlayer.create(getContext(), song.musicRes);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Both listeners capture this song's index, so the next song follows this one and not
        // whatever the view last chose.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayer();
                playNext(index);
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished player is released before playNext, so the view's selection starts
                // with no player held.
                stopPlayer();
                playNext(index);
            }
        });
        player.start();
    }

    public void animateView(View view, Animation animation) {
        // A song without an animation, such as the dog song, passes null here and nothing starts.
        if (view == null || animation == null) {
            return;
        }
        view.startAnimation(animation);
    }


    public void initSongs() {
        songs = new ArrayList<>();
        // The call order fixes the indexes: 0 two tigers, 1 radish, 2 swallow, 3 rabbit, 4
        // calabash baby, 5 dog, 6 donkey, 7 oriole. playNext(7) therefore returns to two tigers.
        addSongTwoTiger();
        addSongPulloutRadish();
        addSongSwallow();
        addSongRabbit();
        addSongCalabashBaby();
        addSongDog();
        addSongDonkey();
        addSongOriole();
    }

    public void showSongAnimation(int index) {
        Song song = songs.get(index);
        List<List<Integer>> groups = song.stageFrames;
        // A null or empty group list shows nothing.
        if (groups == null || groups.size() == 0) {
            return;
        }
        // One group gives one drawable; song.animation may be null and is passed as it is.
        if (groups.size() == 1) {
            List<Integer> frames1 = groups.get(0);
            AnimationDrawable animationDrawable1 = createFrameAnimation(frames1);
            getView().playFrames(song.animation, animationDrawable1);
            return;
        }

        // Only sizes 1 and 2 are handled; a song with three or more groups reaches neither branch
        // and shows nothing.
        if (groups.size() == 2) {
            List<Integer> frames1 = groups.get(0);
            List<Integer> frames2 = groups.get(1);
            AnimationDrawable animationDrawable1 = createFrameAnimation(frames1);
            AnimationDrawable animationDrawable2 = createFrameAnimation(frames2);
            getView().playFrames(song.animation, animationDrawable1, animationDrawable2);
        }
    }

    /**
     * The backgroundRes field holds a background drawable id.
     */
    public void showSongBackground(int index) {
        Song song = songs.get(index);
        getView().showBackground(song.backgroundRes);
    }

    /**
     * Builds one looping strip per song in songs order, so frame list position equals song index.
     * It uses titleFrames, not stageFrames.
     */
    public void loadFrameAnimations() {
        List<AnimationDrawable> frames = new ArrayList<>();
        for (Song item : songs) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            for (int i : item.titleFrames) {
                Drawable drawable = getContext().getResources().getDrawable(i);
                animationDrawable.addFrame(drawable, 300);
            }
            frames.add(animationDrawable);
        }
        getView().setFrames(frames);
    }

    public void showTitles() {
        // Labels follow songs order, the same positions as the setFrames list, so a label's
        // position matches the index that playSong expects.
        List<String> labels = new ArrayList<>();
        for (Song item : songs) {
            labels.add(item.name);
        }
        getView().setLabels(labels);
    }
}
