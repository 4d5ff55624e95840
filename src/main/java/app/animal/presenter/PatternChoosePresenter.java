/*
 * Drives the mode-choice screen. Each open* method logs an analytics event and starts one learning
 * activity. The locked ones first read a boolean flag from the shared preferences file and, when
 * it is false, show a share dialog. That dialog stores the chosen key, then either asks for
 * storage access or goes straight to shareAppAd, which copies a bundled image to external storage
 * and hands its path to the WeChat share helper. checkPermissions asks for missing runtime
 * permissions, and openOrGuideDownload shows a one-time store guide before later calls open the
 * market page directly. The preferences and editor fields are filled lazily by initPreferences and
 * shared by all of these paths.
 */
package app.animal.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.activity.AnimalFillActivity;
import com.de.baby.digit.study.activity.AnimalSingActivity;
import com.de.baby.digit.study.activity.BoxRingActivity;
import com.de.baby.digit.study.activity.CharacterActivity;
import com.de.baby.digit.study.activity.ClearDigitActivity;
import com.de.baby.digit.study.activity.CognizeDigitActivity;
import com.de.baby.digit.study.activity.ColorActivity;
import com.de.baby.digit.study.activity.DigitActivity;
import com.de.baby.digit.study.activity.DrawAnimalActivity;
import com.de.baby.digit.study.activity.FoodAnimalActivity;
import com.de.baby.digit.study.activity.GraphFillActivity;
import com.de.baby.digit.study.activity.InterestDigitActivity;
import com.de.baby.digit.study.activity.MainActivity;
import com.de.baby.digit.study.activity.MoveDigitActivity;
import com.de.baby.digit.study.activity.MusicDigitActivity;
import com.de.baby.digit.study.activity.PoetryActivity;
import com.de.baby.digit.study.activity.TellApartAnimalActivity;
import com.de.baby.digit.study.activity.WriteDigitActivity;
import com.de.baby.digit.study.service.NotificationService;

import app.anim.callback.ResetCallback;
import app.util.FileUtil;
import app.util.SoundPlayer;
import app.util.WeChatShare;
import app.stats.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class PatternChoosePresenter extends BasePresenter<ResetCallback> {
    /**
     * Index 0 is the only entry checked before sharing. The whole array is requested together when
     * that entry is missing.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Both stay null until initPreferences runs. Code that writes through preferencesEditor relies
     * on an earlier isActivated or openOrGuideDownload call having filled it.
     */
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor preferencesEditor = null;
    /**
     * Holds the download guide dialog while it is open so both click listeners can dismiss it.
     * They reset it to null afterwards, and the isShowing check covers the case where a touch
     * outside has already closed it.
     */
    AlertDialog indicateDialog = null;

    /**
     * Collects only the permissions not yet granted among phone state, storage write and fine
     * location. It then either calls the view's reset at once or asks for the missing ones with
     * request code 1, which keeps this request apart from the storage request sent with code 0.
     * For example, with phone state and location already granted, only storage write is requested.
     * Activity.checkSelfPermission needs API 23, so callers must gate on the SDK level as
     * checkPermissions does.
     */
    @TargetApi(23)
    private void requestRuntimePermissions() {
        List<String> permissions = new ArrayList<>();
        if (((Activity) getContext()).checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (((Activity) getContext()).checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (((Activity) getContext()).checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissions.size() == 0) {
            getView().reset();
        } else {
            String[] requestPermissions = new String[permissions.size()];
            permissions.toArray(requestPermissions);
            ((Activity) getContext()).requestPermissions(requestPermissions, 1);
        }
    }

    /**
     * Shares immediately when write access is already granted. Otherwise it only sends the request
     * with code 0 and returns without sharing.
     */
    private void requestStoragePermission() {
        int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getContext(), STORAGE_PERMISSIONS[0]);
        if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
            shareAppAd();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), STORAGE_PERMISSIONS, 0);
        }
    }

    /**
     * Opens the private preferences file once and keeps a single editor for every later write.
     * Repeated calls do nothing.
     */
    private void initPreferences() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
        }
    }

    /**
     * The path must match the destination saveAdImage copies to, because the share reads the file
     * from there.
     */
    private void shareAdImage() {
        Analytics.onEvent(this.getContext(), "share");
        WeChatShare.getInstance().shareImage(FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    /**
     * Writes the bundled asset under the external directory so that shareAdImage finds a file at
     * the path it expects. shareAppAd runs this before sharing.
     */
    private void saveAdImage() {
        FileUtil.copyAsset(getContext(),
                "ad.jpg",
                FileUtil.getExternalDir(getContext()) + "/BabyDigit/ad/ad.jpg");
    }

    /**
     * The message is the game name followed by the share prompt text. Choosing share commits the
     * game's key under KEY_ACTIVATION_WHICH, synchronously through commit, before storage access
     * is checked, so the key is stored before the share path runs. Cancel only closes the dialog.
     * The editor is already filled because every caller checks isActivated first.
     */
    private void showActivationDialog(String game, final String key) {
        String share = getContext().getString(R.string.need_share_to_use);
        new AlertDialog.Builder(getContext())
                .setMessage(game + share)
                .setPositiveButton(getContext().getString(R.string.share_to_friend), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferencesEditor.putString("KEY_ACTIVATION_WHICH", key);
                        preferencesEditor.commit();
                        requestStoragePermission();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create().show();
    }

    /**
     * Builds the download guide from a custom layout with a looping hand animation and a spoken
     * prompt. Tapping anywhere on the layout stops the animation and closes the dialog without
     * saving anything, so the guide appears again next time. Tapping the install text also stores
     * KEY_DOWNLOAD_APP_INDICATE and opens the store page, after which openOrGuideDownload skips
     * the guide. Both listeners dismiss through the indicateDialog field because the dialog does
     * not exist yet when they are attached.
     */
    private void showIndicateDialog(final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_indicate_download, null);
        final TextView install = (TextView) view.findViewById(R.id.install_tv);
        final ImageView handImage = (ImageView) view.findViewById(R.id.hand_iv);
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handImage.clearAnimation();
                        if (null != indicateDialog
                                && indicateDialog.isShowing()) {
                            indicateDialog.dismiss();
                            indicateDialog = null;
                        }
                    }
                }
        );
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handImage.clearAnimation();
                if (null != indicateDialog
                        && indicateDialog.isShowing()) {
                    indicateDialog.dismiss();
                    indicateDialog = null;
                }
                // Keeps the editor non-null however this dialog was reached.
                initPreferences();
                preferencesEditor.putBoolean("KEY_DOWNLOAD_APP_INDICATE", true);
                preferencesEditor.commit();
                openMarketDetail(packageName);
            }
        });

        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hand_scale_always);
        // Clears any animation left on the view before starting the looping one.
        handImage.clearAnimation();
        handImage.startAnimation(shakeAnimation);

        builder.setView(view);

        indicateDialog = builder.create();
        indicateDialog.setCanceledOnTouchOutside(true);
        indicateDialog.show();

        SoundPlayer.getInstance().play(getContext(), R.raw.indicate_touch_here_to_new);
    }

    /**
     * A key absent from the file reads as false, so a game stays locked until its flag has been
     * stored as true.
     */
    private boolean isActivated(String key) {
        initPreferences();
        return preferences.getBoolean(key, false);
    }

    /**
     * Only an installed store app handles market: links. When none can open it, startActivity
     * throws, and the catch shows a toast and logs a separate analytics event instead of letting
     * the exception escape.
     */
    private void openMarketDetail(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(getContext().getString(R.string.goto_app_store_e));
            Analytics.onEvent(getContext(), "author_other_app_market_exception");
        }
    }

    private void showDownloadGuide(String packageName) {
        showIndicateDialog(packageName);
    }

    /**
     * Casts the context to Activity, so the presenter must be attached to an activity rather than
     * to another kind of context.
     */
    public void quitApp() {
        Analytics.onEvent(getContext(), "pattern_choose_quit_app");
        ((Activity) getContext()).finish();
    }

    /**
     * Before API 23, permissions are granted at install time, so the view is reset at once. From
     * API 23 on, reset runs directly only when nothing is missing; otherwise a request is sent
     * instead.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestRuntimePermissions();
        } else {
            getView().reset();
        }
    }

    public void startNotificationService() {
        Intent intent = new Intent(getContext(), NotificationService.class);

        getContext().startService(intent);
    }

    /**
     * Returns false at the first PERMISSION_DENIED entry. An empty array returns true.
     */
    public boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first call shows the guide. Once its install text has been tapped, the flag is stored
     * and later calls go straight to the store page.
     */
    public void openOrGuideDownload(String packageName) {
        initPreferences();
        if (preferences.getBoolean("KEY_DOWNLOAD_APP_INDICATE", false)) {
            openMarketDetail(packageName);
        } else {
            showDownloadGuide(packageName);
        }
    }

    public void openAnimalFill() {
        Analytics.onEvent(this.getContext(), "pattern_choose_animal_fill");
        getContext().startActivity(new Intent(getContext(), AnimalFillActivity.class));
    }

    public void openAnimalSing() {
        Analytics.onEvent(this.getContext(), "pattern_choose_animal_sing");
        getContext().startActivity(new Intent(getContext(), AnimalSingActivity.class));
    }

    /**
     * Locked games all follow this pattern: open the activity when the key's flag is true,
     * otherwise offer the share dialog for that key. Each key string, KEY_ACTIVATION_RGAPH
     * included, must stay identical to the one stored for that game, because the lookup matches it
     * exactly.
     */
    public void openBoxRing() {
        Analytics.onEvent(this.getContext(), "pattern_choose_box_ring");
        if (isActivated("KEY_ACTIVATION_BOX_RING")) {
            getContext().startActivity(new Intent(getContext(), BoxRingActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.box_ring), "KEY_ACTIVATION_BOX_RING");
        }
    }

    public void openCharacter() {
        Analytics.onEvent(this.getContext(), "pattern_choose_character");
        if (isActivated("KEY_ACTIVATION_CHARACTER")) {
            getContext().startActivity(new Intent(getContext(), CharacterActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.character), "KEY_ACTIVATION_CHARACTER");
        }
    }

    public void openClearDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_clear_digit");
        getContext().startActivity(new Intent(getContext(), ClearDigitActivity.class));
    }

    public void openCognizeAnimal() {
        Analytics.onEvent(this.getContext(), "pattern_choose_cognize_animal");
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
    }

    public void openCognizeDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_cognize_digit");
        getContext().startActivity(new Intent(getContext(), CognizeDigitActivity.class));
    }

    public void openColor() {
        Analytics.onEvent(this.getContext(), "pattern_choose_color");
        if (isActivated("KEY_ACTIVATION_COLOR")) {
            getContext().startActivity(new Intent(getContext(), ColorActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.color), "KEY_ACTIVATION_COLOR");
        }
    }

    public void openFeelDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_feel_digit");
        getContext().startActivity(new Intent(getContext(), DigitActivity.class));
    }

    public void openDrawAnimal() {
        Analytics.onEvent(this.getContext(), "pattern_choose_draw_animal");
        if (isActivated("KEY_ACTIVATION_DRAW")) {
            getContext().startActivity(new Intent(getContext(), DrawAnimalActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.draw), "KEY_ACTIVATION_DRAW");
        }
    }

    public void openFoodAnimal() {
        Analytics.onEvent(this.getContext(), "pattern_choose_food_animal");
        if (isActivated("KEY_ACTIVATION_FOOD_ANIMAL")) {
            getContext().startActivity(new Intent(getContext(), FoodAnimalActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.food), "KEY_ACTIVATION_FOOD_ANIMAL");
        }
    }

    public void openGraph() {
        Analytics.onEvent(this.getContext(), "pattern_choose_graph");
        if (isActivated("KEY_ACTIVATION_RGAPH")) {
            getContext().startActivity(new Intent(getContext(), GraphFillActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.graph), "KEY_ACTIVATION_RGAPH");
        }
    }

    public void openInterestDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_interest_digit");
        getContext().startActivity(new Intent(getContext(), InterestDigitActivity.class));
    }

    public void openMoveDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_move_digit");
        getContext().startActivity(new Intent(getContext(), MoveDigitActivity.class));
    }

    public void openMusicDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_music_digit");
        if (isActivated("KEY_ACTIVATION_MUSIC")) {
            getContext().startActivity(new Intent(getContext(), MusicDigitActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.music_digit), "KEY_ACTIVATION_MUSIC");
        }
    }

    public void openPoetry() {
        Analytics.onEvent(this.getContext(), "pattern_choose_poetry");
        if (isActivated("KEY_ACTIVATION_POETRY")) {
            getContext().startActivity(new Intent(getContext(), PoetryActivity.class));
        } else {
            showActivationDialog(getContext().getString(R.string.poetry), "KEY_ACTIVATION_POETRY");
        }
    }

    public void openTellApartAnimal() {
        Analytics.onEvent(this.getContext(), "pattern_choose_tell_apart_animal");
        getContext().startActivity(new Intent(getContext(), TellApartAnimalActivity.class));
    }

    public void openWriteDigit() {
        Analytics.onEvent(this.getContext(), "pattern_choose_write_digit");
        getContext().startActivity(new Intent(getContext(), WriteDigitActivity.class));
    }

    public void warnNoPermissionToShare() {
        showLongToast(getContext().getString(R.string.no_permission_to_share));
    }

    /**
     * Copies the image first so the share has a file to read. Only failures from the share step
     * are caught and shown as the no-WeChat toast. An exception thrown by the copy is not caught
     * here.
     */
    public void shareAppAd() {
        saveAdImage();
        try {
            shareAdImage();
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(getContext().getString(R.string.no_weixin));
        }
    }
}
