/*
 * Shows Servers entries in a spinner: the closed spinner draws only the selected server's nice
 * name, reusing a recycled row through a ViewHolder kept in the view's tag. The open dropdown
 * draws a fresh row per position with both the nice name and the domain. The constructor passes no
 * list, so entries must be added through ArrayAdapter's own add methods before anything is shown.
 */
package com.bravadex.android.sharedcomponents.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.ApiConstants.Servers;
import com.bravadex.caffeine.ViewUtils;

/**
 * Displays the server as a spinner / dropdown list.
 */
public class ServerListSpinnerAdapter extends ArrayAdapter<Servers> {

    /**
     * Built once from the constructor's context and used by both view methods.
     */
    private final LayoutInflater inflater;

    public ServerListSpinnerAdapter(Context context) {
        super(context, R.layout.item_selected_server);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a newly inflated row gets a ViewHolder, so every recycled row passed back in
        // already carries one in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selected_server, parent, false);
            vh = new ViewHolder();
            vh.serverName = ViewUtils.findViewById(convertView, R.id.selected_server_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Servers item = getItem(position);

        // For a null item a recycled row keeps whatever name it showed before.
        if (item != null) {
            vh.serverName.setText(item.getNiceName());
        }

        return convertView;
    }

    @Override
    public View getDropDownView (int position, View convertView, ViewGroup parent) {
        // The convertView argument is ignored, so each dropdown row is inflated anew on every
        // call.
        View view = inflater.inflate(R.layout.item_server_list_item, parent, false);
        Servers item = getItem(position);
        if (item != null) {
            ViewUtils.setText(view, R.id.selected_server_name, item.getNiceName());
            ViewUtils.setText(view, R.id.selected_server_url, item.getDomain());
        }
        return view;
    }

    // -----------------------------------------------------------------------
    // ViewHolder Pattern
    // -----------------------------------------------------------------------

    class ViewHolder {
        /**
         * Cached so that getView does not search the row for the name view each time it rebinds.
         */
        TextView serverName;
    }
}
