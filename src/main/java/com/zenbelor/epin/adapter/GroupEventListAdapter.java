/*
 * Shows the collected group events in a ListView, one row per event with its tag and a line of
 * coloured nickname followed by the description. The constructor reorders the caller's list, and
 * each row is rebuilt from that list on every getView call.
 */
package com.zenbelor.epin.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbelor.epin.R;
import com.zenbelor.epin.common.GroupEventBean;
import com.zenbelor.epin.common.UiUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupEventListAdapter extends BaseAdapter {
    private Context context;
    private List<GroupEventBean> events;

    public GroupEventListAdapter(Context context, List<GroupEventBean> events) {
        this.context = context;
        this.events = events;
        // Sorts the caller's list in place, ascending by msgTime, once at construction. Events
        // added later are not re-sorted. History arrives newest first, so the list is reversed
        // before the stable sort, which keeps events of the same second in the order they came.
        Collections.reverse(events);
        Collections.sort(events, new Comparator<GroupEventBean>() {
            @Override
            public int compare(GroupEventBean o1, GroupEventBean o2) {
                // The long difference is reduced to its sign rather than cast to int, which could
                // overflow and give the wrong order.
                long diff = o1.msgTime - o2.msgTime;
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or stable ids are offered; callers must read the events list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupEventBean groupEventBean = events.get(position);
        if (convertView == null) {
            // Inflated without a parent, and the holder is kept in the view tag so recycled rows
            // skip the view lookups.
            convertView = View.inflate(context, R.layout.lv_item_group_event, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvTag.setText(groupEventBean.tag);
        // Nickname and description are HTML-escaped before going into the markup, so a name
        // containing angle brackets shows as text; only the nickname is coloured.
        holder.tvContent.setText(Html.fromHtml(UiUtils.colorText(htmlEncode(groupEventBean.nick), "#359fcc") + " " + htmlEncode(groupEventBean.desc)));
        return convertView;
    }

    private static String htmlEncode(String text) {
        // Null passes through as null instead of throwing.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    static class ViewHolder {
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_content)
        TextView tvContent;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
