/*
 * Shares a ShareContent to Weibo as a text post. The constructor installs the Weibo SDK with auth
 * info built from the fixed redirect URL and scope. Each share call then creates and registers its
 * own share handler and sends one text message.
 */
package com.zenbelor.epin.utils.share;

import android.app.Activity;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareTarget implements ShareTarget {

    private static final String REDIRECT_URL = "http://www.sina.com";
    private static final String SCOPE = // 应用申请的高级权限
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private Activity activity;


    public WeiboShareTarget(Activity activity) {
        this.activity = activity;
        AuthInfo authInfo = new AuthInfo(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE);
        WbSdk.install(activity.getApplicationContext(), authInfo);
    }

    @Override
    public void share(ShareContent content) {
        WbShareHandler shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // A map owner becomes an @mention, and an empty or null owner leaves no mention. For
        // example, shareType 0, owner "abc", title "Trip" and link u give the recommendation text
        // with "@abc 《Trip》 u" in the middle.
        String mapOwner = "";
        if (!TextUtils.isEmpty(content.mapOwner)) {
            mapOwner = "@" + content.mapOwner;
        }
        // shareType 1 selects the invitation wording; every other value, including the default 0,
        // selects the recommendation wording.
        if (content.shareType == 1) {
            textObject.text = "邀请@RoutePlanner 作品制作：" + mapOwner + " 《" + content.title + "》 " +
                   content.webUrl + " （下载@RoutePlanner APP，制作你的出行计划 http://www.routeplanner.example/#/）";
        } else {
            textObject.text = "推荐@RoutePlanner 作品：" + mapOwner + " 《" + content.title + "》 " + content.webUrl +
                    " （下载@RoutePlanner APP，制作你的出行计划 http://www.routeplanner.example/#/）";
        }
        weiboMultiMessage.textObject = textObject;
        shareHandler.shareMessage(weiboMultiMessage, false);
    }
}
