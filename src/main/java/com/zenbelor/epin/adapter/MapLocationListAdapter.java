/*
 * Shows map search results in a ListView, highlighting the current search text in each location's
 * title and description. The search text is read from the search agent on every getView call, so a
 * redraw after the query changes updates the highlights. Items are exposed through getItem, while
 * ids are always 0.
 */
package com.zenbelor.epin.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.agent.MapSearchLocationAgent;
import com.zenbelor.epin.bean.LocationInfoBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapLocationListAdapter extends BaseAdapter {
    private PersonalityMapActivity activity;
    private List<LocationInfoBean> locations;
    private MapSearchLocationAgent searchAgent;

    public MapLocationListAdapter(PersonalityMapActivity activity, List<LocationInfoBean> locations, MapSearchLocationAgent searchAgent) {
        this.activity = activity;
        this.locations = locations;
        this.searchAgent = searchAgent;
    }

    /**
     * Returns source with a light-blue foreground span on occurrences of patternStr. Because of
     * Pattern.quote, regex characters in it have no special meaning.
     */
    private SpannableStringBuilder highlightMatches(String source, String patternStr) {
        SpannableStringBuilder ssRet = new SpannableStringBuilder(source);

        // The colour is read once per call and a new span object is made for each match.
        int color = activity.getResources().getColor(R.color.light_blue);

        // search text is matched literally
        Pattern pattern = Pattern.compile(Pattern.quote(patternStr));
        Matcher matcher = pattern.matcher(source);

        // Each match gets its own span; matches do not overlap. Example: source abab with search
        // text ab gives spans over 0 to 2 and 2 to 4.
        while (matcher.find()) {
            ssRet.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssRet;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other list adapters, this one returns the bean, so click handlers can get the
        // chosen location from the list view.
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LocationInfoBean location = locations.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.lv_item_location_search, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Read at bind time, so rows drawn before and after a query change can highlight different
        // text until the list is redrawn.
        String searchText = searchAgent.getSearchText();
        holder.tvTitle.setText(highlightMatches(location.title, searchText));
        holder.tvDesc.setText(highlightMatches(location.description, searchText));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
