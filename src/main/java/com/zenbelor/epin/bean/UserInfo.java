/*
 * User record with follow counts, a nested profile of nickname, avatar, gender and birthday, and
 * IM data with the same three fields as IMSigBean.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;

public class UserInfo extends BaseBean {
    public int id;
    public String username;
    public String phone_number;
    public String email;
    public int following_count;
    public int follower_count;
    public ProfileBean profile;
    public IMBean im;

    public static class ProfileBean extends BaseBean {
        public String nickname;
        public String avatar;
        public String gender;
        public String birthday;
    }

    public static class IMBean extends BaseBean {
        public String identifier;
        public String sig;
        public String expire_time;
    }
}
