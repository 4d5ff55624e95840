/*
 * Runs a drag-and-match shape game: each round shows three draggable tiles and three target slots,
 * built from three of four shape groups, and the player drops each tile on the slot showing the
 * same image. handleTouch drives the flow: a press saves the tile's origin in its view tag and
 * plays the shape's name, moves drag the tile by raw-coordinate deltas, and a release calls
 * checkMatch, which finds the nearest slot and either hides the tile or snaps it back with a
 * spoken prompt. Sounds load on a background thread into a SoundPool, and the handler then brings
 * control back to the thread that created the presenter to hide the loading indicator and, after a
 * cleared round, start the next one. startGame must run first so choices, answers and the pool
 * exist before touches arrive.
 */
package app.animal.presenter;

import android.app.Activity;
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

import app.anim.callback.GraphFillCallback;
import app.digit.model.ShapeItem;
import app.resources.ResourceTables;
import app.util.DisplayUtil;
import app.util.FileUtil;
import app.util.WeChatShare;
import app.stats.analytics.Analytics;

public class GraphFillPresenter extends BasePresenter<GraphFillCallback> {

    /**
     * Each ShapeItem holds an image resource and a sound/shape slot; choices and answers
     * are the same three ShapeItems in two independent random orders.
     */
    private List<ShapeItem> choices;
    /**
     * answers is in the same order as getEndImages(), so a slot index from distancesToTiles picks
     * the answer shown in that slot.
     */
    private List<ShapeItem> answers;

    /**
     * Raw screen coordinates of the last down or move event; each move is measured from here.
     */
    private float downX;
    private float downY;

    private SoundPool soundPool;
    /**
     * Sound ids from load(), still -1 until the loader thread has run; each play method skips
     * while its id is -1.
     */
    private int pleaseMoveSoundId = -1;
    private int backOriginalSoundId = -1;
    private int tryAgainSoundId = -1;
    private int goodBoySoundId = -1;
    // Stream ids returned by play(), which is what stop() takes.
    private int pleaseMoveStreamId = -1;
    private int tryAgainStreamId = -1;
    private List<Integer> soundIds;
    /**
     * Correct drops summed over every round since the presenter was created; advanceRound does not
     * reset it.
     */
    private int hitCount = 0;

    /**
     * Only the first entry is checked before sharing; both are requested together.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Created with no Looper argument, so messages run on the thread that built the presenter.
     * That lets the loader thread and the delayed round change touch views safely. Message 0 comes
     * from loadSoundsAsync one second after loading; message 1 comes from checkMatch two seconds
     * after the last tile is placed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideLoading();
                    playPleaseMoveSound();
                    break;
                case 1:
                    advanceRound();
                    break;
            }
        }
    };


    /**
     * Finds the touched tile's index in getStartImages(); if no id matches, index 0 is used, so the
     * images list must stay in the same order as choices.
     */
    private void playTileSound(View view) {
        List<ImageView> images = getView().getStartImages();
        int tileIndex = 0;
        for (int i = 0; i < images.size(); i++) {
            if (view.getId() ==images.get(i).getId()) {
                tileIndex = i;
                break;
            }
        }
        // shapeIndex is the index into soundIds, which loadGraphSounds fills in the order triangle,
        // square, circle, stellate (0 to 3).
        int position = choices.get(tileIndex).shapeIndex;
        int soundId = soundIds.get(position);
        if (soundPool != null) {
            soundPool.play(soundId, 1, 1, 1, 0, 1f);
        }
    }

    /**
     * Stores where the pointer is now so the next ACTION_MOVE can move the tile by just the
     * distance since this event.
     */
    private void recordTouch(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();
    }

    /**
     * Returns squared centre-to-corner distances from the dragged view to every thumb, each offset
     * converted by pxToDp, in getEndImages() order so the index lines up with answers.
     */
    private List<Integer> distancesToTiles(View view) {
        List<Integer> distances = new ArrayList<>();

        float x = view.getX();
        float y = view.getY();

        // distances.get(i) lines up with getEndImages().get(i).
        List<ImageView> thumbs = getView().getEndImages();
        for (View thumb : thumbs) {
            float thumbX = thumb.getX();
            float thumbY = thumb.getY();

            float offX = DisplayUtil.pxToDp(thumbX - x);
            float offY = DisplayUtil.pxToDp(thumbY - y);

            // Squared distance in dp with no square root; the 4900 threshold in checkMatch is
            // compared against this squared value.
            float offset = offX * offX + offY * offY;
            // The cast drops the fraction, so 4900.7 counts as 4900 and still matches.
            distances.add((int) offset);
        }

        return distances;
    }

    /**
     * Runs on every press, but once the tag is set it is not empty, so the origin kept is the
     * position at the first press and later drags don't shift it. restoreTilePosition reads this
     * tag back.
     */
    private void storeTileOrigin(View view, MotionEvent event) {
        // the tag keeps the tile's original position as "x_y"
        if (TextUtils.isEmpty((String) view.getTag())) {
            String xy = view.getX() + "_" + view.getY();
            view.setTag(xy);
        }
    }

    /**
     * Offsets are raw screen deltas, added to the view's position in its parent; the two agree
     * because only the difference is used.
     */
    private void moveView(View view, float offX, float offY) {
        float x = view.getX();
        float y = view.getY();

        x += offX;
        y += offY;

        view.setX(x);
        view.setY(y);
    }

    /**
     * Called on release. The nearest slot wins, and a slot counts only if its squared distance is
     * at most 4900, that is within 70 dp. Otherwise the tile snaps back with the back-to-origin
     * prompt. A near but wrong slot snaps back with try-again.
     */
    private void checkMatch(View view) {
        Analytics.onEvent(getContext(), "graph_fill_one_action");

        List<Integer> distances = distancesToTiles(view);
        // getEndImages() must not be empty, since the first distance seeds the minimum. The strict
        // < keeps the lowest index when two slots are equally near.
        int min = distances.get(0);
        int slotIndex = 0;
        for (int i = 0; i < distances.size(); i++) {
            if (distances.get(i) < min) {
                min = distances.get(i);
                slotIndex = i;
            }
        }
        if (min <= 4900) {
            List<ImageView> images = getView().getStartImages();
            int tileIndex = 0;
            for (int i = 0; i < images.size(); i++) {
                if (view.getId() ==images.get(i).getId()) {
                    tileIndex = i;
                    break;
                }
            }

            ShapeItem choice = choices.get(tileIndex);
            ShapeItem answer = answers.get(slotIndex);

            // Matching is by image resource, not by object, because generateRound builds separate
            // ShapeItem objects for choices and answers that share the same three image ids.
            if (choice.imageRes == answer.imageRes) {
                hitCount++;
                // The tile goes back to its origin before it is hidden, so it sits at its start
                // position if the view shows it again.
                restoreTilePosition(view);
                view.setVisibility(View.GONE);
                getView().markFilled(slotIndex);

                // Visibility of the start tiles is the round's completion state, so a tile hidden
                // by this drop is already counted here.
                if (allTilesHidden()) {
                    playGoodBoySound();
                    // The two-second delay lets the praise sound play before advanceRound resets
                    // the board.
                    handler.sendEmptyMessageDelayed(1, 2000);
                } else {
                    playAnswerSound(slotIndex);
                }
            } else {
                restoreTilePosition(view);
                playTryAgainSound();
            }
        } else {
            restoreTilePosition(view);

            playBackOriginalSound();
        }
    }

    /**
     * Returns true for an empty list too; GONE and INVISIBLE both count as hidden.
     */
    private boolean allTilesHidden() {
        List<ImageView> images = getView().getStartImages();
        for (ImageView image : images) {
            if (image.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops prompt sounds first so the answer name is not talked over; -1 means no answer at
     * slotIndex and nothing plays.
     */
    private void playAnswerSound(int slotIndex) {
        stopPleaseMoveSound();

        stopTryAgainSound();

        int answerIndex = -1;
        if (answers != null && answers.size() > slotIndex) {
            answerIndex = answers.get(slotIndex).shapeIndex;
            // The same variable changes from a shape index (0 to 3) to a SoundPool sound id, which
            // is what play() takes.
            answerIndex = soundIds.get(answerIndex);
        }
        if (soundPool != null && answerIndex != -1) {
            soundPool.play(answerIndex, 1, 1, 1, 0, 1f);
        }
    }

    /**
     * Needs the "x_y" tag from storeTileOrigin, so a press must have come before. Float's string
     * form has no underscore, so the split always yields the two coordinates, negative ones
     * included.
     */
    private void restoreTilePosition(View view) {
        String xy = (String) view.getTag();
        String[] splits = xy.split("_");
        float x = Float.parseFloat(splits[0]);
        float y = Float.parseFloat(splits[1]);

        view.setX(x);
        view.setY(y);
    }

    private void loadFeedbackSounds() {
        // load() returns at once while decoding goes on in the pool; the delayed message 0 gives
        // loading a head start before the first prompt plays.
        pleaseMoveSoundId = soundPool.load(getContext(), R.raw.animal_fill_please_move, 1);
        backOriginalSoundId = soundPool.load(getContext(), R.raw.animal_fill_back_original, 1);
        goodBoySoundId = soundPool.load(getContext(), R.raw.animal_fill_good_boy, 1);
        tryAgainSoundId = soundPool.load(getContext(), R.raw.animal_fill_try_again, 1);
    }

    private void loadGraphSounds() {
        // The order of these adds fixes the shape index: 0 triangle, 1 square, 2 circle, 3
        // stellate. generateRound's shape numbers must follow it.
        soundIds = new ArrayList<>();
        soundIds.add(soundPool.load(getContext(), R.raw.graph_tri, 1));
        soundIds.add(soundPool.load(getContext(), R.raw.graph_square, 1));
        soundIds.add(soundPool.load(getContext(), R.raw.graph_circle, 1));
        soundIds.add(soundPool.load(getContext(), R.raw.graph_stellate, 1));
    }

    private void playBackOriginalSound() {
        if (soundPool != null && backOriginalSoundId != -1) {
            soundPool.play(backOriginalSoundId, 1, 1, 1, 0, 1f);
        }
    }

    private void playPleaseMoveSound() {
        if (soundPool != null && pleaseMoveSoundId != -1) {
            // Only this prompt and try-again keep their stream ids, because they are the ones cut
            // short by later sounds.
            pleaseMoveStreamId = soundPool.play(pleaseMoveSoundId, 1, 1, 1, 0, 1f);
        }
    }

    private void playGoodBoySound() {
        if (soundPool != null && goodBoySoundId != -1) {
            soundPool.play(goodBoySoundId, 1, 1, 1, 0, 1f);
        }
    }

    private void playTryAgainSound() {
        // Stopping the previous try-again first keeps repeated misses from stacking up the same
        // phrase.
        stopTryAgainSound();

        stopPleaseMoveSound();

        if (soundPool != null && tryAgainSoundId != -1) {
            tryAgainStreamId = soundPool.play(tryAgainSoundId, 1, 1, 1, 0, 1f);
        }
    }

    private void stopPleaseMoveSound() {
        if (soundPool != null && pleaseMoveStreamId != -1) {
            soundPool.stop(pleaseMoveStreamId);
        }
    }

    private void stopTryAgainSound() {
        if (soundPool != null && tryAgainStreamId != -1) {
            soundPool.stop(tryAgainStreamId);
        }
    }

    /**
     * Used as the shared text. It joins prefix, hit count, times, score and call-to-challenge; for
     * 10 hits the numbers read 10 and 58.8.
     */
    private String buildChallengeMessage(int hit) {
        String endText = formatScore(hit);
        return getContext().getString(R.string.baby_win_while_tell_apart_graph)
                + "" + hit + getContext().getString(R.string.times) + getContext().getString(R.string.win_country) + endText + getContext().getString(R.string.come_and_challenge);
    }

    /**
     * Same layout as buildChallengeMessage but with the win prefix and combat-gain ending; shown
     * in the end dialog.
     */
    private String buildWinMessage(int hit) {
        String endText = formatScore(hit);
        return getContext().getString(R.string.baby_tell_apart_graph_correctly)
                + "" + hit + getContext().getString(R.string.times) + getContext().getString(R.string.win_country) + endText + getContext().getString(R.string.show_combat_gain);
    }

    /**
     * Maps hit count to a displayed percentage: below 1 gives 0.8, above 99 gives 99.8, otherwise
     * hit × 0.88 lifted by 50 up to 99.8; e.g. 10 hits gives 8.8 + 50 = 58.8, and 60 hits gives
     * 99.8.
     */
    private String formatScore(int hit) {
        String endText;
        if (hit < 1) {
            endText = "0.8";
        } else if (hit > 99) {
            endText = "99.8";
        } else {
            float score = hit * 0.88f;
            score += 50;
            if (score < 0.8f) {
                score = 0.8f;
            } else if (score > 99.8f) {
                score = 99.8f;
            }
            try {
                // String.format uses the default locale, so the decimal separator can differ
                // between devices.
                endText = String.format("%.1f", score);
            } catch (Exception e) {
                e.printStackTrace();
                endText = "58.8";
            }
        }
        return endText;
    }

    /**
     * Shares the total hitCount across all rounds, not only the current one.
     */
    private void sendShareMessage() {
        Analytics.onEvent(getContext(), "share_graph_fill");

        String message = buildChallengeMessage(hitCount);

        WeChatShare.getInstance().shareText(message);
    }

    private void saveAdImage() {
        FileUtil.copyAsset(getContext(), "ad.jpg", FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    /**
     * Runs from handler message 1 once every tile of a round is placed; hitCount carries over.
     */
    private void advanceRound() {
        getView().reset();

        generateRound();

        getView().showItems(choices, answers);

        playPleaseMoveSound();
    }

    /**
     * Builds three ShapeItems from three of the four shape groups; shoot chooses which group is left
     * out, and shapeIndex keeps each image's matching sound index.
     */
    private void generateRound() {
        // The lists are created once and then cleared and refilled in place each round, because
        // getView().showItems receives these same list objects.
        if (choices == null) {
            choices = new ArrayList<>();
        }

        if (answers == null) {
            answers = new ArrayList<>();
        }

        choices.clear();
        answers.clear();

        // Math.random() is below 1, so shoot is 0 to 3; case 0 leaves out triangles, 1 squares, 2
        // circles and 3 stellates.
        int shoot = (int) (Math.random() * 4);

        int firstImage;
        int secondImage;
        int thirdImage;
        // Defaults 0, 2, 3 are the triangle, circle and stellate indices and fit case 1 as
        // written; the other cases overwrite only what differs.
        int firstShape = 0;
        int secondShape = 2;
        int thirdShape = 3;
        switch (shoot) {
            case 0:
                firstImage = ResourceTables.squareImages[(int) (Math.random() * ResourceTables.squareImages.length)];
                secondImage = ResourceTables.circleImages[(int) (Math.random() * ResourceTables.circleImages.length)];
                thirdImage = ResourceTables.stellateImages[(int) (Math.random() * ResourceTables.stellateImages.length)];
                firstShape = 1;
                break;
            case 1:
                firstImage = ResourceTables.triangleImages[(int) (Math.random() * ResourceTables.triangleImages.length)];
                secondImage = ResourceTables.circleImages[(int) (Math.random() * ResourceTables.circleImages.length)];
                thirdImage = ResourceTables.stellateImages[(int) (Math.random() * ResourceTables.stellateImages.length)];
                break;
            case 2:
                firstImage = ResourceTables.squareImages[(int) (Math.random() * ResourceTables.squareImages.length)];
                secondImage = ResourceTables.triangleImages[(int) (Math.random() * ResourceTables.triangleImages.length)];
                thirdImage = ResourceTables.stellateImages[(int) (Math.random() * ResourceTables.stellateImages.length)];
                firstShape = 1;
                secondShape = 0;
                break;
            case 3:
                firstImage = ResourceTables.squareImages[(int) (Math.random() * ResourceTables.squareImages.length)];
                secondImage = ResourceTables.triangleImages[(int) (Math.random() * ResourceTables.triangleImages.length)];
                thirdImage = ResourceTables.circleImages[(int) (Math.random() * ResourceTables.circleImages.length)];
                firstShape = 1;
                secondShape = 0;
                thirdShape = 2;
                break;
            default:
                firstImage = ResourceTables.squareImages[(int) (Math.random() * ResourceTables.squareImages.length)];
                secondImage = ResourceTables.circleImages[(int) (Math.random() * ResourceTables.circleImages.length)];
                thirdImage = ResourceTables.stellateImages[(int) (Math.random() * ResourceTables.stellateImages.length)];
                firstShape = 1;
                break;
        }

        // One image per group is drawn and reused for answers below, so every choice has exactly
        // one matching answer.
        List<ShapeItem> shapeChoices = new ArrayList<>();
        shapeChoices.add(new ShapeItem(firstImage, firstShape));
        shapeChoices.add(new ShapeItem(secondImage, secondShape));
        shapeChoices.add(new ShapeItem(thirdImage, thirdShape));

        // Taking a random index and removing it three times gives a uniformly random order; for
        // example picks 2, 0, 0 order the items third, first, second.
        int choice1 = (int) (Math.random() * shapeChoices.size());
        choices.add(shapeChoices.get(choice1));
        shapeChoices.remove(choice1);

        int choice2 = (int) (Math.random() * shapeChoices.size());
        choices.add(shapeChoices.get(choice2));
        shapeChoices.remove(choice2);

        int choice3 = (int) (Math.random() * shapeChoices.size());
        choices.add(shapeChoices.get(choice3));

        List<ShapeItem> shapeAnswers = new ArrayList<>();
        shapeAnswers.add(new ShapeItem(firstImage, firstShape));
        shapeAnswers.add(new ShapeItem(secondImage, secondShape));
        shapeAnswers.add(new ShapeItem(thirdImage, thirdShape));

        int answer1 = (int) (Math.random() * shapeAnswers.size());
        answers.add(shapeAnswers.get(answer1));
        shapeAnswers.remove(answer1);

        int answer2 = (int) (Math.random() * shapeAnswers.size());
        answers.add(shapeAnswers.get(answer2));
        shapeAnswers.remove(answer2);

        int answer3 = (int) (Math.random() * shapeAnswers.size());
        answers.add(shapeAnswers.get(answer3));
    }

    /**
     * Shows the dialog only from 10 correct drops upward; the return value tells the caller
     * whether it did.
     */
    public boolean tryShowShareDialog() {
        if (hitCount > 9) {
            showShareDialog();
            return true;
        }
        return false;
    }

    public void onShareDenied() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    /**
     * Shares at once if write storage is already granted; otherwise it asks for both permissions
     * with request code 0 and shares nothing in this call.
     */
    private void shareWithPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), STORAGE_PERMISSIONS[0]) ==
                PackageManager.PERMISSION_GRANTED) {
            shareGraph();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), STORAGE_PERMISSIONS, 0);
        }
    }

    private void showShareDialog() {
        String message = buildWinMessage(hitCount);
        // The positive button goes through the permission check before sharing; the negative one
        // logs an event and closes the activity.
        new android.app.AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(getContext().getString(R.string.share_to_friend), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareWithPermission();
            }
        }).setNegativeButton(getContext().getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.onEvent(getContext(), "quit_graph_fill");

                ((Activity) getContext()).finish();
            }
        }).create().show();
    }

    /**
     * Releasing the pool and clearing queued messages stops a delayed round advance or loading
     * message from running after teardown. Synchronized with the loader thread, which does nothing
     * once destroy has run.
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
     * The round is generated and shown before sounds load, so tiles appear under the loading
     * indicator; the please-move prompt waits for handler message 0.
     */
    public void startGame() {
        generateRound();

        getView().showItems(choices, answers);

        loadSoundsAsync();
    }

    private void loadSoundsAsync() {
        showLoading(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Destroy waits for a running load; a load after destroy does nothing.
                synchronized (GraphFillPresenter.this) {
                    if (getContext() == null) return;
                    // Up to 10 streams may play at once on the system stream.
                    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    loadFeedbackSounds();
                    loadGraphSounds();

                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }).start();
    }

    /**
     * getAction() is not masked, so pointer events from a second finger fall to default and are
     * ignored.
     */
    public void handleTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouch(event);
                storeTileOrigin(view, event);

                playTileSound(view);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the delta since the last event, then records the new point, so each
                // move adds only its own step.
                moveView(view, event.getRawX() - downX, event.getRawY() - downY);

                recordTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                checkMatch(view);
                break;
            default:
                break;
        }
    }

    /**
     * The ad image is copied before the share attempt and outside the try, so a copy failure is
     * not turned into the no-WeChat toast.
     */
    public void shareGraph() {
        saveAdImage();
        try {
            sendShareMessage();
        } catch (Exception e) {
            e.printStackTrace();

            showShortToast(getContext().getString(R.string.no_weixin));
        }
    }

}
