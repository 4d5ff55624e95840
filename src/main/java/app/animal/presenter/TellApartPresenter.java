/*
 * Runs a three-choice animal listening game. initResources builds one card per table row and loads
 * the shared sounds. startNewRound picks three distinct cards and a random answer among them, then
 * shows them. playPrompt speaks the answer's name, after which the handler plays the where
 * question and opens answering 200 ms later. onAnswerSelected accepts one tap per round, plays the
 * right or wrong sound, moves the score by one and shows a result animation whose end starts the
 * next round. At a score of 10 or more, isGameOver shows a dialog that can share a text message or
 * finish the activity.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.de.baby.digit.study.R;

import app.anim.callback.TellApartAnimalCallback;
import app.digit.model.AnimalItem;
import app.resources.ResourceTables;
import app.util.FileUtil;
import app.util.WeChatShare;
import app.stats.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class TellApartPresenter extends BasePresenter<TellApartAnimalCallback> {
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private List<AnimalItem> animalCards;
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;
    /**
     * Holds 1 to 3, naming which of the first, second or third index is the answer. It is compared
     * directly with the value passed to onAnswerSelected, so the view must number the options from
     * 1.
     */
    private int answerIndex;
    private SoundPool soundPool;
    /**
     * Gate for onAnswerSelected. Only handler message 1 sets it, and the first accepted answer
     * clears it, so taps made earlier than 200 ms into the where question, and repeat taps in a
     * round, are ignored.
     */
    private boolean answerEnabled = false;
    /**
     * Goes up on a right answer and down on a wrong one with no lower bound, so it can become
     * negative. The game ends at 10.
     */
    private int score = 0;
    private int whereSoundId;
    private int rightSoundId;
    private int wrongSoundId;
    /**
     * Replaced each round by a fresh load of the current answer's name sound.
     */
    private int promptSoundId;
    // Stream id of the last "where" play, which is what stop() takes.
    private int whereStreamId;
    // 0: play the "where" question and enable answering shortly after; 1: accept answers
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Enabling is scheduled before playing, so answering opens 200 ms after the
                    // where sound starts, possibly while it is still playing. onAnswerSelected
                    // stops that stream.
                    handler.sendEmptyMessageDelayed(1, 200);
                    whereStreamId = soundPool.play(whereSoundId, 1.0f, 1.0f, 1,
                            0, 1f);
                    break;
                case 1:
                    answerEnabled = true;
                    break;
            }
        }
    };

    /**
     * Turns a score into the displayed percentage: goal × 0.88, lifted by 50, within
     * 0.8 to 99.8. For example 10 gives 8.8, then 58.8. Scores under 1 return "0.8" and scores
     * over 99 return "99.8".
     */
    private String formatWinRate(int goal) {
        if (goal < 1) {
            return "0.8";
        } else if (goal > 99) {
            return "99.8";
        } else {
            // Goals from 57 upward pass 99.8 before the clamp: 57 × 0.88 = 50.16, and adding 50
            // gives 100.16. Those goals therefore display 99.8.
            float win = goal * 0.88f;
            win += 50;
            if (win < 0.8f) {
                win = 0.8f;
            } else if (win > 99.8f) {
                win = 99.8f;
            }

            String winRate;
            try {
                // %.1f follows the default locale, so the decimal separator may be a comma. The
                // fallback 58.8 is the value a score of 10 yields.
                winRate = String.format("%.1f", win);
            } catch (Exception e) {
                e.printStackTrace();
                winRate = "58.8";
            }

            return winRate;
        }
    }

    /**
     * Joins localized fragments around the score and its rate. This is the message of the
     * end-of-game dialog.
     */
    private String buildWinMessage(int goal) {
        final String winRate = formatWinRate(goal);
        return getContext().getString(R.string.baby_win)
                + goal
                + getContext().getString(R.string.goal)
                + getContext().getString(R.string.win_country)
                + winRate
                + getContext().getString(R.string.show_combat_gain);
    }

    /**
     * Same shape as buildWinMessage with a different opening and closing. This is the text sent to
     * WeChat when sharing.
     */
    private String buildWhileStudyMessage(int goal) {
        final String winRate = formatWinRate(goal);
        return getContext().getString(R.string.baby_win_while_study_animal)
                + goal
                + getContext().getString(R.string.goal)
                + getContext().getString(R.string.win_country)
                + winRate
                + getContext().getString(R.string.come_and_challenge);
    }

    /**
     * Shares at once when write access is held. Otherwise it only requests access with code 0 and
     * returns without sharing.
     */
    private void ensureStoragePermission() {
        int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getContext(), STORAGE_PERMISSIONS[0]);
        if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
            shareTellApartResult();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), STORAGE_PERMISSIONS, 0);
        }
    }

    /**
     * A fresh animation is built for each answer. Its end listener starts the next round, so the
     * new cards appear after the result display rather than at the tap.
     */
    private Animation createResultAnimation() {
        Animation result = AnimationUtils.loadAnimation(getContext(), R.anim.result_show);
        result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startNewRound();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return result;
    }

    /**
     * Share goes through the storage permission check. Quit logs an event and finishes the host
     * activity, which requires the context to be an Activity.
     */
    private void showResultDialog() {
        String message = buildWinMessage(score);

        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getContext().getString(R.string.share_to_friend), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ensureStoragePermission();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.quit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Analytics.onEvent(getContext(), "quit_tell_apart_animal");
                        ((Activity) getContext()).finish();
                    }
                })
                .create().show();
    }

    private void shareTellApart() {
        Analytics.onEvent(this.getContext(), "share_tell_apart_animal");
        WeChatShare.getInstance().shareText(buildWhileStudyMessage(score));
    }

    private void saveShareImage() {
        FileUtil.copyAsset(getContext(),
                "ad.jpg",
                FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    // picks three distinct animals for the round
    private void pickOptions() {
        firstIndex = (int) (Math.random() * ResourceTables.animalSounds.length);
        secondIndex = (int) (Math.random() * ResourceTables.animalSounds.length);
        // Redrawing until the indices are distinct needs at least three entries in animalSounds;
        // with fewer, these loops cannot end. Indices stay valid because animalCards has one card
        // per animalSounds entry.
        while (secondIndex == firstIndex) {
            secondIndex = (int) (Math.random() * ResourceTables.animalSounds.length);
        }
        thirdIndex = (int) (Math.random() * ResourceTables.animalSounds.length);
        while (thirdIndex == secondIndex || thirdIndex == firstIndex) {
            thirdIndex = (int) (Math.random() * ResourceTables.animalSounds.length);
        }
    }

    /**
     * Returns the answer animal's name sound (its nameSoundRes field),
     * loaded as the prompt. Any index outside 1 to 3 falls back to the first card.
     */
    private int getCorrectAnimalNameSound() {
        int index = answerIndex;

        AnimalItem animal;
        if (index == 1) {
            animal = animalCards.get(firstIndex);
        } else if (index == 2) {
            animal = animalCards.get(secondIndex);
        } else if (index == 3) {
            animal = animalCards.get(thirdIndex);
        } else {
            animal = animalCards.get(firstIndex);
        }
        return animal.nameSoundRes;
    }

    private void pickAnswerAndLoadSound() {
        // Math.random() stays below 1, so (int)(x * 3) is 0 to 2 and the answer is 1, 2 or 3 with
        // equal odds. SoundPool loads asynchronously, so a play issued before the load finishes
        // may produce no sound.
        answerIndex = (int) (Math.random() * 3) + 1;
        promptSoundId = soundPool.load(getContext(), getCorrectAnimalNameSound(), 1);
    }

    /**
     * List position 0 is answer 1, position 1 is answer 2 and position 2 is answer 3.
     */
    private void showOptions() {
        List<AnimalItem> animals = new ArrayList<>();
        animals.add(animalCards.get(firstIndex));
        animals.add(animalCards.get(secondIndex));
        animals.add(animalCards.get(thirdIndex));
        getView().showAnimals(animals);
    }

    public void onAnswerSelected(int index) {
        if (!answerEnabled) {
            return;
        }

        Analytics.onEvent(this.getContext(), "tell_apart_animal_one_answer");
        answerEnabled = false;

        // Stops the question stream in case it is still playing.
        soundPool.stop(whereStreamId);

        Animation result = createResultAnimation();

        if (index == answerIndex) {
            soundPool.play(rightSoundId, 1.0f, 1.0f, 1, 0,
                    1f);
            getView().showResult(R.drawable.laud, result);
            score++;
        } else {
            soundPool.play(wrongSoundId, 1.0f, 1.0f, 1, 0,
                    1f);
            getView().showResult(R.drawable.disappoint, result);
            score--;
        }

        updateGoalText();
    }

    public void updateGoalText() {
        String text = getContext().getString(R.string.goal_prefix) + score;
        getView().showTitle(text);
    }

    public void startNewRound() {
        pickOptions();
        pickAnswerAndLoadSound();
        showOptions();
    }

    public void initResources() {

        animalCards = new ArrayList<>();
        // Each card stores both images, the animal sound and the name sound.
        // All resource tables must have the same length as animalSounds.
        for (int index = 0; index < ResourceTables.animalSounds.length; index++) {
            AnimalItem ac = new AnimalItem();
            ac.frames = new ArrayList<>();
            ac.frames.add(ResourceTables.animalImagesFirst[index]);
            ac.frames.add(ResourceTables.animalImagesSecond[index]);
            ac.soundRes = ResourceTables.animalSounds[index];
            ac.nameSoundRes = ResourceTables.animalNameSounds[index];
            ac.name = ResourceTables.animalNames[index];
            animalCards.add(ac);
        }

        // Allows up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

        whereSoundId = soundPool.load(getContext(), R.raw.where, 1);

        rightSoundId = soundPool.load(getContext(), R.raw.right0, 1);

        wrongSoundId = soundPool.load(getContext(), R.raw.wrong, 1);
    }

    /**
     * Ends the game at a score of 10 or more and shows the result dialog as a side effect, so
     * calling this twice at that score shows two dialogs.
     */
    public boolean isGameOver() {
        if (score > 9) {
            showResultDialog();
            return true;
        }
        return false;
    }

    /**
     * Plays the answer's name. After 1500 ms, message 0 plays the question, and 200 ms later
     * message 1 opens answering. Call this after startNewRound so that promptSoundId refers to the
     * current answer.
     */
    public void playPrompt() {
        soundPool.play(promptSoundId,
                1.0f, 1.0f, 1, 0, 1f);
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    public void warnNoPermissionToShare() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    public void shareTellApartResult() {
        saveShareImage();
        try {
            shareTellApart();
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(getContext().getString(R.string.no_weixin));
        }
    }

    /**
     * Removing pending messages keeps a delayed message 0 from reaching the released pool. Both
     * fields are nulled, so a second call does nothing.
     */
    @Override
    public void destroy() {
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
}
