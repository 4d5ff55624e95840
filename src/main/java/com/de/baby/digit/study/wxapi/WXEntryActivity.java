package com.de.baby.digit.study.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.util.WeChatShare;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity to answer a share. A successful answer unlocks the mode that the
 * chooser stored under KEY_ACTIVATION_WHICH before sharing; any other answer unlocks nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatShare.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent when this activity is reused.
        setIntent(intent);
        WeChatShare.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    /**
     * On ERR_OK the flag named by KEY_ACTIVATION_WHICH (e.g. "KEY_ACTIVATION_MUSIC") is set to
     * true in the chooser's preferences file.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The file name must match the one the chooser writes KEY_ACTIVATION_WHICH to, or no
            // key is found.
            SharedPreferences preferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            String key = preferences.getString("KEY_ACTIVATION_WHICH", null);
            // With no key stored, a successful share unlocks nothing.
            if (key != null) {
                // commit writes synchronously, so the flag is saved before finish. The stored key
                // is not removed.
                preferences.edit().putBoolean(key, true).commit();
            }
        }
        finish();
    }
}
