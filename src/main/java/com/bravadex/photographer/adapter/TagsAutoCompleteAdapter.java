/*
 * Supplies tag suggestions to an auto-complete field from two sources: a recent-tags list shown
 * until filtering runs, and a full list filtered by prefix. The adapter shows whatever list
 * loadedTags points to. setRecentTags and loadRecentTags point it at the recent list, and each
 * filter result replaces it. setAllTags must be called before a filter runs, because
 * performFiltering reads allTags.
 */
package com.bravadex.photographer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravadex.photographer.internal.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TagsAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private List<String> allTags;
    private List<String> recentTags;
    private List<String> loadedTags;
    /**
     * Set to true by setAllTags and never set back to false in this class.
     */
    private Boolean isAllTagsLoaded = false;

    public TagsAutoCompleteAdapter(Activity context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return loadedTags.size();
    }

    @Override
    public String getItem(int position) {
        return loadedTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAllTags(List<String> allTags) {
        this.allTags = allTags;
        this.isAllTagsLoaded = true;
    }

    public void setRecentTags(ArrayList<String> recentTags) {
        this.recentTags = recentTags;
        loadRecentTags();
    }

    public void loadRecentTags() {
        // Points the shown list at the recent tags list itself, not a copy, and then refreshes the
        // view.
        this.loadedTags = recentTags;
        notifyDataSetChanged();
    }

    public Boolean isAllTagsLoaded() {
        return isAllTagsLoaded;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.view_tags_ac_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) v.findViewById(R.id.tags_ac_text);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            holder.text.setText("");
        }
        holder.text.setText(getItem(position));
        return v;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String> FilteredArrList = new ArrayList<>();

                // Matching is a case-insensitive prefix test in the default locale, and it keeps
                // allTags order. For example, "Sum" matches "summer" and "SUMMIT" but not "asum".
                // An empty constraint matches every tag.
                CharSequence cs = constraint.toString().toLowerCase(Locale.getDefault());
                for (int i = 0; i < allTags.size(); i++) {
                    String dataNames = allTags.get(i);
                    if (dataNames.toLowerCase(Locale.getDefault()).startsWith(cs.toString())) {
                        FilteredArrList.add(dataNames);
                    }
                }

                results.count = FilteredArrList.size();
                results.values = FilteredArrList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the shown list with the filtered one. A null
                // values field sets loadedTags to null and skips the refresh.
                loadedTags = (List<String>) results.values;
                if (loadedTags != null) {
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }

    public class ViewHolder {
        public TextView text;
    }
}
