/*
 * Lists folders by name in single-line rows, recycling row views and reading each name from the
 * media item's metadata.
 */
package com.bravadex.photographer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.sdk.dto.Media;

public class SelectFolderAdapter extends ArrayAdapter<Media> {

    private final LayoutInflater inflater;

    public SelectFolderAdapter(Activity context) {
        // getView inflates this same layout itself, so the id here matters only to ArrayAdapter's
        // own defaults.
        super(context, R.layout.item_select_folder);
        this.inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The given row is reused when there is one. The text view is looked up by id on every
        // bind because no holder is kept.
        View v = convertView;

        // Inflate view or recycle if it exists
        if (v == null) {
            v = inflater.inflate(R.layout.item_select_folder, parent, false);
        }

        Media media = getItem(position);
        // Items without metadata get empty text, so a recycled row does not keep its previous text.
        if (media != null && media.getMediaMetaData() != null) {
            ViewUtils.setText(v, R.id.select_folder_text, media.getMediaMetaData().getName());
        } else {
            ViewUtils.setText(v, R.id.select_folder_text, "");
        }

        return v;
    }

}
