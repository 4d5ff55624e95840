/*
 * Runs a drag-and-drop matching game. Three distinct digits are chosen at random from
 * ResourceTables and shown as draggable choices, and the same three item objects are shown again
 * as targets in shuffled order. onTouch() plays the pick sound on press, moves the view while
 * dragging, and on release onDrop() finds the nearest target in dp and checks by object identity
 * whether it matches. A correct drop hides the choice and counts toward correctCount. When every
 * choice is hidden, message 1 starts a new round after 2 s, reusing the sound pool. Sounds load on
 * background threads that share a monitor with destroy(), and message 0 then hides loading and
 * plays the move prompt. isWon() opens a dialog after more than nine correct drops, offering to
 * share, which first needs storage permission, or to quit.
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

import java.util.ArrayList;
import java.util.List;

import app.stats.analytics.Analytics;
import app.anim.callback.MoveDigitCallback;
import app.digit.model.DigitLikeItem;
import app.resources.ResourceTables;
import app.util.DisplayUtil;
import app.util.FileUtil;
import app.util.WeChatShare;

public class MoveDigitPresenter extends BasePresenter<MoveDigitCallback> {

    /**
     * Only the first entry is checked before sharing. Both are requested together with request
     * code 0.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Sample ids of the four fixed prompts, set by loadFixedSounds(). The value -1 means not
     * loaded, and the play methods then stay silent.
     */
    private int moveSoundId = -1;
    private int backSoundId = -1;
    private int tryAgainSoundId = -1;
    private int goodSoundId = -1;
    // Stream ids returned by play(), which is what stop() takes.
    private int moveStreamId = -1;
    private int tryAgainStreamId = -1;
    /**
     * Counts correct drops across rounds: neither restart() nor startGame() resets it. It feeds
     * isWon() and the score messages.
     */
    private int correctCount = 0;

    /**
     * Three distinct indexes into the ResourceTables digit arrays, chosen by pickRandomIndexes().
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;

    /**
     * Raw screen coordinates of the previous touch event. Raw values are used because
     * view-relative coordinates shift while the view itself is moving.
     */
    private float touchX;
    private float touchY;

    private SoundPool soundPool;

    /**
     * choices is ordered like getStartImages(), and choiceSoundIds is parallel to it. targets is a
     * reordering of the same objects, and index i is taken to match the i-th image of
     * getEndImages(). targetSoundIds is parallel to targets.
     */
    private List<DigitLikeItem> choices;
    private List<Integer> choiceSoundIds;
    private List<DigitLikeItem> targets;
    private List<Integer> targetSoundIds;

    /**
     * Message 0 follows a sound load: it hides loading and plays the move prompt. Message 1 is
     * sent 2000 ms after the last match and starts the next round.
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
                    startGame();
                    break;
            }
        }
    };

    private void stopTryAgainSound() {
        if (soundPool != null && tryAgainStreamId != -1) {
            soundPool.stop(tryAgainStreamId);
        }
    }

    private void stopMoveSound() {
        if (soundPool != null && moveStreamId != -1) {
            soundPool.stop(moveStreamId);
        }
    }

    private void saveAdImage() {
        FileUtil.copyAsset(getContext(), "ad.jpg", FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    /**
     * Reads one digit's image, clip sound, like-image and like-sound at the same index, so all
     * four arrays must cover that index.
     */
    private void addChoice(int index) {
        DigitLikeItem choice = new DigitLikeItem();
        choice.imageRes = ResourceTables.digitImages[index];
        choice.soundRes = ResourceTables.digitClipSounds[index];
        choice.likeImageRes = ResourceTables.digitLikeImages[index];
        choice.likeSoundRes = ResourceTables.digitLikeSounds[index];
        choices.add(choice);
    }

    private void recordTouch(MotionEvent event) {
        touchX = event.getRawX();
        touchY = event.getRawY();
    }

    private void onDrop(View view) {
        Analytics.onEvent(getContext(), "move_digit_one_action");
        List<Integer> distances = findDistances(view);
        // Starts from the first distance. The strict < keeps the first target when two distances
        // tie.
        int nearest = distances.get(0);
        int targetIndex = 0;
        for (int i = 0; i < distances.size(); i++) {
            if (distances.get(i) < nearest) {
                nearest = distances.get(i);
                targetIndex = i;
            }
        }
        // Dropped close enough to the nearest target
        if (nearest <= 70 * 70) {
            int choiceIndex = 0;
            // Finds which choice was dragged by view id. If no id matches, it stays 0.
            List<ImageView> choiceImages = getView().getStartImages();
            for (int i = 0; i < choiceImages.size(); i++) {
                if (view.getId() == choiceImages.get(i).getId()) {
                    choiceIndex = i;
                    break;
                }
            }
            DigitLikeItem choice = choices.get(choiceIndex);
            DigitLikeItem target = targets.get(targetIndex);
            // The identity comparison works because targets holds the same DigitLikeItem objects
            // as choices, reordered in shuffleTargets().
            if (choice == target) {
                ++correctCount;
                restoreView(view);
                // GONE is also what allMatched() treats as placed.
                view.setVisibility(View.GONE);
                getView().markFilled(targetIndex);
                getView().showMatched(targetIndex, targets.get(targetIndex));
                // On the last match the praise sound plays and a new round is queued. Otherwise
                // the target's like-sound plays.
                if (allMatched()) {
                    playGoodSound();
                    handler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    playTargetSound(targetIndex);
                }
            } else {
                restoreView(view);
                playTryAgainSound();
            }
        } else {
            restoreView(view);
            playBackSound();
        }
    }

    private void playGoodSound() {
        if (soundPool != null && goodSoundId != -1) {
            soundPool.play(goodSoundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * True when no start image is VISIBLE, so INVISIBLE also counts as placed. An empty list gives
     * true.
     */
    private boolean allMatched() {
        boolean allMatched = true;
        List<ImageView> choiceImages = getView().getStartImages();
        for (ImageView images : choiceImages) {
            if (images.getVisibility() == View.VISIBLE) {
                allMatched = false;
                break;
            }
        }
        return allMatched;
    }

    private void playBackSound() {
        if (soundPool != null && backSoundId != -1) {
            soundPool.play(backSoundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private void playMoveSound() {
        if (soundPool != null && moveSoundId != -1) {
            moveStreamId = soundPool.play(moveSoundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private void playTryAgainSound() {
        // Stops any earlier try-again and the move prompt first, so the prompts do not overlap.
        stopTryAgainSound();
        stopMoveSound();
        if (soundPool != null && tryAgainSoundId != -1) {
            tryAgainStreamId = soundPool.play(tryAgainSoundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private void playTargetSound(int pos) {
        stopMoveSound();
        stopTryAgainSound();
        int soundId = -1;
        // The bounds check keeps a position past the list silent, for example while targetSoundIds
        // is still empty.
        if (targetSoundIds != null && targetSoundIds.size() > pos) {
            soundId = targetSoundIds.get(pos);
        }
        if (soundPool != null && soundId != -1) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * Finds the touched choice by view id and plays its digit clip sound, after silencing the move
     * and try-again prompts.
     */
    private void playPickSound(View view) {
        stopMoveSound();
        stopTryAgainSound();
        int pos = -1;
        List<ImageView> choiceImages = getView().getStartImages();
        for (int i = 0; i < choiceImages.size(); i++) {
            if (view.getId() == choiceImages.get(i).getId()) {
                pos = i;
                break;
            }
        }
        int soundId = -1;
        if (choiceSoundIds != null && choiceSoundIds.size() > pos) {
            soundId = choiceSoundIds.get(pos);
        }
        if (soundPool != null && soundId != -1) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private void moveView(View view, float dX, float dY) {
        view.setX(view.getX() + dX);
        view.setY(view.getY() + dY);
    }

    /**
     * Maps the count to a displayed score. Counts 1 to 56 give 0.88*n + 50, for example 10 gives
     * 58.8. Larger counts are held at 99.8. Out of range values give fixed strings. The result uses
     * the default locale, so the decimal separator may be a comma.
     */
    private String formatScore(int score) {
        if (score < 1) {
            return "0.8";
        } else if (score > 99) {
            return "99.8";
        } else {
            // Within 1 to 99, fScore ranges from 50.88 to 137.12, so only the upper clamp can
            // apply. For example, 57 gives 100.16, which is cut to 99.8.
            float fScore = 0.88F * score;
            fScore += 50F;
            if (fScore < 0.8F) {
                fScore = 0.8F;
            } else if (fScore > 99.8F) {
                fScore = 99.8F;
            }
            try {
                return String.format("%.1f", fScore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when String.format throws.
        return "58.8";
    }

    /**
     * Joins string resources around the count and the formatted score. For count 10, the score
     * part is 58.8 in a locale that uses a dot.
     */
    private String buildCorrectMessage(int count) {
        String score = formatScore(count);
        StringBuilder builder = new StringBuilder();
        builder.append(getContext().getString(R.string.baby_move_correctly) + count
                + getContext().getString(R.string.times) + getContext().getString(R.string.win_country)
                + score + getContext().getString(R.string.show_combat_gain));
        return builder.toString();
    }

    /**
     * Builds the text that shareImage() sends, in the same layout as buildCorrectMessage() but
     * with a challenge ending.
     */
    private String buildChallengeMessage(int count) {
        String score = formatScore(count);
        StringBuilder builder = new StringBuilder();
        builder.append(getContext().getString(R.string.baby_win_while_move_digit) + count
                + getContext().getString(R.string.times) + getContext().getString(R.string.win_country)
                + score + getContext().getString(R.string.come_and_challenge));
        return builder.toString();
    }

    /**
     * Returns one squared distance per end image, in getEndImages() order. The cast truncates, so
     * 3400.7 becomes 3400.
     */
    private List<Integer> findDistances(View view) {
        List<Integer> distances = new ArrayList<>();
        float viewX = view.getX();
        float viewY = view.getY();
        List<ImageView> thumbs = getView().getEndImages();
        for (View thumb : thumbs) {
            float thumbX = thumb.getX();
            float thumbY = thumb.getY();
            // Squared distance in dp, so the drop threshold is the same on every screen.
            float xx = DisplayUtil.pxToDp(thumbX - viewX);
            float yy = DisplayUtil.pxToDp(thumbY - viewY);
            int distance = (int) (xx * xx + yy * yy);
            distances.add(distance);
        }
        return distances;
    }

    private void shuffleTargets() {
        if (targets == null) {
            targets = new ArrayList<>();
        }
        targets.clear();

        // Math.random() is below 1, so index1 is always 0, 1 or 2. rrIndex picks the order of the
        // other two, so each of the six orders has chance 1/3 × 1/2. For example, index1 1 with
        // rrIndex 1 gives the order 1, 2, 0. The default branch exists only so that index2 and
        // index3 are definitely assigned.
        int index1 = (int) (Math.random() * 3);
        int index2;
        int index3;
        int rrIndex = (int) (Math.random() * 2);
        switch (index1) {
            case 0:
                if (rrIndex == 0) {
                    index2 = 1;
                    index3 = 2;
                } else {
                    index2 = 2;
                    index3 = 1;
                }
                break;
            case 1:
                if (rrIndex == 0) {
                    index2 = 0;
                    index3 = 2;
                } else {
                    index2 = 2;
                    index3 = 0;
                }
                break;
            case 2:
                if (rrIndex == 0) {
                    index2 = 0;
                    index3 = 1;
                } else {
                    index2 = 1;
                    index3 = 0;
                }
                break;
            default:
                index2 = 0;
                index3 = 1;
        }

        targets.add(choices.get(index1));
        targets.add(choices.get(index2));
        targets.add(choices.get(index3));
    }

    /**
     * Must run after shuffleTargets(), because target sounds are loaded in target order from
     * likeSoundRes. Choice sounds are loaded in choice order from soundRes. It runs on the calling
     * background thread.
     */
    private void loadTargetSounds() {
        if (targetSoundIds == null) {
            targetSoundIds = new ArrayList<>();
        }
        targetSoundIds.clear();
        for (DigitLikeItem target : targets) {
            targetSoundIds.add(soundPool.load(getContext(), target.likeSoundRes, 1));
        }

        if (choiceSoundIds == null) {
            choiceSoundIds = new ArrayList<>();
        }
        choiceSoundIds.clear();
        for (DigitLikeItem choice : choices) {
            choiceSoundIds.add(soundPool.load(getContext(), choice.soundRes, 1));
        }
    }

    /**
     * Reuses the existing pool, unlike loadInBackground(), which creates a new one. The sounds of
     * the earlier round are unloaded from that pool first.
     */
    private void reloadSounds() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (MoveDigitPresenter.this) {
                    if (getContext() == null) return;
                    // Unloading must come before loadTargetSounds(), which clears both lists and
                    // would lose the old ids.
                    for (int id : targetSoundIds) {
                        soundPool.unload(id);
                    }
                    for (int id : choiceSoundIds) {
                        soundPool.unload(id);
                    }
                    loadTargetSounds();
                    // Unlike the first load, the message is sent with no delay.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * The four prompts are loaded only here, once per new pool. reloadSounds() keeps them.
     */
    private void loadFixedSounds() {
        moveSoundId = soundPool.load(getContext(), R.raw.animal_fill_please_move, 1);
        backSoundId = soundPool.load(getContext(), R.raw.animal_fill_back_original, 1);
        goodSoundId = soundPool.load(getContext(), R.raw.animal_fill_good_boy, 1);
        tryAgainSoundId = soundPool.load(getContext(), R.raw.animal_fill_try_again, 1);
    }

    /**
     * Used by restart(). It creates a new pool, then loads the fixed prompts and the round's
     * sounds before message 0 arrives 1000 ms later.
     */
    private void loadInBackground() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (MoveDigitPresenter.this) {
                    if (getContext() == null) return;
                    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    loadFixedSounds();
                    loadTargetSounds();
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }).start();
    }

    /**
     * The quit button casts the context to Activity and finishes it. The share button goes through
     * the permission check.
     */
    private void showWinDialog() {
        String msg = buildCorrectMessage(correctCount);
        new AlertDialog.Builder(getContext())
                .setMessage(msg)
                .setPositiveButton(getContext().getString(R.string.share_to_friend), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestSharePermission();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.quit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.onEvent(getContext(), "move_digit_quit");
                        ((Activity) getContext()).finish();
                    }
                })
                .create()
                .show();
    }

    private void loadChoices() {
        if (choices == null) {
            choices = new ArrayList<>();
        }
        choices.clear();
        addChoice(firstIndex);
        addChoice(secondIndex);
        addChoice(thirdIndex);
    }

    /**
     * Rejection sampling: each draw repeats until it differs from the earlier ones.
     * digitClipSounds must hold at least three entries, or the loops never end.
     */
    private void pickRandomIndexes() {
        firstIndex = (int) (Math.random() * ResourceTables.digitClipSounds.length);
        while (true) {
            secondIndex = (int) (Math.random() * ResourceTables.digitClipSounds.length);
            if (secondIndex != firstIndex) {
                break;
            }
        }
        while (true) {
            thirdIndex = (int) (Math.random() * ResourceTables.digitClipSounds.length);
            if (thirdIndex != secondIndex && thirdIndex != firstIndex) {
                break;
            }
        }
    }

    private void saveOriginalPosition(View view, MotionEvent event) {
        // The tag is set only when empty, so it keeps the first position across later drags. It is
        // stored as "x_y", for example "120.0_340.5", which restoreView() splits on "_".
        if (TextUtils.isEmpty((String) view.getTag())) {
            view.setTag(view.getX() + "_" + view.getY());
        }
    }

    /**
     * Requires the tag written on ACTION_DOWN. It puts the view back at the saved position.
     */
    private void restoreView(View view) {
        String tag = (String) view.getTag();
        String[] parts = tag.split("_");
        float viewX = Float.parseFloat(parts[0]);
        float viewY = Float.parseFloat(parts[1]);
        view.setX(viewX);
        view.setY(viewY);
    }

    public void onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                playPickSound(view);
                recordTouch(event);
                saveOriginalPosition(view, event);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Delta from the previous event, not from the press. For example, a raw x of 100
                // then 112 moves the view 12 px. Re-recording the touch keeps the next delta
                // incremental.
                float dX = event.getRawX() - touchX;
                float dY = event.getRawY() - touchY;
                moveView(view, dX, dY);
                recordTouch(event);
                break;
            }
            case MotionEvent.ACTION_UP:
                onDrop(view);
                break;
        }
    }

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
     * Starts a round with a new pool and the fixed prompts. startGame() instead resets the view
     * and reuses the pool.
     */
    public void restart() {
        pickRandomIndexes();
        loadChoices();
        shuffleTargets();
        getView().showItems(choices, targets);
        loadInBackground();
    }

    private void startGame() {
        getView().reset();
        pickRandomIndexes();
        loadChoices();
        shuffleTargets();
        getView().showItems(choices, targets);
        reloadSounds();
    }

    public boolean isWon() {
        // True from the tenth correct drop on. The dialog opens on every call while that holds.
        boolean won = correctCount > 9;
        if (won) {
            showWinDialog();
        }
        return won;
    }

    public void onNoPermission() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    private void requestSharePermission() {
        // If already granted, it shares at once. Otherwise it asks for both permissions.
        int status = ContextCompat.checkSelfPermission(getContext(), PERMISSIONS[0]);
        if (status == PackageManager.PERMISSION_GRANTED) {
            shareAndNext();
        } else {
            ActivityCompat.requestPermissions(((Activity) getContext()), PERMISSIONS, 0);
        }
    }

    /**
     * If sharing throws, a short toast with the no_weixin string is shown instead.
     */
    public void shareAndNext() {
        saveAdImage();
        try {
            shareImage();
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(getContext().getString(R.string.no_weixin));
        }
    }

    private void shareImage() {
        Analytics.onEvent(getContext(), "move_digit_share");
        WeChatShare.getInstance().shareText(buildChallengeMessage(correctCount));
    }

}
