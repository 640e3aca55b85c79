/*
 * Group event record of a tag, sender nickname, description and message time; the no-argument
 * constructor leaves every field at its default.
 */
package com.zenbelor.epin.common;

import com.zenbelor.aitframework.core.BaseBean;

public class GroupEventBean extends BaseBean {
    public String tag;
    public String nick;
    public String desc;
    public long msgTime;

    public GroupEventBean(){}

    public GroupEventBean(String tag, String nick, String desc, long msgTime){
        this.tag = tag;
        this.nick = nick;
        this.desc = desc;
        this.msgTime = msgTime;
    }
}
