/*
 * Gson-mapped invitation details: a token and invite URL, an expiry, the inviter, and a nested
 * PmBean describing a map and its owner.
 */
package com.zenbelor.epin.bean;

import com.google.gson.annotations.SerializedName;
import com.zenbelor.aitframework.core.BaseBean;

public class InvitationInfoBean extends BaseBean {

    public int id;
    public String expire_time;
    public String token;
    public String invite_url;
    public boolean is_group_created;
    public Inviter inviter;
    public PmBean pm;

    /**
     * Empty type, so Gson drops any inviter fields found in the JSON.
     */
    public static class Inviter {

    }

    public static class PmBean extends BaseBean {
        /**
         * Maps the JSON id key to idX, so the Java field name differs from the wire name.
         */
        @SerializedName("id")
        public int idX;
        public String title;
        public int view_counts;
        public String cover;
        public String des;
        public int points_count;
        public boolean is_collab_upto_lim;
        public OwnerBean owner;

        public static class OwnerBean extends BaseBean {
            @SerializedName("id")
            public int idX;
            public String username;
            public Profile profile;
            public int follower_count;

            public static class Profile {

            }
        }
    }
}
