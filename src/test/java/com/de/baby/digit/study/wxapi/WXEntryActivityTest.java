package com.de.baby.digit.study.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share gate: the chooser stores the wanted mode under KEY_ACTIVATION_WHICH before sharing;
 * only WeChat's success answer (delivered here by calling onResp, as WeChat would) unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void onlySuccessUnlocksTheStoredMode() {
        // These are the file and keys the app itself uses.
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        assertFalse(preferences.getBoolean("KEY_ACTIVATION_MUSIC", false));
        // What the chooser's share dialog commits for the music mode.
        preferences.edit().putString("KEY_ACTIVATION_WHICH", "KEY_ACTIVATION_MUSIC").commit();

        // Being started (here without a WeChat answer) unlocks nothing.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertFalse(preferences.getBoolean("KEY_ACTIVATION_MUSIC", false));
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled share closes the activity and leaves the mode locked.
        cancelled.onResp(cancel);
        assertTrue(cancelled.isFinishing());
        assertFalse(preferences.getBoolean("KEY_ACTIVATION_MUSIC", false));

        WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // Only ERR_OK unlocks the mode stored under KEY_ACTIVATION_WHICH.
        shared.onResp(ok);
        assertTrue(shared.isFinishing());
        assertTrue(preferences.getBoolean("KEY_ACTIVATION_MUSIC", false));
        // Other modes stay locked.
        assertFalse(preferences.getBoolean("KEY_ACTIVATION_POETRY", false));
    }
}
