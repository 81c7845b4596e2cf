package com.bravadex.postform.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.adapters.RecyclerItemClickListener;
import com.bravadex.android.style.utils.SimpleTextWatcher;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.terms.ApiGetTerms;
import com.bravadex.api.request.terms.ApiPostTerm;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.adapters.PostFormTermsAdapter;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.SingleTerm;
import com.bravadex.sdk.dto.Term;
import com.bravadex.sdk.dto.Terms;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.FlowLayout;

/**
 * Tag picker. Typed text becomes a new "tag" term that is POSTed right away. Picked suggestions
 * are added as they are. Only terms that have a uid are kept when the screen closes.
 */
public class PostFormTermsActivity extends PostFormBaseActivity {
  private TextView termEditText;
  private PostFormTermsAdapter postFormTermsAdapter;
  private ApiGetTerms apiGetTermsRequest;
  private ProgressDialog saveTagOnClose;
  private String saveTagOnCloseName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_terms);
    PostFormActionBarUtils.setupActionBar(this);
    init();
  }

  public void init() {
    // Every method below iterates or adds to post.terms, so it must never be null after this
    // point.
    if (post.terms == null) {
      // Start with an empty list
      post.terms = new ArrayList<Term>();
    }

    termEditText = ViewUtils.findViewById(this, R.id.term_edittext);
    ViewUtils.showKeyboard(this, termEditText);

    // The order matters. The text watcher reads postFormTermsAdapter, so it is attached only after
    // the adapter exists. The setText("") calls made while showing existing terms therefore run
    // before any watcher is listening.
    showExistingTerms();
    setupRecyclerView();
    setupAutoComplete();
    hookupSaveButton();
  }

  /**
   * Add a TextChangedListener to the term edit text that will create a new term if a comma or newline is added,
   * or lookup terms if we are just in middle of typing.
   */
  private void setupAutoComplete() {
    termEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        postFormTermsAdapter.clear();
        if (StringUtils.isNotBlank(s)) {
          String enteredText = s.toString();
          if (StringUtils.isBlank(enteredText.replace("\n", ""))) {
            termEditText.setText("");
          } else if (enteredText.contains("\n") || enteredText.contains(",")) {
            createNewTerm(enteredText);
          } else {
            lookupTerms(enteredText);
          }
        }
      }
    });
  }

  private Term createNewTerm(String enteredText) {
    Term term = new Term();
    // All commas and newlines are stripped, not only the trailing one. For example, "red,\n"
    // becomes "red", and "a,b" becomes "ab".
    term.setName(enteredText.replace("\n", "").replace(",", ""));
    term.setNamespace("tag");
    // Assumes at least one scope id, because get(0) throws on an empty list.
    term.setScopeId(postFormParams.getScopeIds().get(0));
    // This re-enters onTextChanged with empty text, which only clears the suggestions.
    termEditText.setText(R.string.blank);

    // The term is shown first without a uid. When the POST succeeds, the saved copy replaces it by
    // matching on name in addTermToUI.
    addTermToUI(term);
    postTermData(term);
    return term;
  }

  private void setupRecyclerView() {
    RecyclerView recyclerView = ViewUtils.findViewById(this, R.id.terms_listview);

    postFormTermsAdapter = new PostFormTermsAdapter(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(postFormTermsAdapter);
    hookupTermsClickListener(recyclerView);
  }

  private void lookupTerms(String enteredText) {
    // Cancels the previous lookup so slower, stale results are not appended to the list. The
    // cancellation arrives as a RequestCancelledException, which is ignored below.
    if (apiGetTermsRequest != null) {
      apiGetTermsRequest.cancel();
    }
    apiGetTermsRequest = new ApiGetTerms(this, postFormParams.getScopeIds().get(0), enteredText, null);
    getSpiceManager().execute(apiGetTermsRequest, new TermsRequestListener());
  }

  private void hookupTermsClickListener(RecyclerView recyclerView) {
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
            new RecyclerItemClickListener.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                Term term = postFormTermsAdapter.getItem(position);
                addTermToUI(term);

              }
            })
    );
  }

  /**
   * Adds the given term to the local list, UI and post object.
   */
  private void addTermToUI(Term term) {
    // The last child of the flow layout is kept last. New tags are inserted before it.
    FlowLayout flowLayout = ViewUtils.findViewById(this, R.id.terms_flowlayout);
    View termView = null;

    // Reset edit text for next input
    termEditText.setText("");
    // The hint is blanked while any tag is shown. removeTerm restores it once the list is empty.
    termEditText.setHint(R.string.blank);

    // If we're trying to add a previously saved term, check to see if we previously added
    // this term locally (but hadn't saved until now)
    // In that case, remove the old, unsaved term before adding the new, saved one
    if (StringUtils.isNotBlank(term.getUid())) {
      // Remove existing unsaved tag from post object
      boolean removed = removeExistingTermByName(term.getName());
      // If we removed an item from the post object, reuse its existing view.
      // If we didn't remove anything from the post object, we can let it get added below.
      if (removed) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
          View childView = flowLayout.getChildAt(i);
          TextView termTextView = ViewUtils.findViewById(childView, R.id.post_form_tag_text);
          // Reuses the first view whose displayed text equals the name. That view gets a new click
          // listener bound to the saved term.
          if (termTextView != null && StringUtils.equals(ViewUtils.getText(termTextView), term.getName())) {
            termView = childView;
            break;
          }
        }
      }
    }

    // If we didn't find an existing view, create a new one
    if (termView == null) {
      termView = getLayoutInflater().inflate(R.layout.item_post_form_selected_tag, flowLayout, false);
      ViewUtils.setText(termView, R.id.post_form_tag_text, term.getName());

      // Add before the last position
      flowLayout.addView(termView, flowLayout.getChildCount() - 1);
    }

    // Add it to the post object
    if (!post.terms.contains(term)) {
      post.terms.add(term);
    }
    hookupRemoveTermOnClick(flowLayout, termView, term);

    // If the user tried to leave the screen while we were saving the tag,
    // once it's been successfully saved, add it to the UI, then close the activity
    if (saveTagOnClose != null && StringUtils.isNotBlank(term.getUid())
            && StringUtils.equals(term.getName(), saveTagOnCloseName)) {
      saveTagOnClose.dismiss();
      returnTermDataAndFinishActivity();
    }
  }

  private boolean removeExistingTermByName(String termName) {
    boolean removed = false;
    Iterator<Term> iterator = post.terms.iterator();
    while (iterator.hasNext()) {
      Term existingTerm = iterator.next();
      // Only unsaved terms (blank uid) are removed, and only the first one with a matching name.
      if (StringUtils.isBlank(existingTerm.getUid()) && StringUtils.equals(termName, existingTerm.getName())) {
        iterator.remove();
        return true;
      }
    }
    return removed;
  }

  private void showExistingTerms() {
    if (post.terms != null && !post.terms.isEmpty()) {
      for (Term term : post.terms) {
        addTermToUI(term);
      }
    }
  }

  private void hookupRemoveTermOnClick(final FlowLayout flowLayout, final View termView, final Term term) {
    termView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        askToRemoveTerm(flowLayout, termView, term);
      }
    });
  }

  private void askToRemoveTerm(final FlowLayout flowLayout, final View termView, final Term term) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The confirmation string carries a {tag_text} placeholder that is filled with the term name.
    builder.setMessage(getString(R.string.delete_tag_confirmation).replace("{tag_text}", term.getName()));
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        removeTerm(term, flowLayout, termView);
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.create();
    builder.show();
  }

  private void removeTerm(final Term term, final FlowLayout flowLayout, final View termView) {
    post.terms.remove(term);
    flowLayout.removeView(termView);
    if (post.terms.isEmpty()) {
      termEditText.setHint(R.string.add_tag);
    }
  }

  private void postTermData(Term term) {
    getSpiceManager().execute(new ApiPostTerm(this, term), new SaveTermRequestListener());
  }

  private void showError(@StringRes int message) {
    DialogUtils.quickDialog(this, getString(message));
  }

  public void hookupSaveButton() {
    TextView saveButton = ViewUtils.findViewById(this,R.id.post_form_action_bar_btn_right);
    saveButton.setVisibility(View.VISIBLE);
    saveButton.setText(getString(R.string.save_button_label));
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        returnTermDataAndFinishActivity();
      }
    });
    saveButton.setEnabled(true);
    ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_back_arrow_android));
  }

  private void returnTermDataAndFinishActivity() {
    stripInvalidTerms();
    setResult(RESULT_OK, new Intent().putExtra("post_set_data", postSetData));
    finish();
  }

  /**
   * Update the final list of tags in the post object by ensure they are all saved, valid tag objects
   */
  private void stripInvalidTerms() {
    // Terms whose POST never returned a uid are dropped, so only saved terms leave this screen.
    Iterator<Term> iterator = post.terms.iterator();
    while (iterator.hasNext()) {
      Term term = iterator.next();
      if (StringUtils.isBlank(term.getUid())) {
        XLog.e("Removed an invalid term object before saving: [" + term + "]");
        iterator.remove();
      }
    }
  }


  /**
   * Upon closing the activity, save any pending new tags first
   */
  @Override
  public void finish() {
    String enteredText = ViewUtils.getText(termEditText);
    // The first close with pending text posts it and waits. Any later call skips this branch
    // because saveTagOnClose stays non-null, including after a failed save, so it closes without
    // retrying.
    if (StringUtils.isNotBlank(enteredText) && saveTagOnClose == null) {
      // Save the pending tag before returning to post screen
      saveTagOnClose = new ProgressDialog(this);
      saveTagOnClose.setMessage(getString(R.string.saving_tag));
      saveTagOnClose.setCancelable(false);
      saveTagOnClose.show();
      // The whole remaining text becomes one term, even without a comma or newline.
      saveTagOnCloseName = createNewTerm(enteredText).getName();
    } else {
      super.finish();
      overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
    }
  }

  private class SaveTermRequestListener implements RequestListener<SingleTerm> {
    @Override
    public void onRequestSuccess(SingleTerm singleTerm) {
      if (singleTerm != null && singleTerm.getData() != null) {
        addTermToUI(singleTerm.getData());
      } else {
        if (saveTagOnClose != null && saveTagOnClose.isShowing()) {
          saveTagOnClose.dismiss();
        }
        showError(R.string.error_post_form_failed_to_post_term_data);
      }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      XLog.e("Failed to POST new Term object.", spiceException);
      if (saveTagOnClose != null && saveTagOnClose.isShowing()) {
        saveTagOnClose.dismiss();
      }
      showError(R.string.error_post_form_failed_to_post_term_data);
    }
  }

  private class TermsRequestListener implements RequestListener<Terms> {
    @Override
    public void onRequestSuccess(Terms terms) {
      // An empty result leaves the suggestion list empty, because it was cleared on the text
      // change.
      if (terms != null && terms.getData() != null && !terms.getData().isEmpty()) {
        postFormTermsAdapter.addAll(terms.getData());
      }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      // Ignore intended cancellations
      if (!(spiceException instanceof RequestCancelledException)) {
        XLog.e("Failed to lookup terms.", spiceException);
      }
    }
  }
}
