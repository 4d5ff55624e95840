/*
 * Tests the drawing screen under Robolectric with native graphics, so strokes really render into
 * bitmaps that can be decoded and sampled. Touch events traced across the pad drive undo, redo and
 * clear. Save and share write PNG files into a BabyDigit folder under the external files
 * directory. Setup wraps the share helper's private api in a dynamic proxy that records each
 * sendReq request before passing the call on, so tests can inspect what was sent.
 */
package com.de.baby.digit.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.view.HandWriteView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.WeChatShare;

/**
 * Job 10: a finger traces on the pad; undo, redo and clear change what is on it; save (once
 * storage is granted) writes the pad as a PNG, and share writes one and hands it to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteDigitActivityTest {
    /**
     * Holds the shadow of every media player created, used to find the guide voice.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<BaseReq> sent = new ArrayList<>();
    private WriteDigitActivity activity;
    private HandWriteView pad;
    private File folder;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The create listener runs for each player the activity builds, including any started
        // during setup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(WriteDigitActivity.class).setup().get();
        pad = activity.findViewById(R.id.hwv);
        folder = new File(activity.getExternalFilesDir(null), "BabyDigit");
        // Each request the app sends to WeChat is also kept here.
        IWXAPI api = ReflectionHelpers.getField(WeChatShare.getInstance(), "api");
        // The proxy forwards every call to the original api, adding only the recording of sendReq
        // arguments.
        ReflectionHelpers.setField(WeChatShare.getInstance(), "api", Proxy.newProxyInstance(
                IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(api, args);
                }));
    }

    @Test
    public void traceUndoRedoClearAndSave() {
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.write_digit_guide));
        // Saving an empty pad shows a toast and writes nothing.
        click(R.id.save_iv);
        assertEquals("画板上还什么都没有哦，先画一画吧！", ShadowToast.getTextOfLatestToast());

        trace(50);
        assertTrue(pad.hasStrokes());
        click(R.id.undo_iv);
        assertFalse(pad.hasStrokes());
        click(R.id.redo_iv);
        assertTrue(pad.hasStrokes());
        click(R.id.clear_iv);
        assertFalse(pad.hasStrokes());
        // What clear took cannot be redone.
        click(R.id.redo_iv);
        assertFalse(pad.hasStrokes());

        trace(50);
        click(R.id.save_iv);
        // Without storage permission, save writes no file and asks with request code 0.
        assertEquals(0, pngs().length);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(WriteDigitActivity.PERMISSIONS);
        // The result is delivered directly. With both permissions granted, the pending save runs
        // and reports success.
        activity.onRequestPermissionsResult(0, WriteDigitActivity.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        File[] saved = pngs();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(png);
        // The PNG must be exactly the pad's size.
        assertEquals(pad.getWidth(), png.getWidth());
        assertEquals(pad.getHeight(), png.getHeight());
        // The traced line is black on the white page.
        assertEquals(Color.BLACK, png.getPixel(pad.getWidth() / 2, 50));
        assertEquals(Color.WHITE, png.getPixel(pad.getWidth() / 2, 100));
    }

    @Test
    public void shareSavesThePadAndHandsItToWeChat() {
        shadowOf(activity.getApplication()).grantPermissions(WriteDigitActivity.PERMISSIONS);
        // Permissions are granted beforehand, so share saves without asking.
        trace(80);
        click(R.id.share_iv);
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The image must sit directly in the BabyDigit folder, decode as a bitmap and come with
        // non-empty thumbnail bytes.
        String path = ((WXImageObject) req.message.mediaObject).imagePath;
        assertEquals(folder, new File(path).getParentFile());
        assertNotNull(BitmapFactory.decodeFile(path));
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void rotationSavesThePresenterStateForTheNewScreen() {
        Bundle saved = new Bundle();
        // Pausing and then saving state must put the presenter's bundle under
        // KEY_PRESENTER_BUNDLE.
        Robolectric.buildActivity(WriteDigitActivity.class).setup().pause().saveInstanceState(saved);
        assertNotNull(saved.getBundle("KEY_PRESENTER_BUNDLE"));
    }

    private File[] pngs() {
        // listFiles returns null when the folder does not exist yet, and that is treated as no
        // files.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
        return files == null ? new File[0] : files;
    }

    /** One stroke across the pad at height y: down, two moves, up. */
    private void trace(float y) {
        // The points sit at 1/8, 3/8, 5/8 and 7/8 of the width, 10 ms apart. On a 400-pixel pad
        // that is 50, 150, 250 and 350.
        float w = pad.getWidth();
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 8, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 3 / 8, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 5 / 8, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 7 / 8, y, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling 10 ms lets any work posted by the click finish before the asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void aPictureOfThumbnailSizeIsShared() throws Exception {
        // At 150x150 the picture needs no scaling for its thumbnail.
        folder.mkdirs();
        File small = new File(folder, "small.png");
        try (FileOutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This calls the share helper directly, without the activity. The 150 by 150 bitmap is
        // blank but must still yield thumbnail bytes.
        WeChatShare.getInstance().shareImage(small.getPath());
        assertEquals(1, sent.size());
        assertTrue(((SendMessageToWX.Req) sent.get(0)).message.thumbData.length > 0);
    }
}
