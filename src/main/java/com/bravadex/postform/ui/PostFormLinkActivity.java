/*
 * Shows the post's link screen, either fixed to an existing link or open for entering one. A
 * PostFormLinkLogic built from the shared form data sets up the action bar and character counters,
 * then chooses the mode. When the post already contains a link, its address, title and description
 * are shown and editing is disabled. Otherwise the clipboard is checked, editing is enabled and a
 * listener is attached to the address field.
 */
package com.bravadex.postform.ui;

import android.os.Bundle;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormLinkLogic;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.Post;

public class PostFormLinkActivity extends PostFormBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_link);
    PostFormActionBarUtils.setupActionBar(this);
    init();
  }

  private void init() {
    final PostFormLinkLogic postFormLinkLogic = new PostFormLinkLogic(this, postFormParams, postSetData, postV5Data);
    postFormLinkLogic.setUpActionBar();
    postFormLinkLogic.hookupLinkTitleCharacterCount();
    postFormLinkLogic.hookupLinkDescriptionCharacterCount();

    // Reads the first post of the post set, which shadows the inherited post field in this method.
    final Post post = postSetData.getPosts().get(0);
    final Link link = postFormLinkLogic.getLink();

    // A link must be reported by the post and also returned by the logic; if either is missing,
    // the editable path is used.
    if (postFormLinkLogic.postContainsLink() && link != null) {
      // If post contains a link, make link address/title/description uneditable
      ViewUtils.setText(this, R.id.post_form_textview_link_address, link.getUrl());
      ViewUtils.setText(this, R.id.post_form_link_title, post.getLinkTitle());
      ViewUtils.setText(this, R.id.post_form_link_description, post.getLinkDescription());
      postFormLinkLogic.disableLinkEditing();
      postFormLinkLogic.showTitleAndDescriptionFields();
    } else {
      // If post does not contain a link, make link address/title/description editable
      // and hook up link address listener
      postFormLinkLogic.checkIfUserHasLinkInClipboard();
      postFormLinkLogic.enableLinkEditing();
      postFormLinkLogic.hookupLinkAddressListener();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // The screen slides out downward, unlike the right slide used by the other post form screens.
    overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
  }
}
