/*
 * Handles the end of a hit-count game: it builds a score message for a count the caller passes in,
 * shows a share dialog from 10 hits up, and shares a challenge text through WeChat after checking
 * storage permission. The handler plays soundId and, 200 ms later, sets repeatEnabled, and destroy
 * releases the pool and clears pending messages. The count is never stored here, so each public
 * method takes it as an argument.
 */
package app.animal.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.de.baby.digit.study.R;

import app.anim.callback.InterestDigitCallback;
import app.util.FileUtil;
import app.util.WeChatShare;
import app.stats.analytics.Analytics;

public class ShowSelectPresenter extends BasePresenter<InterestDigitCallback> {

    private SoundPool soundPool;
    private int soundId;
    private boolean repeatEnabled;

    /**
     * Message 0 plays soundId once; message 1 follows 200 ms after the play call and sets
     * repeatEnabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Scheduling message 1 before play() means the 200 ms count starts from the
                    // play request.
                    handler.sendEmptyMessageDelayed(1, 200);
                    soundPool.play(soundId, 1, 1, 1, 0, 1f);
                    break;
                case 1:
                    repeatEnabled = true;
                    break;
            }
        }
    };

    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Dialog text: prefix, hit count, times, score, combat-gain ending; 20 hits reads 20 and 67.6.
     */
    private String buildHitMessage(int hit) {
        String endText = formatScore(hit);
        return getContext().getString(R.string.baby_hit)
                + "" + hit + getContext().getString(R.string.times) + getContext().getString(R.string.win_country) + endText + getContext().getString(R.string.show_combat_gain);
    }

    /**
     * Shared text with the same layout but a challenge ending, so the dialog and the shared
     * message differ only in prefix and closing string.
     */
    private String buildSusliksChallengeMessage(int hit) {
        String endText = formatScore(hit);
        return getContext().getString(R.string.baby_hit_while_hit_susliks)
                + "" + hit + getContext().getString(R.string.times) + getContext().getString(R.string.win_country) + endText + getContext().getString(R.string.come_and_challenge);
    }

    /**
     * Same score mapping as the fill game: under 1 gives 0.8, over 99 gives 99.8, otherwise hit ×
     * 0.88 plus 50 up to 99.8, e.g. 20 hits gives 67.6.
     */
    private String formatScore(int hit) {
        String endText;
        if (hit < 1) {
            endText = "0.8";
        } else if (hit > 99) {
            endText = "99.8";
        } else {
            // For 1 hit this is 0.88 + 50 = 50.88, formatted as "50.9".
            float score = hit * 0.88f;
            score += 50;
            if (score < 0.8f) {
                score = 0.8f;
            } else if (score > 99.8f) {
                score = 99.8f;
            }
            try {
                endText = String.format("%.1f", score);
            } catch (Exception e) {
                e.printStackTrace();
                endText = "58.8";
            }
        }
        return endText;
    }

    private void shareMessage(int hitCount) {
        Analytics.onEvent(getContext(), "interest_digit_share_while_show_select");
        String message = buildSusliksChallengeMessage(hitCount);

        WeChatShare.getInstance().shareText(message);
    }

    private void saveAdImage() {
        FileUtil.copyAsset(getContext(), "ad.jpg", FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    /**
     * Threshold matches the fill game: at least 10 hits shows the dialog and returns true.
     */
    public boolean tryShowShareDialog(int hitCount) {
        if (hitCount > 9) {
            showShareDialog(hitCount);
            return true;
        }
        return false;
    }

    /**
     * The ad copy runs outside the try, so only failures in the share call produce the no-WeChat
     * toast.
     */
    public void shareImage(int hitCount) {
        saveAdImage();
        try {
            shareMessage(hitCount);
        } catch (Exception e) {
            e.printStackTrace();

            showShortToast(getContext().getString(R.string.no_weixin));
        }
    }

    public void onShareDenied() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    /**
     * Checks only write storage; when it is missing, both permissions are requested with code 0
     * and nothing is shared in this call.
     */
    private void shareWithPermission(int hitCount) {
        if (ContextCompat.checkSelfPermission(getContext(), STORAGE_PERMISSIONS[0]) ==
                PackageManager.PERMISSION_GRANTED) {
            shareImage(hitCount);
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), STORAGE_PERMISSIONS, 0);
        }
    }

    /**
     * hitCount is final so the button listener can capture it for the later share.
     */
    private void showShareDialog(final int hitCount) {
        String message = buildHitMessage(hitCount);
        new android.app.AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(getContext().getString(R.string.share_to_friend), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareWithPermission(hitCount);
            }
        }).setNegativeButton(getContext().getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Analytics.onEvent(getContext(), "interest_digit_quit_while_show_select");
                ((Activity) getContext()).finish();
            }
        }).create().show();
    }

    @Override
    public void destroy() {
        super.destroy();

        // Releasing the pool and removing queued messages together keep message 0 from playing on
        // a released pool after teardown.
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
