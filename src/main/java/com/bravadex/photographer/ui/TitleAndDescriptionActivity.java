/*
 * Edits the title and description of one media item received under the "image" extra. The fields
 * are filled from the item on create, and DONE copies them back into the item and returns it with
 * RESULT_OK under the same key.
 */
package com.bravadex.photographer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;

import org.apache.commons.lang3.StringUtils;

public class TitleAndDescriptionActivity extends BaseActivity implements ActionBarInterface {
    private MediaItem mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_and_desc);

        mediaItem = (MediaItem) ActivityUtils.getExtraObject(this, "image");
        setViews();
    }

    private void setViews() {
        actionBtnLeft.setVisibility(View.GONE);
        actionBtnMenuLeft.setVisibility(View.GONE);
        actionBtnRight.setText("DONE");
        actionBtnRight.setVisibility(View.VISIBLE);

        // defaultString turns a null title or description into an empty string before it reaches
        // the field.
        ViewUtils.setText(this, R.id.title_edittext, StringUtils.defaultString(mediaItem.getTitle()));
        ViewUtils.setText(this, R.id.description_edittext, StringUtils.defaultString(mediaItem.getDescription()));
    }

    @Override
    public void actionBarLeftButtonPressed(View v) {
        // do nothing
    }

    @Override
    public void actionBarRightButtonPressed(View v) {
        // Values are written into the received item, which is then returned whole, so its other
        // fields pass through unchanged.
        mediaItem.setTitle(ViewUtils.getText(this, R.id.title_edittext));
        mediaItem.setDescription(ViewUtils.getText(this, R.id.description_edittext));

        // set the result into the intent extras
        setResult(RESULT_OK, new Intent().putExtra("image", mediaItem));

        finish();
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnRight.setOnClickListener(this);
        actionBtnLeft.setOnClickListener(this);
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }
}
