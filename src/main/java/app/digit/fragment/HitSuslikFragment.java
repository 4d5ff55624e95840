/*
 * Runs a four-hole whack-a-mole game that counts hits from 0 to 20 and speaks each new score. A
 * background thread loads the sounds, and then handler message 0 starts a scheduler that posts
 * message 1 every 3 seconds to pop a suslik into a random empty hole. Each hole then moves through
 * its states by animation callbacks and delayed handler messages: it rises, stays up for 700 ms,
 * then hides (message 2). A tap while it is up instead runs the hammer, then dizzy (messages 4 and
 * 5), then a fly-off that raises the score. A tap on an empty hole plays a short miss animation,
 * which message 3 clears.
 */
package app.digit.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BaseFragment;
import com.de.baby.digit.study.base.BasePresenterActivity;

import app.stats.analytics.Analytics;
import app.digit.model.SuslikHole;
import app.resources.ResourceTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Whack-a-mole screen. Each hole's state lives in SuslikHole.state: 0 empty, 1 empty-tap
 * animation, 2 rising, 3 up and hittable, 4 hiding, 5 hammer, 6 dizzy, 7 flying off. Taps only act
 * in states 0 and 3.
 */
public class HitSuslikFragment extends BaseFragment implements View.OnClickListener {

    private SoundPool soundPool;
    private int hitOneSoundId;
    private int hitTwoSoundId;
    private int hitThreeSoundId;
    private int emptyOneSoundId;
    private int emptyTwoSoundId;
    private int emptyThreeSoundId;
    private int guideSoundId;
    /**
     * Maps each score value 0 to 20 to the SoundPool id of its spoken number and is filled by
     * loadSounds; the keys are boxed ints, so lookups must pass an int, as playScoreSound does
     * with count.
     */
    private Map soundIds;

    /**
     * Holds the holes in bind order, so positions 0 to 3 match the container ids that onClick
     * checks.
     */
    private List<SuslikHole> holes;

    private TextView digitView;

    /**
     * Both animations are loaded lazily and shared by every hole, so showHole and hideHole set a
     * fresh listener on them before each use.
     */
    private Animation showAnim;
    private Animation hideAnim;

    private Animation digitAnim;

    /**
     * Score shown in digitView; finishHole wraps it from 20 back to 0, so it always stays a valid
     * key of soundIds.
     */
    public int count = 0;
    /**
     * Stream of the sound now playing, or -1 when none has been started; playSound and
     * playScoreSound stop it first, so only one effect sounds at a time.
     */
    private int playingStreamId = -1;

    private AnimationDrawable emptyDrawableOne;
    private AnimationDrawable emptyDrawableTwo;
    private AnimationDrawable hammerDrawable;
    private AnimationDrawable dizzyDrawable;

    /**
     * Created by startTicking and shut down and nulled by stopScheduler, so a null value means no
     * pops are being scheduled.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Every hole transition after a pop is routed through this handler by message code, which
     * keeps the changes to hole state in the order they were posted.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Sent 200 ms after the sounds finish loading: it closes the loading dialog, plays
                // the guide voice and begins popping susliks.
                case 0:
                    ((BasePresenterActivity) getActivity()).dismissProgress();
                    playSound(guideSoundId);
                    startTicking();
                    break;

                case 1:
                    popRandomSuslik();
                    break;

                // Fires 700 ms after a suslik is fully up; hideHole must run before startAnimation
                // because it loads hideAnim on first use and sets the listener that returns the
                // hole to state 0.
                case 2:
                    hideHole(msg.arg1);
                    holes.get(msg.arg1).suslikImage.clearAnimation();
                    holes.get(msg.arg1).suslikImage.startAnimation(hideAnim);
                    setHoleState(msg.arg1, 4);
                    break;

                // The hole is reset only while it is still in the empty-tap state, so a state set
                // in the meantime is not overwritten.
                case 3:
                    SuslikHole emptyHole = (SuslikHole) msg.obj;
                    emptyHole.emptyImage.setVisibility(View.INVISIBLE);
                    if (emptyHole.state == 1) {
                        emptyHole.state = 0;
                    }
                    break;

                case 4:
                    showDizzy(msg);
                    break;

                case 5:
                    finishHole(msg);
                    break;

                default:
                    break;
            }
        }

    };

    private boolean paused;

    @Override
    protected  int getLayoutId() {
        return R.layout.fragment_hit_susliks;
    }

    @Override
    protected  void initView(View view) {
        digitView = view.findViewById(R.id.digit_tv);
        holes = new ArrayList<>();
        // The bind order fixes each hole's list position, and onClick relies on it.
        bindFirstHole(view);
        bindSecondHole(view);
        bindThirdHole(view);
        bindFourthHole(view);
    }

    @Override
    protected  void initData() {
        // Relies on holes already being bound by initView; each container forwards its taps to
        // onClick.
        for (SuslikHole hole : holes) {
            hole.container.setOnClickListener(this);
        }
    }

    @Override
    protected  void initListener() {
        digitView.setText(count + "");
        // Shows the starting score and then loads the assets in the background; the game only
        // starts when that load posts message 0.
        loadAssets();
    }

    private void bindFirstHole(View view) {
        SuslikHole first = new SuslikHole();
        first.suslikImage = view.findViewById(R.id.one_animal_iv);
        first.container = view.findViewById(R.id.one_animal_fl);
        first.dizzyImage = view.findViewById(R.id.one_dizzy_iv);
        first.emptyImage = view.findViewById(R.id.one_empty_iv);
        first.hammerImage = view.findViewById(R.id.one_hammer_iv);
        holes.add(first);
    }

    private void bindSecondHole(View view) {
        SuslikHole second = new SuslikHole();
        second.suslikImage = view.findViewById(R.id.two_animal_iv);
        second.container = view.findViewById(R.id.two_animal_fl);
        second.dizzyImage = view.findViewById(R.id.two_dizzy_iv);
        second.emptyImage = view.findViewById(R.id.two_empty_iv);
        second.hammerImage = view.findViewById(R.id.two_hammer_iv);
        holes.add(second);
    }

    private void bindThirdHole(View view) {
        SuslikHole third = new SuslikHole();
        third.suslikImage = view.findViewById(R.id.three_animal_iv);
        third.container = view.findViewById(R.id.three_animal_fl);
        third.dizzyImage = view.findViewById(R.id.three_dizzy_iv);
        third.emptyImage = view.findViewById(R.id.three_empty_iv);
        third.hammerImage = view.findViewById(R.id.three_hammer_iv);
        holes.add(third);
    }

    private void bindFourthHole(View view) {
        SuslikHole fourth = new SuslikHole();
        fourth.suslikImage = view.findViewById(R.id.four_animal_iv);
        fourth.container = view.findViewById(R.id.four_animal_fl);
        fourth.dizzyImage = view.findViewById(R.id.four_dizzy_iv);
        fourth.emptyImage = view.findViewById(R.id.four_empty_iv);
        fourth.hammerImage = view.findViewById(R.id.four_hammer_iv);
        holes.add(fourth);
    }

    private void popRandomSuslik() {
        //生成随机数
        int image = ResourceTables.suslikImages[(int) (Math.random() * ResourceTables.suslikImages.length)];
        int index = -1;
        // With every hole busy this pop is skipped; the search below would never end.
        boolean anyFree = false;
        for (SuslikHole hole : holes) {
            anyFree |= hole.state == 0;
        }
        if (!anyFree) {
            return;
        }
        // Retries random indexes until it hits a free hole; the anyFree check above guarantees
        // that one exists.
        do {
            index = (int) (Math.random() * holes.size());
            if (holes.get(index).state == 0) {
                break;
            }
        } while (true);

        // The hole is marked busy before the animation starts, so the next tick cannot pick the
        // same hole; showHole must come before startAnimation because it creates showAnim on the
        // first pop.
        setHoleState(index, 2);
        showHole(index);

        holes.get(index).suslikImage.setImageResource(image);
        holes.get(index).suslikImage.clearAnimation();
        holes.get(index).suslikImage.startAnimation(showAnim);
        holes.get(index).suslikImage.setVisibility(View.VISIBLE);
    }

    private void setHoleState(int index, int state) {
        holes.get(index).state = state;
    }

    private void showHole(final int index) {
        if (showAnim == null) {
            showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.susliks_show);
        }

        // The listener is replaced on each pop so that it captures the index of the hole that is
        // now rising.
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hole becomes hittable only once it is fully up, and message 2 is posted with
                // the hole as obj so that playHit can cancel this one hide by matching both the
                // code and the object.
                setHoleState(index, 3);

                Message message = new Message();
                message.what = 2;
                message.arg1 = index;
                message.obj = holes.get(index);
                handler.sendMessageDelayed(message, 700);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void hideHole(final int index) {
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.susliks_hide);
        }

        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide-down ends, the image is hidden and the hole is freed for
                // popRandomSuslik.
                holes.get(index).suslikImage.setVisibility(View.INVISIBLE);

                setHoleState(index, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void loadDigitAnim() {
        if (digitAnim == null) {
            digitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.digit_up_down);
        }
    }

    private void loadSounds() {
        // Up to 10 streams on the system audio stream; each sound is loaded at priority 1.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

        guideSoundId = soundPool.load(getContext(), R.raw.interest_digit_guide, 1);
        emptyOneSoundId = soundPool.load(getContext(), R.raw.empty_one, 1);
        emptyTwoSoundId = soundPool.load(getContext(), R.raw.empty_two, 1);
        emptyThreeSoundId = soundPool.load(getContext(), R.raw.empty_three, 1);
        hitOneSoundId = soundPool.load(getContext(), R.raw.hit_one, 1);
        hitTwoSoundId = soundPool.load(getContext(), R.raw.hit_two, 1);
        hitThreeSoundId = soundPool.load(getContext(), R.raw.hit_three, 1);

        soundIds = new HashMap();
        // Loads 21 spoken numbers, one for each score from 0 to 20, which is the range count can
        // take.
        for (int i = 0; i < 21; i++) {
            soundIds.put(i, soundPool.load(getContext(), ResourceTables.digitSounds[i], 1));
        }
    }

    private void playSound(int soundId) {
        if (soundPool != null && playingStreamId != -1) {
            soundPool.stop(playingStreamId);
        }

        // A sound id of -1 is never played, and nothing is played once onDestroy has released and
        // nulled the pool.
        if (soundPool != null && soundId != -1) {
            playingStreamId = soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    private void playScoreSound() {
        if (soundPool != null && playingStreamId != -1) {
            soundPool.stop(playingStreamId);
        }

        Object soundId = soundIds.get(count);

        // A score with no loaded sound is skipped, because the map lookup then yields null.
        if (soundId != null & soundId instanceof Integer) {
            if (soundPool != null) {
                playingStreamId = soundPool.play((Integer) soundId, 1, 1, 1, 0, 1);
            }
        }
    }

    private void startTicking() {
        // Any earlier scheduler is stopped first, so a repeated message 0 cannot leave two tickers
        // popping susliks at once.
        stopScheduler();

        scheduler = Executors.newScheduledThreadPool(2);

        Runnable task = createTickTask();

        // The first pop is at once, then one every 3000 ms measured from the end of the previous
        // run.
        scheduler.scheduleWithFixedDelay(task, 0, 3000, TimeUnit.MILLISECONDS);
    }

    private void stopScheduler() {
        if (scheduler != null) {
            // shutdownNow cancels the repeating task; nulling the field lets a later startTicking
            // create a new scheduler.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private Runnable createTickTask() {
        return new Runnable() {
            @Override
            public void run() {
                // While paused, the scheduler keeps running but posts nothing, so no suslik pops
                // until onResume clears the flag.
                if (paused) {
                    return;
                }
                // The task itself runs on the scheduler's thread, so the pop is handed to the
                // handler instead of touching views from this thread.
                handler.sendEmptyMessage(1);
            }
        };
    }

    private void clearState() {
    }

    public void loadAssets() {
        ((BasePresenterActivity) getActivity()).showProgress(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onDestroy waits for a running load, and a load after it does nothing.
                synchronized (HitSuslikFragment.this) {
                    if (handler == null) {
                        return;
                    }
                    loadSounds();
                    handler.sendEmptyMessageDelayed(0, 200);
                }
            }
        }).start();
    }

    @Override
    public  void onClick(View v) {
        // Each container id maps to the list position that its bind method used.
        switch (v.getId()) {
            case R.id.one_animal_fl:
                onHoleClicked(holes.get(0));
                break;

            case R.id.two_animal_fl:
                onHoleClicked(holes.get(1));
                break;

            case R.id.three_animal_fl:
                onHoleClicked(holes.get(2));
                break;

            case R.id.four_animal_fl:
                onHoleClicked(holes.get(3));
                break;

            default:
               break;
        }
    }

    private void onHoleClicked(SuslikHole hole) {
        // 3: suslik is fully up and can be hit, 0: hole is empty
        switch (hole.state) {
            case 3:
                Analytics.onEvent(getActivity(), "interest_digit_hit_one_action");
                playHit(hole);
                break;

            case 0:
                Analytics.onEvent(getActivity(), "interest_digit_empty_one_action");
                playEmpty(hole);
                break;

            default:
                break;
        }
    }

    private void playHit(final SuslikHole hole) {
        // State 5 is set first, so further taps on this hole fall into the ignored default case.
        hole.state = 5;

        // Removes the pending hide message of this hole only, so a hit suslik does not slide down
        // under the hammer while the others still hide in time.
        handler.removeMessages(2, hole);

        int soundId;
        double random = Math.random();
        // The three hit sounds split the unit range into thirds; for example, a random value of
        // 0.5 picks the second one.
        if (random < 0.33) {
            soundId = hitOneSoundId;
        } else if (random < 0.66) {
            soundId = hitTwoSoundId;
        } else {
            soundId = hitThreeSoundId;
        }
        playSound(soundId);

        // A new one-shot drawable is built for each hit, so every hit plays from the first frame.
        prepareHammerDrawable();
        hole.hammerImage.setImageDrawable(this.hammerDrawable);
        hammerDrawable.start();
        hole.hammerImage.setVisibility(View.VISIBLE);

        Message message = new Message();
        message.what = 4;
        message.obj = hole;
        // The delay equals the hammer's playing time at 125 ms per frame, so the dizzy step
        // follows the last frame; with 4 frames, for example, that is 500 ms.
        handler.sendMessageDelayed(message, ResourceTables.hammerImages.length * 125);
    }

    private void playEmpty(final SuslikHole hole) {
        // State 1 blocks popRandomSuslik from using this hole until message 3 resets it.
        hole.state = 1;

        int soundId;
        double random = Math.random();
        if (random < 0.33) {
            soundId = emptyOneSoundId;
        } else if (random < 0.66) {
            soundId = emptyTwoSoundId;
        } else {
            soundId = emptyThreeSoundId;
        }
        playSound(soundId);

        // A coin flip picks one of the two miss animations, each at 30 ms per frame.
        if (Math.random() > 0.5) {
            emptyDrawableOne = new AnimationDrawable();
            emptyDrawableOne.setOneShot(true);
            for (int i : ResourceTables.suslikEmptyAnim0Frames) {
                emptyDrawableOne.addFrame(getResources().getDrawable(i), 30);
            }
            hole.emptyImage.setImageDrawable(emptyDrawableOne);
            emptyDrawableOne.start();
        } else {
            emptyDrawableTwo = new AnimationDrawable();
            emptyDrawableTwo.setOneShot(true);
            for (int i : ResourceTables.suslikEmptyAnim1Frames) {
                emptyDrawableTwo.addFrame(getResources().getDrawable(i), 30);
            }
            hole.emptyImage.setImageDrawable(emptyDrawableTwo);
            emptyDrawableTwo.start();
        }

        hole.emptyImage.setVisibility(View.VISIBLE);

        Message message = new Message();
        message.what = 3;
        message.obj = hole;
        // The clear delay is the length of the first frame table times 30 ms; for example, 10
        // frames give 300 ms.
        handler.sendMessageDelayed(message, ResourceTables.suslikEmptyAnim0Frames.length * 30);
    }

    private void showDizzy(Message msg) {
        final SuslikHole hole = (SuslikHole) msg.obj;
        hole.state = 6;

        hole.hammerImage.setVisibility(View.INVISIBLE);

        prepareDizzyDrawable();

        hole.dizzyImage.setImageDrawable(this.dizzyDrawable);
        dizzyDrawable.start();

        hole.dizzyImage.setVisibility(View.VISIBLE);

        Message message = new Message();
        message.what = 5;
        message.obj = hole;
        // Waits for the dizzy animation to finish at 83 ms per frame before the suslik flies off.
        handler.sendMessageDelayed(message, ResourceTables.dizzyImages.length * 83);
    }

    private void finishHole(Message msg) {
        final SuslikHole hole = (SuslikHole) msg.obj;
        hole.state = 7;

        hole.dizzyImage.setVisibility(View.INVISIBLE);

        // Loaded fresh for each hit, unlike the shared show and hide animations, so each listener
        // keeps its own hole.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.susliks_fly);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hole.state = 0;

                hole.suslikImage.setVisibility(View.INVISIBLE);
                // The score wraps after 20: a hit at 20 raises it to 21, which resets it to 0.
                if (++count == 21) {
                    count = 0;
                }
                digitView.setText(count + "");

                loadDigitAnim();
                digitView.clearAnimation();
                digitView.startAnimation(digitAnim);

                // This runs after the score is updated, so the spoken number matches the new value
                // shown.
                playScoreSound();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hole.suslikImage.clearAnimation();
        hole.suslikImage.startAnimation(anim);
    }

    private void prepareHammerDrawable() {
        hammerDrawable = new AnimationDrawable();
        hammerDrawable.setOneShot(true);
        for (int i : ResourceTables.hammerImages) {
            hammerDrawable.addFrame(getResources().getDrawable(i), 125);
        }
    }

    private void prepareDizzyDrawable() {
        dizzyDrawable = new AnimationDrawable();
        dizzyDrawable.setOneShot(true);
        for (int i : ResourceTables.dizzyImages) {
            dizzyDrawable.addFrame(getResources().getDrawable(i), 83);
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (handler != null) {
            // Drops every pending hole message; nulling the handler also makes a later loading
            // thread return without loading anything.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopScheduler();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.paused = true;

        clearState();
    }


    @Override
    public void onResume() {
        super.onResume();

        this.paused = false;
    }
}
