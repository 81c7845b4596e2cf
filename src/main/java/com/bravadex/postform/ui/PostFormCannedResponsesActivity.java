/*
 * Lets the user pick a saved canned response, puts it into the post body and hands the updated
 * post set data back to the screen that opened it. Each resume shows the loading view, builds a
 * fresh adapter, binds it to the list and requests the channel's responses. The listener either
 * fills the adapter or shows the no-data overlay. A tap rewrites the body of the inherited post,
 * keeping leading @-mentions unless the platform is Facebook. It then sets an OK result carrying
 * post_set_data and finishes with a slide-out animation.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.logic.LoadingView;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.Platform;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.responses.ApiGetCannedResponses;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.adapters.PostFormCannedResponsesAdapter;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.CannedResponseData;
import com.bravadex.sdk.dto.CannedResponses;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostFormCannedResponsesActivity extends PostFormBaseActivity {

  private LoadingView loadingView;
  /**
   * Replaced on every resume by setupAdapter, so each CannedResponsesListener is tied to whichever
   * instance existed when its request was sent.
   */
  protected PostFormCannedResponsesAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_canned_responses);
    PostFormActionBarUtils.setupActionBar(this);
    ViewUtils.setText(this, R.id.post_form_action_bar_title_text, getString(R.string.post_form_saved_responses));
    loadingView = new LoadingView(this, "Loading Canned Responses");
  }

  @Override
  protected void onResume() {
    super.onResume();
    MixPanelUtils.trackEvent(this, "Post Screen - Opened Canned Responses Picker");
    // Runs on each resume, not only the first, so returning to this screen rebuilds the list and
    // fetches the responses again.
    loadingView.show();
    init();
  }

  public void init() {
    setupAdapter();

    ListView listView = ViewUtils.findViewById(this, android.R.id.list);
    listView.setAdapter(adapter);

    hookupClickListener(listView);
    // Must run after setupAdapter, because the listener created inside copies the adapter field
    // when it is constructed.
    loadCannedResponses();
  }


  protected void setupAdapter() {
    adapter = new PostFormCannedResponsesAdapter(this);
  }


  protected void hookupClickListener(final ListView listView) {
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CannedResponseData cannedResponseData = adapter.getItem(position);
        // The post is changed in place before the result is built, so the post_set_data returned
        // to the caller already holds the new body.
        updatePostBodyWithCannedResponse(cannedResponseData);
        returnUpdatedPostSetData();
      }
    });
  }


  protected void updatePostBodyWithCannedResponse(CannedResponseData cannedResponseData) {
    final String cannedResponseBody = cannedResponseData.getBody();

    if (StringUtils.isBlank(post.getBody()) ||
        Platform.fromString(post.getPlatform()) == Platform.FACEBOOK) {
      post.setBody(cannedResponseBody);
    } else {
      final String mentions = getMentionsAtStartOfPostBodyText();
      if (StringUtils.isNotBlank(mentions)) {
        post.setBody(mentions + " " + cannedResponseBody);
      } else {
        post.setBody(cannedResponseBody);
      }
    }
  }


  protected String getMentionsAtStartOfPostBodyText() {
    List<String> mentions = new ArrayList<>();

    if (StringUtils.isNotBlank(post.getBody())) {
      final String[] words = post.getBody().split(" ");

      for (String word : words) {
        if (word.startsWith("@")) {
          mentions.add(word);
        } else {
          break;
        }
      }
    }

    return StringUtils.join(mentions, " ");
  }


  protected void loadCannedResponses() {
    if (postFormParams.getScopeIds() == null ||
        postFormParams.getScopeIds().isEmpty() ||
        postFormParams.getCurrentChannel() == null ||
        postFormParams.getCurrentChannel().v4ChannelId == null) {
      return;
    }

    final List<String> scopeIds = postFormParams.getScopeIds();
    final Long v4ChannelId = postFormParams.getCurrentChannel().v4ChannelId;
    // Only the first scope id is used: scope "42" with channel 7 gives the single uid
    // "42:channel:7".
    final ArrayList<String> licenseChannelUids = Lists.newArrayList(scopeIds.get(0) +
        ":channel:" + v4ChannelId);
    final PaginationData paginationData = new PaginationData();
    // One page of at most 1000 responses, ordered by title descending, is requested; no further
    // pages are fetched.
    paginationData.setLimit(1000);
    paginationData.setOrderBy("title");
    paginationData.setOrderDirection("desc");

    final ApiGetCannedResponses request = new ApiGetCannedResponses(this, scopeIds, licenseChannelUids, paginationData);
    getSpiceManager().execute(request, new CannedResponsesListener());
  }


  protected void noData() {
    ViewUtils.showView(this, R.id.post_form_canned_responses_no_data_overlay);
    loadingView.hide();
  }


  protected void returnUpdatedPostSetData() {
    Intent data = new Intent();
    data.putExtra("post_set_data", postSetData);
    setResult(Activity.RESULT_OK, data);
    finish();
  }


  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
  }


  protected class CannedResponsesListener implements RequestListener<CannedResponses> {

    /**
     * Captured when the listener is built, so results are added to the adapter bound at request
     * time, even if a later resume has replaced the field.
     */
    private final PostFormCannedResponsesAdapter listAdapter = adapter;

    @Override
    public void onRequestSuccess(CannedResponses cannedResponses) {
      if (cannedResponses == null ||
          cannedResponses.getData() == null ||
          cannedResponses.getData().isEmpty()) {
        // A null response, null data or an empty list all lead to the same no-data overlay, which
        // also hides the loading view.
        noData();
      } else {
        listAdapter.addAll(cannedResponses.getData());
        loadingView.hide();
      }
    }

    @Override
    public void onRequestFailure(SpiceException error) {
      XLog.w("Failed to load canned responses.", error);
      ToastUtils.quickToast(PostFormCannedResponsesActivity.this,
          getString(R.string.error_post_form_failed_to_load_canned_responses));
      // On failure a toast is shown and the no-data overlay is used as well.
      noData();
    }

  }

}
