/*
 * Fixed web page addresses built as hash routes; every page except contact-us shares one host.
 */
package com.zenbelor.epin.common;

public class WebUrls {

    public static String getHomeUrl() {
        return "https://h2.atlas.example/#/";
    }

    /**
     * Appends id unencoded as the mapId query value of the article route; for example id 42 ends
     * in mapArticle?mapId=42.
     */
    public static String getArticleUrl(String id) {
        return "https://h2.atlas.example/#/mapArticle?mapId=" + id;
    }

    public static String getMessageUrl() {
        return "https://h2.atlas.example/#/message";
    }

    public static String getTrackUrl() {
        return "https://h2.atlas.example/#/myTrack";
    }

    public static String getPersonalityMapUrl() {
        return "https://h2.atlas.example/#/personalityMap";
    }

    public static String getContactUsUrl() {
        return "https://m.atlas.example/#/contact-us";
    }

    public static String getCollectUrl() {
        return "https://h2.atlas.example/#/collect";
    }

    public static String getUnregisterUrl() {
        return "https://h2.atlas.example/#/unRegister";
    }

}
