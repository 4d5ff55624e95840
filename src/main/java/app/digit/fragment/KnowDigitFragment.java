/*
 * Drives a tap-to-count screen: three animal views walk across a strip in endless loops, each
 * showing a randomly chosen two-frame animal. Tapping one makes it fly up and away while the
 * counter rises and the sound for the new count plays. When a flight ends, the animal's first
 * frame is appended to the grid, the grid scrolls to it and bounces it, and the slot respawns with
 * a new animal. Walk and flight animators are kept per slot so taps and onDestroy can cancel them,
 * with listeners removed first so cancelling does not trigger a respawn.
 */
package app.digit.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BaseFragment;
import com.de.baby.digit.study.base.BasePresenterActivity;
import com.de.baby.digit.study.view.WehImageView;

import app.digit.adapter.DigitAdapter;
import app.resources.ResourceTables;
import app.stats.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowDigitFragment extends BaseFragment {

    /**
     * Counts taps, wrapping from 50 back to 0; it is both the number shown and the key into
     * soundIds.
     */
    public int clickCount = 0;

    private TextView digitText;
    private GridView animalGrid;
    private FrameLayout animalFrame;
    /**
     * Image resource ids of caught animals, the list the grid adapter reads; it is changed in
     * place and followed by notifyDataSetChanged.
     */
    private List<Integer> shownAnimals;
    private DigitAdapter animalAdapter;

    private Animation bounceAnimation = null;

    /**
     * animalViews, animalIndexes and the two animator lists are parallel, all indexed by slot 0 to
     * 2.
     */
    private List<WehImageView> animalViews;
    private List<Integer> animalIndexes;
    private List<ObjectAnimator> walkAnimators;
    private List<ObjectAnimator> flyAnimators;
    private LinearLayout animalLayout;
    private Runnable resetRunnable;
    private Runnable bounceRunnable;

    private SoundPool soundPool;
    private int guideSoundId = -1;
    /**
     * Stream id of the last guide or digit sound, so playSound can stop it before the next one.
     */
    private int currentStreamId = -1;
    /**
     * Maps an Integer digit index to a sample id; a count with no entry plays nothing.
     */
    private Map soundIds;

    /**
     * Message 0, sent by the loader, dismisses the progress shown by loadSoundsAsync and plays the
     * guide.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ((BasePresenterActivity)getActivity()).dismissProgress();
                    if (guideSoundId != -1 && soundPool != null) {
                        currentStreamId = soundPool.play(guideSoundId, 1, 1, 1, 0, 1);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_know_digit;
    }

    /**
     * Slot n in animalViews is the nth WehImageView found here; initData and the click listeners
     * rely on this fixed order of three.
     */
    @Override
    protected void initView(final View view) {
        digitText = (TextView)view.findViewById(R.id.digit_tv);
        animalGrid = (GridView)view.findViewById(R.id.animal_gv);
        animalFrame = (FrameLayout)view.findViewById(R.id.animal_fl);

        animalViews = new ArrayList<>();
        WehImageView animalOne = (WehImageView)view.findViewById(R.id.animal_one_wiv);
        WehImageView animalTwo = (WehImageView)view.findViewById(R.id.animal_two_wiv);
        WehImageView animalThree = (WehImageView)view.findViewById(R.id.animal_three_wiv);
        animalViews.add(animalOne);
        animalViews.add(animalTwo);
        animalViews.add(animalThree);
        animalLayout = (LinearLayout)view.findViewById(R.id.animal_view_ll);
    }

    /**
     * Needs animalViews already filled by initView; each listener captures its slot index.
     */
    @Override
    protected void initData() {
        for (int i = 0; i < animalViews.size(); ++i) {
            animalViews.get(i).setOnClickListener(makeClickListener(i));
        }
    }

    @Override
    protected void initListener() {
        digitText.setText("" + clickCount);

        // The adapter wraps shownAnimals itself, so later adds only need notifyDataSetChanged.
        shownAnimals = new ArrayList<>();
        animalAdapter = new DigitAdapter(getActivity(), shownAnimals);
        animalGrid.setAdapter(animalAdapter);

        // These three must run before spawnAnimal, which writes into animalIndexes and
        // walkAnimators by slot index.
        initIndexes();
        initAnimators();
        initRunnables();

        for (int i = 0; i < animalViews.size(); ++i) {
            spawnAnimal(i);
        }

        loadSoundsAsync();
    }

    /**
     * Shows progress on the calling thread; the worker loads every sound and sends message 0 after
     * 200 ms.
     */
    public void loadSoundsAsync() {
        ((BasePresenterActivity)getActivity()).showProgress(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // onDestroy waits for a running load, and a load after it does nothing.
                synchronized (KnowDigitFragment.this) {
                    if (handler == null) {
                        return;
                    }
                    loadSounds();
                    handler.sendEmptyMessageDelayed(0, 200);
                }
            }
        }).start();
    }

    /**
     * Listeners are removed before cancel because a cancelled animator also reports its end, which
     * would otherwise respawn an animal or add to the grid after destroy; pending grid runnables
     * are dropped too.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        for (ObjectAnimator animator : walkAnimators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        for (ObjectAnimator animator : flyAnimators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animalGrid.removeCallbacks(resetRunnable);
        animalGrid.removeCallbacks(bounceRunnable);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        // handler is set to null, so a loading thread that starts afterwards does nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * One entry per slot, each overwritten with a random animal index by spawnAnimal.
     */
    private void initIndexes() {
        animalIndexes = new ArrayList<>();
        animalIndexes.add(new Integer(0));
        animalIndexes.add(new Integer(0));
        animalIndexes.add(new Integer(0));
    }

    // Placeholder animators so every slot can be cancelled before its first real animation.
    private void initAnimators() {
        walkAnimators = new ArrayList<>();
        walkAnimators.add(ObjectAnimator.ofInt(new Object(), "", 1, 2));
        walkAnimators.add(ObjectAnimator.ofInt(new Object(), "", 1, 2));
        walkAnimators.add(ObjectAnimator.ofInt(new Object(), "", 1, 2));
        flyAnimators = new ArrayList<>();
        flyAnimators.add(ObjectAnimator.ofInt(new Object(), "", 1, 2));
        flyAnimators.add(ObjectAnimator.ofInt(new Object(), "", 1, 2));
        flyAnimators.add(ObjectAnimator.ofInt(new Object(), "", 1, 2));
    }

    /**
     * bounceRunnable bounces the grid's last child holding an item, and resetRunnable either
     * clears the grid or scrolls to the newest item.
     */
    private void initRunnables() {
        bounceRunnable = new Runnable() {

            @Override
            public void run() {
                if (shownAnimals.size() == 0) {
                    return;
                }

                // If shownAnimals has no more items than the grid has children, this picks child
                // size - 1, otherwise the last child; for example, 5 items and 8 children give
                // child 4, and 20 items and 12 children give child 11.
                int visibleItemCount;
                if (shownAnimals.size() - 1 < animalGrid.getChildCount()) {
                    visibleItemCount = shownAnimals.size();
                } else {
                    visibleItemCount = animalGrid.getChildCount();
                }
                View child = animalGrid.getChildAt(visibleItemCount - 1);
                if (child == null) {
                    return;
                }
                child.startAnimation(loadBounceAnimation());
            }
        };
        resetRunnable = new Runnable() {

            @Override
            public void run() {
                // 51 agrees with the wrap of clickCount, so the grid and the counter restart
                // together; two catches that land in one frame can step past it.
                if (shownAnimals.size() >= 51) {
                    shownAnimals.clear();
                    animalAdapter.notifyDataSetChanged();
                } else {
                    // Scrolls to the newest item, then posts the bounce so it runs in a later
                    // message, after the selection change has been handled.
                    animalGrid.setSelection(shownAnimals.size() - 1);
                    animalGrid.post(bounceRunnable);
                }
            }
        };
    }

    /**
     * The digit label's animation is loaded once and reused, unlike loadBounceAnimation, which
     * builds a fresh one for each grid bounce.
     */
    private void ensureBounceAnimation() {
        if (bounceAnimation == null) {
            bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_up_down);
            bounceAnimation.setDuration(1000);
        }
    }

    /**
     * Clears the translationY and scale a previous flight left on the view, then starts the walk
     * and stores it so a tap or onDestroy can cancel it. When the walk ends, its listener spawns a
     * new animal, which keeps the loop going.
     */
    private void animateProperty(final int index,
            String propertyName,
            float from,
            float to,
            long duration) {
        animalViews.get(index).setTranslationY(0);
        animalViews.get(index).setScaleX(1);
        animalViews.get(index).setScaleY(1);

        ObjectAnimator walkAnimator = ObjectAnimator.ofFloat(
                    animalViews.get(index),
                    propertyName,
                    from,
                    to).setDuration(duration);
        walkAnimator.addListener(makeRestartListener(index));
        walkAnimator.start();
        walkAnimators.set(index, walkAnimator);
    }

    /**
     * Only the end callback acts; taps remove this listener before cancelling, so a caught animal
     * is not respawned here.
     */
    private Animator.AnimatorListener makeRestartListener(final int index) {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                spawnAnimal(index);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * The move is posted rather than run at once because it reads view widths, which are 0 before
     * the first layout.
     */
    private void spawnAnimal(int index) {
        animalIndexes.set(index, (int)(Math.random() * ResourceTables.animalImagesFirst.length));
        showAnimalFrames(index);
        animalLayout.post(makeMoveRunnable(index));
    }

    private Runnable makeMoveRunnable(final int index) {
        return new Runnable() {

            @Override
            public void run() {
                // Walks from fully off the left edge to the right edge, using slot 0's width for
                // every slot; for example, width 100 and strip 1080 give -100 to 1080.
                int parentWidth = animalLayout.getWidth();
                int width = animalViews.get(0).getWidth();

                animateProperty(index,
                        "translationX",
                        -width,
                        parentWidth,
                        randomDuration());
            }
        };
    }

    /**
     * Between 1500 ms and just under 4500 ms.
     */
    private long randomDuration() {
        return (long)(Math.random() * 3000) + 1500;
    }

    private Animation loadBounceAnimation() {
        Animation bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.digit_animal_up_down);
        bounceAnimation.setDuration(1000);
        return bounceAnimation;
    }

    private View.OnClickListener makeClickListener(final int index) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tag "1" marks a slot in flight, and taps on it are ignored until the hit
                // listener sets the tag back to "0".
                Object tag = animalViews.get(index).getTag();
                if ("1".equals(tag)) {
                    return;
                }

                Analytics.onEvent(getActivity(), "feel_digit_one_action");
                // Listeners are removed before cancel so the walk's end callback does not respawn
                // the slot in mid-flight.
                ObjectAnimator animator = walkAnimators.get(index);
                animator.removeAllListeners();
                animator.cancel();

                float startX = animalViews.get(index).getTranslationX();
                int parentWidth = animalLayout.getWidth();
                int frameWidth = animalFrame.getWidth();
                // Both halves use integer division; for example, strip 1080, frame 201 and animal
                // 100 give 1080 - 100 - 50 = 930.
                float stopX = parentWidth - frameWidth / 2 - animalViews.get(0).getWidth() / 2;

                // Fly up by the view's own Y plus one animal's height.
                float stopY = -(animalViews.get(index).getY() + animalViews.get(0).getHeight());

                PropertyValuesHolder translateXHolder =
                        PropertyValuesHolder.ofFloat("translationX", startX, stopX);
                PropertyValuesHolder translateYHolder =
                        PropertyValuesHolder.ofFloat("translationY", 0, stopY);
                PropertyValuesHolder scaleXHolder =
                        PropertyValuesHolder.ofFloat("scaleX", 1.5f, 0.5f);
                PropertyValuesHolder scaleYHolder =
                        PropertyValuesHolder.ofFloat("scaleY", 1.5f, 0.5f);
                ObjectAnimator flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        animalViews.get(index),
                        translateXHolder,
                        translateYHolder,
                        scaleXHolder,
                        scaleYHolder);
                // Scale starts at 1.5, so the animal jumps larger and shrinks to half over 1.5 s;
                // animateProperty resets scale and translationY on the next walk.
                flyAnimator.setDuration(1500);
                flyAnimator.addListener(makeHitListener(index));
                flyAnimator.start();
                flyAnimators.set(index, flyAnimator);
                animalViews.get(index).setTag("1");

                // The count and its sound change on the tap, not when the flight lands.
                if (++clickCount == 51) {
                    clickCount = 0;
                }
                digitText.setText("" + clickCount);
                ensureBounceAnimation();
                digitText.startAnimation(bounceAnimation);

                playSound();
            }
        };
    }

    /**
     * Order matters: the caught image is read from animalIndexes before spawnAnimal overwrites
     * that slot's index, and the tag is reset after the respawn so the new walker can be tapped.
     */
    private Animator.AnimatorListener makeHitListener(final int index) {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shownAnimals.add(ResourceTables.animalImagesFirst[animalIndexes.get(index)]);
                animalAdapter.notifyDataSetChanged();
                animalGrid.post(resetRunnable);
                spawnAnimal(index);
                animalViews.get(index).setTag("0");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Loops the animal's two images at 600 ms each on the slot's view.
     */
    private void showAnimalFrames(int index) {
        AnimationDrawable frameAnim = new AnimationDrawable();
        frameAnim.setOneShot(false);
        frameAnim.addFrame(getResources().getDrawable(ResourceTables.animalImagesFirst[animalIndexes.get(index)]), 600);
        frameAnim.addFrame(getResources().getDrawable(ResourceTables.animalImagesSecond[animalIndexes.get(index)]), 600);
        animalViews.get(index).setImageDrawable(frameAnim);
        frameAnim.start();
    }

    /**
     * Runs on the loader thread; keys run from 0 to digitSounds.length - 1, so higher counts have
     * no sound.
     */
    private void loadSounds() {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        guideSoundId = soundPool.load(
                getContext(),
                R.raw.feel_digit_guide,
                1);
        soundIds = new HashMap();

        for (int i = 0; i < ResourceTables.digitSounds.length; ++i) {
            soundIds.put(i, soundPool.load(getContext(), ResourceTables.digitSounds[i], 1));
        }
    }

    /**
     * Stops the previous stream first so the guide or an earlier digit does not overlap; the
     * sample is looked up by the current clickCount.
     */
    private void playSound() {
        if (soundPool != null && currentStreamId != -1) {

            soundPool.stop(currentStreamId);
        }

        Object soundId = soundIds.get(clickCount);
        if (soundId != null && soundId instanceof Integer && soundPool != null) {

            currentStreamId = soundPool.play((Integer)soundId, 1, 1, 1, 0, 1);
        }
    }
}
