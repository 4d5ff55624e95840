/*
 * Sends images and text to the WeChat timeline through the WeChat Open SDK, behind one shared
 * instance. register must run first, since it creates the API object that handleIntent, shareImage
 * and shareText all use. Image sharing checks that the file exists, attaches a small PNG thumbnail
 * and passes the file path to the SDK; text sharing sends the string alone. Each request carries a
 * transaction id made from a prefix and the current time.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.de.baby.digit.study.R;
import com.de.baby.digit.study.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeChatShare {

    private static WeChatShare instance;
    private IWXAPI api;

    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect. The bitmap may be
     * recycled right after encoding because its bytes are already in the stream.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        if (recycle) {
            bitmap.recycle();
        }

        bytes = bos.toByteArray();

        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    private String buildTransaction(String type) {
        // Prefix plus epoch milliseconds: type "img" at 12345 ms gives "img12345", and a null type
        // yields the bare number.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void register(Context context) {
        // Passing true asks the SDK to check the app signature, and the same id is then registered
        // with WeChat.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Any SDK error while parsing the intent is printed and swallowed, so callers get no
        // signal that it failed.
        try {
            api.handleIntent(intent, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareImage(String imagePath) {
        File file = new File(imagePath);
        // A missing file shows a short toast and returns before any request is built.
        if (!file.exists()) {
            Toast.makeText(MyApplication.getAppContext(),
                    MyApplication.getAppContext().getString(R.string.share_pic_no_exist),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The thumbnail is forced to 150x150, so non-square images are distorted; the source
        // bitmap is freed right after scaling, unless it is 150x150 and so is the thumbnail itself.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        final int THUMB_SIZE = 150;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }

        // The thumbnail is recycled once its PNG bytes are taken.
        msg.thumbData = compressBitmap(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // The timeline scene posts to the user's shared feed instead of a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public void shareText(String content) {
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

}
