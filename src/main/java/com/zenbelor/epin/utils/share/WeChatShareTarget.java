/*
 * Shares a ShareContent to WeChat as a webpage message with the title, the description and the
 * launcher icon as thumbnail. The scene given at construction picks where the message goes;
 * ShareDialog passes either the session scene or the timeline scene.
 */
package com.zenbelor.epin.utils.share;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbelor.epin.R;

public class WeChatShareTarget implements ShareTarget {
    private IWXAPI api;
    private Context context;
    private int scene;

    public WeChatShareTarget(Context context, int scene) {
        this.context = context;
        this.scene = scene;
        // The API object is created and registered once per target, before any share call.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void share(ShareContent content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.title;
        msg.description = content.description;
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so requests sent in different
        // milliseconds get distinct ids.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
