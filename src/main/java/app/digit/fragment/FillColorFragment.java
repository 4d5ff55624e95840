/*
 * Runs a coloring game in which six pen views each carry a fixed tint, and tapping an animal
 * picture gives it the selected pen's color and starts its two-frame animation. initView must run
 * before the other setup methods, because initData and initListener index into the view lists it
 * fills. initListener tints the pens, deals four random pictures and starts loading the color
 * sounds on a background thread. The handler drives the rest: message 0, sent after loading, hides
 * the progress and selects the first pen. Message 1, sent once all four pictures are colored,
 * deals a new set.
 */
package app.digit.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.BaseFragment;
import com.de.baby.digit.study.base.BasePresenterActivity;
import com.de.baby.digit.study.view.HewImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.digit.model.AnimalItem;
import app.resources.ResourceTables;
import app.stats.analytics.Analytics;

public class FillColorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * ARGB tints in pen order, so index i is both the tint of penViews.get(i) and the filter an
     * animal gets while pen i is selected; the array needs at least as many entries as penViews.
     */
    private final int[] colors = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF000000, 0xFFFFFFFF};
    private List<HewImageView> penViews;
    private List<HewImageView> animalViews;
    /**
     * Index of the pen last tapped or picked by selectFirstPen; -1 until one of these happens.
     */
    private int selectedPen = -1;
    /**
     * Holds one AnimalItem per animal view at the same index, rebuilt by resetPictures.
     */
    private List<AnimalItem> pictures;
    private SoundPool soundPool;
    /**
     * Maps boxed pen indexes to the ids returned by SoundPool.load; the map is filled on the
     * loading thread.
     */
    private Map soundIds;
    /**
     * Stream of the last play call, stopped before the next sound starts so color sounds never
     * overlap.
     */
    private int playingStreamId = -1;
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fill_color;
    }

    @Override
    protected void initView(View contentView) {
        initPenViews(contentView);
        initAnimalViews(contentView);
    }

    private void initAnimalViews(View contentView) {
        animalViews = new ArrayList<>();
        animalViews.add((HewImageView) contentView.findViewById(R.id.animal_one_hiv));
        animalViews.add((HewImageView) contentView.findViewById(R.id.animal_two_hiv));
        animalViews.add((HewImageView) contentView.findViewById(R.id.animal_three_hiv));
        animalViews.add((HewImageView) contentView.findViewById(R.id.animal_four_hiv));
    }

    private void initPenViews(View contentView) {
        penViews = new ArrayList<>();
        penViews.add((HewImageView) contentView.findViewById(R.id.red_hiv));
        penViews.add((HewImageView) contentView.findViewById(R.id.yellow_hiv));
        penViews.add((HewImageView) contentView.findViewById(R.id.green_hiv));
        penViews.add((HewImageView) contentView.findViewById(R.id.blue_hiv));
        penViews.add((HewImageView) contentView.findViewById(R.id.black_hiv));
        penViews.add((HewImageView) contentView.findViewById(R.id.white_hiv));
    }

    @Override
    protected void initData() {
        for (int i = 0; i < penViews.size(); i++) {
            penViews.get(i).setOnClickListener(createPenClickListener(i));
        }
        for (int i = 0; i < animalViews.size(); i++) {
            animalViews.get(i).setOnClickListener(createAnimalClickListener(i));
        }
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < penViews.size(); i++) {
            penViews.get(i).setColorFilter(colors[i]);
        }
        resetPictures();
        loadSounds();
    }

    private View.OnClickListener createPenClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), "fill_color_pen_one_action");
                // The tapped pen plays the forward move and the previously chosen pen, if it
                // differs, plays the back move, so tapping the same pen twice only replays the
                // forward move.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.pen_scale_move);
                penViews.get(position).startAnimation(animation);
                if (selectedPen != -1 && selectedPen != position) {
                    Animation animationBack = AnimationUtils.loadAnimation(getActivity(), R.anim.pen_scale_move_back);
                    penViews.get(selectedPen).startAnimation(animationBack);
                }
                selectedPen = position;
                playSound(position);
            }
        };
    }

    private void playSound(int pen) {
        if (soundPool != null && playingStreamId != -1) {
            soundPool.stop(playingStreamId);
        }
        // The int is boxed to an Integer, which equals the Integer keys stored by loadSounds; a
        // pen with no loaded sound gets null and stays silent.
        Object object = soundIds.get(pen);
        if (object != null) {
            if (object instanceof Integer) {
                if (soundPool != null) {
                    Integer id = (Integer) object;
                    // Volume 1 on both channels, priority 1, no loop and normal rate; the returned
                    // stream id is kept so the next call can stop it.
                    playingStreamId = soundPool.play(id, 1, 1, 1, 0, 1);
                }
            }
        }
    }

    private View.OnClickListener createAnimalClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted tap are dropped. For example, with taps
                // at 0, 800 and 1100 ms, the first and third are accepted, because lastClickTime
                // only moves on accepted taps.
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                Analytics.onEvent(getActivity(), "fill_color_animal_one_action");
                lastClickTime = currentTime;
                playSound(selectedPen);
                animalViews.get(position).setColorFilter(colors[selectedPen]);
                playColorAnimation(animalViews.get(position), pictures.get(position));
                // Marks this picture as done; the loop below counts the round finished only when
                // every animal view carries this tag.
                animalViews.get(position).setTag("TAG_COLORED");
                boolean finished = true;
                for (int i = 0; i < animalViews.size(); i++) {
                    Object tag = animalViews.get(i).getTag();
                    if (!"TAG_COLORED".equals(tag)) {
                        finished = false;
                        break;
                    }
                }
                if (finished) {
                    // Waits one second before the new round so the last colored animal stays
                    // visible.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        };
    }

    private void playColorAnimation(HewImageView iv, AnimalItem picture) {
        // Each frame shows for 300 ms and setOneShot(false) makes the sequence loop, so a
        // two-frame picture alternates every 300 ms until its image is replaced.
        List<Integer> frames = picture.frames;
        AnimationDrawable frameAnim = new AnimationDrawable();
        frameAnim.setOneShot(false);
        for (Integer resId: frames) {
            frameAnim.addFrame(getResources().getDrawable(resId), 300);
        }
        iv.setImageDrawable(frameAnim);
        frameAnim.start();
    }

    // 0: sounds loaded, 1: every picture has been colored
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    ((BasePresenterActivity) getActivity()).dismissProgress();
                    selectFirstPen();
                }
                break;
                case 1: {
                    resetPictures();
                }
                break;
                default:
                    break;
            }
        }
    };

    private void resetPictures() {
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        pictures.clear();
        // Each draw is independent, so a round can show the same animal twice; the four draws
        // cover the four animal views indexed below.
        for (int i = 0; i < 4; i++) {
            addRandomPicture();
        }
        for (int i = 0; i < animalViews.size(); i++) {
            animalViews.get(i).setImageResource(pictures.get(i).frames.get(0));
            // Gray marks a picture as uncolored, and the TAG_COLORING tag that follows resets the
            // finished check.
            animalViews.get(i).setColorFilter(Color.GRAY);
            animalViews.get(i).setTag("TAG_COLORING");
        }
    }

    private void selectFirstPen() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.pen_scale_move);
        penViews.get(0).startAnimation(animation);
        selectedPen = 0;
        playSound(0);
    }

    private void addRandomPicture() {
        // The index is drawn from the length of animalSounds, so both image arrays must be at
        // least that long.
        int i = (int) (Math.random() * ResourceTables.animalSounds.length);
        // Math.random is in [0, 1), so i runs from 0 to length - 1; with 10 sounds, a draw of 0.97
        // gives 9. Both frames come from the same index i.
        AnimalItem picture = new AnimalItem();
        picture.frames = new ArrayList<>();
        picture.frames.add(ResourceTables.animalImagesFirst[i]);
        picture.frames.add(ResourceTables.animalImagesSecond[i]);
        pictures.add(picture);
    }

    private void loadSounds() {
        ((BasePresenterActivity) getActivity()).showProgress(getContext().getString(R.string.loading), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onDestroy waits for a running load, and a load after it does nothing.
                synchronized (FillColorFragment.this) {
                    if (handler == null) {
                        return;
                    }
                    // Allows up to 10 simultaneous streams on the system stream. Each load call
                    // returns its id at once while decoding continues, and the 500 ms delay below
                    // gives that decoding time.
                    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    soundIds = new HashMap();
                    for (int i = 0; i < ResourceTables.colorSounds.length; i++) {
                        // Sound i is keyed by i, so colorSounds must list its sounds in pen order
                        // for each pen to play its own.
                        soundIds.put(i, soundPool.load(getContext(), ResourceTables.colorSounds[i], 1));
                    }
                    // Sent while holding the lock. If onDestroy runs first, the null check above
                    // returns; if it runs later, it removes this message.
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds and drops the pending steps, which need the activity.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
