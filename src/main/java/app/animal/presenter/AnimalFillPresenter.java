/*
 * Runs a drag-and-match game: each round draws three distinct animals, shows them as draggable
 * pictures and as three target slots in a shuffled order, and plays sounds as the child drops
 * pictures onto slots. Touch events arrive through onTouch, and a release goes to handleDrop.
 * handleDrop finds the nearest slot, checks it against chosenItems, counts wins and, once every
 * picture is hidden, schedules the next round through the handler. restart and nextRound both
 * rebuild allItems and chosenItems before the view shows them and before sound ids load, since
 * loadSoundIds reads chosenItems. Sound loading runs on worker threads holding this presenter's
 * lock, the same lock destroy takes, and then uses the handler to hide the loading view and play
 * the move prompt.
 */
package app.animal.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.de.baby.digit.study.R;

import app.digit.model.AnimalItem;
import app.anim.callback.AnimalFillCallback;
import app.resources.ResourceTables;
import app.util.DisplayUtil;
import app.util.FileUtil;
import app.util.WeChatShare;
import app.stats.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class AnimalFillPresenter extends BasePresenter<AnimalFillCallback> {

    /**
     * allItems holds the round's three animals in draw order; chosenItems holds the same objects
     * reordered for the slots, so handleDrop can compare them by reference.
     */
    private List<AnimalItem> allItems;
    private List<AnimalItem> chosenItems;

    /**
     * Raw screen coordinates of the last touch event, used to turn each ACTION_MOVE into a delta.
     */
    private float touchX;
    private float touchY;

    /**
     * Count of correct drops across all rounds; it is only incremented here and feeds the win
     * dialog and the score text.
     */
    private int winCount = 0;

    /**
     * Both are requested together when sharing, but checkPermissionAndShare checks only the first
     * entry.
     */
    public static final String[] PERMISSIONS = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Distinct indexes into the ResourceTables arrays for the current round, set by
     * pickRandomIndexes.
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;

    private SoundPool soundPool;
    /**
     * A -1 means not loaded yet; each play method skips its sound while the id is -1 or the pool
     * is null.
     */
    private int moveSoundId = -1;
    private int backSoundId = -1;
    private int tryAgainSoundId = -1;
    private int goodSoundId = -1;
    // Stream ids returned by play(), which is what stop() takes.
    private int moveStreamId = -1;
    private int tryAgainStreamId = -1;
    /**
     * Sample ids for the slot sounds in chosenItems order, so slot n plays entry n.
     */
    private List<Integer> soundIds;

    /**
     * Built with no Looper argument, so messages run on the thread that created the presenter,
     * which lets the loader threads hand UI work back; message 0 ends loading and message 1 starts
     * the next round.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideLoading();

                    playMoveSound();
                    break;
                case 1:
                    nextRound();
                    break;
            }
        }
    };

    /**
     * Synchronized on the presenter, as the loader threads are, so the pool is not released while
     * a load is filling it; removing all messages drops a pending next round or prompt.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Order matters: the indexes feed resetItems, allItems feeds pickThreeAnimals, and chosenItems
     * feeds the sound loader. Unlike nextRound, this builds a fresh SoundPool.
     */
    public void restart() {
        pickRandomIndexes();
        resetItems();
        pickThreeAnimals();
        getView().showItems(allItems, chosenItems);
        loadSoundsAsync();
    }

    /**
     * True from the tenth win onward (10 > 9), and each such call also opens the win dialog.
     */
    public boolean hasEnoughWins() {
        if (winCount > 9) {
            showWinDialog();
            return true;
        } else {
            return false;
        }
    }

    public void showNoPermission() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    /**
     * Any exception from the share call is caught and shown as a toast; the asset copy runs first,
     * outside the try.
     */
    public void share() {
        saveAdImage();
        try {
            shareImage();
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(getContext().getString(R.string.no_weixin));
        }
    }

    /**
     * MOVE shifts the view by the raw-coordinate change since the last event and then records the
     * new point; for example, a last raw X of 100 and a new one of 130 move the view 30 px right.
     * Raw coordinates do not shift when the view itself moves.
     */
    public void onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouch(event);
                saveStartPosition(v, event);
                break;
            case MotionEvent.ACTION_UP:
                handleDrop(v);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(v, event.getRawX() - touchX, event.getRawY() - touchY);
                recordTouch(event);
                break;
        }
    }

    /**
     * Copies the bundled ad.jpg into BabyDigit/ad under the external directory that FileUtil
     * returns.
     */
    private void saveAdImage() {
        FileUtil.copyAsset(
                getContext(),
                "ad.jpg",
                FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    /**
     * If granted, shares at once; otherwise it requests both permissions with request code 0 and
     * returns without sharing.
     */
    private void checkPermissionAndShare() {
        int readPermissionCheck = ContextCompat.
                checkSelfPermission(getContext(), PERMISSIONS[0]);
        if (readPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            share();
        } else {
            ActivityCompat.requestPermissions((Activity)getContext(), PERMISSIONS, 0);
        }
    }

    /**
     * Logs the share event, then sends the challenge text built from the current win count.
     */
    private void shareImage() {
        Analytics.onEvent(getContext(), "share_animal_fill");
        WeChatShare.getInstance().shareText(
                        buildChallengeMessage(winCount));
    }

    /**
     * Share goes through the permission check; quit logs an event and finishes the hosting
     * Activity, so the context must be an Activity.
     */
    private void showWinDialog() {
        String message = buildWinMessage(winCount);
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getContext().getString(R.string.share_to_friend), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissionAndShare();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.quit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.onEvent(getContext(), "quit_animal_fill");
                        ((Activity)getContext()).finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Keeps the same list object, clearing it and refilling it with the animals at firstIndex,
     * secondIndex and thirdIndex in that order.
     */
    private void resetItems() {
        if (allItems == null) {
            allItems = new ArrayList<>();
        }
        allItems.clear();
        addAnimalItem(firstIndex);
        addAnimalItem(secondIndex);
        addAnimalItem(thirdIndex);
    }

    /**
     * Picks one of the six orderings of positions 0, 1 and 2 with equal chance: pickedDimension (0
     * to 2) picks the first position and pickedValue (0 or 1) the order of the other two. For
     * example, 1 and 1 give 1, 2, 0, so slot 0 shows allItems[1], slot 1 shows allItems[2] and
     * slot 2 shows allItems[0].
     */
    private void pickThreeAnimals() {
        if (chosenItems == null) {
            chosenItems = new ArrayList<>();
        }
        chosenItems.clear();
        int pickedDimension = (int)(Math.random() * 3);
        int pickedValue = (int)(Math.random() * 2);

        int item = 0;
        int secondPick = 0;
        int thirdPick = 0;
        switch (pickedDimension) {
            case 0:
                if (pickedValue == 0) {
                    item = 0;
                    secondPick = 1;
                    thirdPick = 2;
                } else {
                    item = 0;
                    secondPick = 2;
                    thirdPick = 1;
                }
                break;
            case 1:
                if (pickedValue == 0) {
                    item = 1;
                    secondPick = 0;
                    thirdPick = 2;
                } else {
                    item = 1;
                    secondPick = 2;
                    thirdPick = 0;
                }
                break;
            case 2:
                if (pickedValue == 0) {
                    item = 2;
                    secondPick = 0;
                    thirdPick = 1;
                } else {
                    item = 2;
                    secondPick = 1;
                    thirdPick = 0;
                }
                break;
        }
        chosenItems.add(allItems.get(item));
        chosenItems.add(allItems.get(secondPick));
        chosenItems.add(allItems.get(thirdPick));
    }

    /**
     * The soundRes and nameSoundRes fields carry sound resource ids: soundRes is the animal sound
     * and nameSoundRes the name sound.
     */
    private void addAnimalItem(int number) {
        AnimalItem item = new AnimalItem();
        item.frames = new ArrayList<>();
        // The same index is used in every ResourceTables array, so each must have at least as many
        // entries as animalSounds, whose length bounds the index.
        item.frames.add(ResourceTables.animalImagesFirst[number]);
        item.frames.add(ResourceTables.animalImagesSecond[number]);
        item.soundRes = ResourceTables.animalSounds[number];
        item.nameSoundRes = ResourceTables.animalNameSounds[number];
        item.name = ResourceTables.animalNames[number];
        allItems.add(item);
    }

    /**
     * Loads one sample per slot into the current pool; the list is cleared first so its positions
     * stay aligned with chosenItems.
     */
    private void loadSoundIds() {
        if (soundIds == null) {
            soundIds = new ArrayList<>();
        }
        soundIds.clear();

        for (AnimalItem item : chosenItems) {
            soundIds.add(soundPool.load(getContext(), item.soundRes, 1));
        }
    }

    /**
     * SoundPool.load returns before decoding finishes, so these ids may not play at once; the
     * prompt plays later, from handler message 0.
     */
    private void loadSoundEffects() {
        moveSoundId = soundPool.load(
                getContext(),
                R.raw.animal_fill_please_move,
                1);
        backSoundId = soundPool.load(
                getContext(),
                R.raw.animal_fill_back_original,
                1);
        goodSoundId = soundPool.load(
                getContext(),
                R.raw.animal_fill_good_boy,
                1);
        tryAgainSoundId = soundPool.load(
                getContext(),
                R.raw.animal_fill_try_again,
                1);
    }

    private void recordTouch(MotionEvent event) {
        touchX = event.getRawX();
        touchY = event.getRawY();
    }

    /**
     * Ties keep the lower slot index because the comparison is strict, and at least one end image
     * is required since get(0) is read before the loop.
     */
    private void handleDrop(View v) {
        Analytics.onEvent(getContext(), "animal_fill_one_action");
        List<Integer> distances = computeDistances(v);
        int minIndex = 0;
        int min = distances.get(0);
        for (int i = 0; i < distances.size(); ++i) {
            if (distances.get(i) < min) {
                minIndex = i;
                min = distances.get(i);
            }
        }

        // Only a drop close enough to the nearest slot counts.
        if (min <= 4900) {
            // The 4900 limit is 70 dp squared, so the view's corner must lie within 70 dp of the
            // slot's corner. The dragged view is found among the start images by id, and its
            // position there is taken as its index in allItems, with 0 if no id matches.
            int animalIndex = 0;
            List<ImageView> views = getView().getStartImages();
            for (int i = 0; i < views.size(); ++i) {
                if (v.getId() == views.get(i).getId()) {
                    animalIndex = i;
                    break;
                }
            }
            if (allItems.get(animalIndex) ==
                    chosenItems.get(minIndex)) {  // Dropped on the matching slot.
                // Every correct drop counts, three per round, so the tenth win comes on the first
                // correct drop of the fourth round.
                ++winCount;

                restorePosition(v);
                v.setVisibility(View.GONE);
                getView().markFilled(minIndex);
                getView().showMatched(minIndex, chosenItems.get(minIndex));
                if (allHidden()) { // Start the next round.
                    playGoodSound();
                    handler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    playAnimalSound(minIndex);
                }
            } else {
                // Near a slot but the wrong one: the picture returns to its start and try-again
                // plays, which also stops the move prompt.
                restorePosition(v);
                playTryAgainSound();
            }
        } else {
            // Too far from every slot: the picture snaps back and the back sound plays.
            restorePosition(v);
            playBackSound();
        }
    }

    /**
     * Keeps the current SoundPool and reloads only the slot sounds, since the four effects stay
     * loaded; winCount carries over.
     */
    private void nextRound() {
        getView().reset();

        pickRandomIndexes();
        resetItems();
        pickThreeAnimals();
        getView().showItems(allItems, chosenItems);

        loadSoundIdsAsync();
    }

    /**
     * Rerolls until all three differ; this needs at least 3 entries in animalSounds or it
     * loops forever.
     */
    private void pickRandomIndexes() {
        firstIndex = (int)(Math.random() * ResourceTables.animalSounds.length);
        secondIndex = (int)(Math.random() * ResourceTables.animalSounds.length);
        while (secondIndex == firstIndex) {
            secondIndex = (int)(Math.random() * ResourceTables.animalSounds.length);
        }
        thirdIndex = (int)(Math.random() * ResourceTables.animalSounds.length);
        while (thirdIndex == secondIndex ||
                thirdIndex == firstIndex) {
            thirdIndex = (int)(Math.random() * ResourceTables.animalSounds.length);
        }
    }

    private void moveBy(View v, float offsetX, float offsetY) {
        v.setX(v.getX() + offsetX);
        v.setY(v.getY() + offsetY);
    }

    /**
     * Any start image that is not VISIBLE, whether GONE or INVISIBLE, counts as hidden.
     */
    private boolean allHidden() {
        for (ImageView view : getView().getStartImages()) {
            if (view.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Distances follow the order of getEndImages, which handleDrop uses as the slot index into
     * chosenItems. For example, a 30 dp by 40 dp offset gives 900 + 1600 = 2500, which is within
     * the 4900 limit.
     */
    private List<Integer> computeDistances(View v) {
        List<Integer> distances = new ArrayList<>();
        float currentX = v.getX();
        float currentY = v.getY();

        for (View place : getView().getEndImages()) {
            float x = place.getX();
            float y = place.getY();
            float dx = DisplayUtil.pxToDp(x - currentX);
            float dy = DisplayUtil.pxToDp(y - currentY);
            // Left-top corners are compared, not centres, so the views and slots are assumed to be
            // the same size. The squared distance is in dp, so the threshold is the same on every
            // screen.
            distances.add((int) (dx * dx + dy * dy));
        }

        return distances;
    }

    /**
     * Stores the starting x and y as a tag such as 120.0_340.0 only on the first press, so later
     * drags return to the original spot rather than to where the last drag ended.
     */
    private void saveStartPosition(View v, MotionEvent event) {
        String tag = (String)v.getTag();
        if (TextUtils.isEmpty(tag)) {
            v.setTag(v.getX() + "_" + v.getY());
        }
    }

    /**
     * Needs the tag from saveStartPosition, which the ACTION_DOWN before each ACTION_UP provides.
     */
    private void restorePosition(View v) {
        String tag = (String)v.getTag();
        String[] pair = tag.split("_");
        float x = Float.parseFloat(pair[0]);
        float y = Float.parseFloat(pair[1]);
        v.setX(x);
        v.setY(y);
    }

    /**
     * Percentage text for the share message: 1 to 56 wins map to 50.9 to 99.3 (for example 10 wins
     * give 8.8 + 50 = 58.8), 57 wins and more give 99.8, and below 1 gives 0.8.
     */
    private String formatScore(int winTimes) {
        String score = "";

        if (winTimes < 1) {
            return "0.8";

        } else if (winTimes > 99) {
            return "99.8";
        } else {
            float base = winTimes * 0.88f;
            // Every value is lifted by 50, so the ranking never falls as wins grow and the lower
            // clamp can never apply.
            base += 50;
            if (base < 0.8f) {
                base = 0.8f;
            } else if (base > 99.8f) {
                base = 99.8f;
            }

            // String.format uses the default locale, so some locales print a comma as the decimal
            // mark; on an exception the text falls back to 58.8.
            try {
                score = String.format("%.1f", base);
            } catch (Exception e) {
                e.printStackTrace();
                score = "58.8";
            }
        }
        return score;
    }

    /**
     * Joins string resources with the win count and the formatted score; buildChallengeMessage
     * differs only in its opening and closing resources.
     */
    private String buildWinMessage(int winTimes) {
        String score = formatScore(winTimes);
        return getContext().getString(R.string.baby_fill_correctly) +
                "" + winTimes + getContext().getString(R.string.times) +
                getContext().getString(R.string.win_country) + score +
                getContext().getString(R.string.show_combat_gain);
    }

    private String buildChallengeMessage(int winTimes) {
        String score = formatScore(winTimes);
        return getContext().getString(R.string.baby_win_while_fill_animal) +
                "" + winTimes + getContext().getString(R.string.times) +
                getContext().getString(R.string.win_country) + score +
                getContext().getString(R.string.come_and_challenge);
    }

    /**
     * The stream id is kept so stopMoveSound can cut the prompt when another sound starts.
     */
    private void playMoveSound() {
        if (soundPool != null && moveSoundId != -1) {
            moveStreamId = soundPool.play(moveSoundId, 1, 1, 1, 0, 1);
        }
    }

    private void stopMoveSound() {
        if (soundPool != null && moveStreamId != -1) {
            soundPool.stop(moveStreamId);
        }
    }

    private void playBackSound() {
        if (soundPool != null && backSoundId != -1) {
            soundPool.play(backSoundId, 1, 1, 1, 0, 1);
        }
    }

    private void playGoodSound() {
        if (soundPool != null && goodSoundId != -1) {
            soundPool.play(goodSoundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Stops any earlier try-again and the move prompt first, so repeated wrong drops do not stack
     * up.
     */
    private void playTryAgainSound() {
        stopTryAgainSound();
        stopMoveSound();
        if (soundPool != null && tryAgainSoundId != -1) {
            tryAgainStreamId = soundPool.play(tryAgainSoundId, 1, 1, 1, 0, 1);
        }
    }

    private void stopTryAgainSound() {
        if (soundPool != null && tryAgainStreamId != -1) {
            soundPool.stop(tryAgainStreamId);
        }
    }

    /**
     * The size check skips playback when the slot has no loaded id, for example while soundIds is
     * still empty.
     */
    private void playAnimalSound(int index) {
        stopMoveSound();
        stopTryAgainSound();
        int id = -1;
        if (soundIds != null && soundIds.size() > index) {
            id = soundIds.get(index);
        }
        if (soundPool != null && id != -1) {
            soundPool.play(id, 1, 1, 1, 0, 1);
        }
    }

    /**
     * The loading view is shown on the calling thread. The worker then builds a pool of 10 streams
     * on the system stream and loads the effects and slot sounds; after 1000 ms, message 0 hides
     * the loading view and plays the move prompt.
     */
    private void loadSoundsAsync() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (AnimalFillPresenter.this) {
                    if (getContext() == null) return;
                    // A fresh pool is created on each restart, so the old one is released here.
                    if (soundPool != null) {
                        soundPool.release();
                    }
                    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    loadSoundEffects();
                    loadSoundIds();

                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }).start();
    }

    /**
     * Needs soundIds and soundPool from an earlier loadSoundsAsync; here message 0 is sent at once
     * rather than after a delay.
     */
    private void loadSoundIdsAsync() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reuses the current pool, so the earlier slot sounds are unloaded first.
                synchronized (AnimalFillPresenter.this) {
                    if (getContext() == null) return;
                    for (int id : soundIds) {
                        soundPool.unload(id);
                    }
                    loadSoundIds();

                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
}
