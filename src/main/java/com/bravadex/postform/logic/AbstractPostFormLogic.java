/*
 * Holds the state that every post form logic subclass works on: the hosting activity, the form
 * parameters, the post set and an optional V5 post, each set once in the constructor.
 */
package com.bravadex.postform.logic;

import android.support.annotation.Nullable;

import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

abstract class AbstractPostFormLogic {

    PostFormBaseActivity context;
    PostFormParams postFormParams;
    PostSetData postSetData;
    Post post;
    @Nullable
    PostV5Data postV5Data;

    public AbstractPostFormLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
        this.context = context;
        this.postFormParams = postFormParams;
        this.postSetData = postSetData;
        // Subclasses read and edit the first post of the set through this field, and an empty post
        // list throws here.
        this.post = postSetData.getPosts().get(0);
        this.postV5Data = postV5Data;
    }
}
