/*
 * Carries what a share target needs: title, description, link, icon, map owner and a share type.
 * Instances come only from obtain(), since the constructor is private. Each setter returns this,
 * so all values can be set in one chained call.
 */
package com.zenbelor.epin.utils.share;

import com.zenbelor.aitframework.core.BaseBean;

public class ShareContent extends BaseBean {
    public String description;
    public String icon;
    public String webUrl;
    public String title;
    /**
     * WeiboShareTarget treats 1 as an invitation and any other value as a recommendation.
     */
    public int shareType;
    public String mapOwner;

    private ShareContent() {
    }

    public static ShareContent obtain() {
        return new ShareContent();
    }

    public ShareContent setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareContent setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public ShareContent setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public ShareContent setMapOwner(String mapOwner) {
        this.mapOwner = mapOwner;
        return this;
    }

    public ShareContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareContent setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }
}
