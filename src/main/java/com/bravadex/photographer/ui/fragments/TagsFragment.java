package com.bravadex.photographer.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.photographer.internal.lib.R;

/**
 * Holds the tag entry views of TagsActivity; TagsLogic finds and drives them through getView().
 */
public class TagsFragment extends BaseFragments {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tags, container, false);
    }
}
