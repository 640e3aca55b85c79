/*
 * Full details of a map: metadata, counters, viewer flags, display options, the owner and its list
 * of points.
 */
package com.zenbelor.epin.bean;

import com.zenbelor.aitframework.core.BaseBean;
import com.zenbelor.epin.common.UserSession;

import java.util.List;

public class PersonalityMapDetails extends BaseBean {
    public int id;
    public String title;
    public int view_counts;
    public String cover;
    public String des;
    public int points_count;
    public boolean is_public;
    public boolean is_collaborator;
    public boolean is_published;
    public Object time_published;
    public String create_time;
    public UserInfo owner;
    public List<MapPointBean> points;
    public int like_counts;
    public int comment_counts;
    public String im_group_id;
    public boolean is_liked;
    public boolean is_favorite;
    public boolean is_editable;
    public boolean show_route;
    public int display_style;

    /**
     * Turns owner.id into a decimal string and asks UserSession whether that is the current user;
     * a null owner gives false without calling UserSession.
     */
    public boolean isMine() {
        return owner != null && UserSession.isCurrentUser(owner.id+"");
    }
}
