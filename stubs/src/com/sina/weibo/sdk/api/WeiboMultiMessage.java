// Stand-in for the Weibo SDK's WeiboMultiMessage: the parts of a post (text only here).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
