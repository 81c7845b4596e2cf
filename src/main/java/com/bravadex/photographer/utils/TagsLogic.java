/*
 * Drives a tag-entry UI. Typing a comma or newline in a text field turns the text into a removable
 * tag chip in a FlowLayout. A suggestion list is fed by recently used tags from preferences and by
 * every tag the media API reports. TagsLogicBuilder wires in the activity, root view, spice
 * manager and callbacks, and the caller must then run init() before any other method. saveTags()
 * commits pending text, passes the tag strings to SetTags and stores up to 10 recent tags.
 */
package com.bravadex.photographer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.style.utils.SimpleTextWatcher;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.media.ApiGetMedia;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.PercolatePrefsHelper;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.adapter.TagsAutoCompleteAdapter;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.sdk.dto.Facets;
import com.bravadex.sdk.dto.MediaList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;

/** Manages tag entry UI and related logic. */
public class TagsLogic {

  /**
   * Supplies the tags shown on init; must be set through the builder because
   * repopulateExistingTags calls it without a null check.
   */
  protected GetTags getTags;
  protected SetTags setTags;

  private ListView listView;
  private EditText editText;
  private Switch toggleSwitch;
  private TagsAutoCompleteAdapter adapter;
  private JSONArray recentTagsJSONArray;
  /**
   * Recent tags, most recent first. Stays null when showEmptyUI is true because processRecentTags
   * never runs, which turns off recent-tag bookkeeping in saveTags and addTagToUI.
   */
  private ArrayList<String> recentTagsArrayList;

  /**
   * Recent tags minus those currently shown as chips; this is what the adapter offers as
   * suggestions.
   */
  private ArrayList<String> editedRecentTagsArrayList;
  protected Activity context;
  protected View view;
  /**
   * Maximum number of chips; null means no cap.
   */
  protected Integer limit;

  protected boolean showApplyAllSwitch;
  protected boolean showEmptyUI;
  protected SpiceManager spiceManager;

  /**
   * Chips in the order they were added; each chip's text is the tag plus a trailing comma.
   */
  private final LinkedList<TextView> tagList = new LinkedList<>();
  /**
   * Starts non-empty so the first afterTextChanged call with empty text still differs and triggers
   * filtering.
   */
  private String lastWord = "filler";

  /**
   * Instances come only from TagsLogicBuilder.
   */
  private TagsLogic() {
    super();
  }

  /**
   * setViews must run first because every later step uses the views it finds. With showEmptyUI
   * there is no fetch and no adapter, so suggestions and filtering stay inert.
   */
  public void init() {
    setViews();

    if (!showEmptyUI) {
      getAssetLibraryTags();
      setListView();
    }
    repopulateExistingTags();
    setupTextChangeListener();
  }

  /**
   * Asks for image and video media with tagsOnly set for the selected license;
   * TagsGetRequestListener loads the returned tags into the adapter.
   */
  private void getAssetLibraryTags() {
    final String licenseId = SessionManager.getInstance().getSelectedLicenseId(context);
    final ApiGetMedia apiGetMedia =
        new ApiGetMedia.Builder(context, licenseId)
            .mediaTypes(new MediaType[] {MediaType.IMAGE, MediaType.VIDEO})
            .tagsOnly(true)
            .build();
    spiceManager.execute(apiGetMedia, new TagsGetRequestListener());
  }

  private void setViews() {
    listView = ViewUtils.findViewById(view, R.id.tag_listview);
    editText = ViewUtils.findViewById(view, R.id.tag_edittext);
    toggleSwitch = ViewUtils.findViewById(view, R.id.tag_switch);
    // Only the layout is hidden; toggleSwitch is still found, so getToggleSwitchChecked keeps
    // working.
    if (!showApplyAllSwitch) {
      View switchLayout = ViewUtils.findViewById(view, R.id.tag_apply_all_switch_layout);
      switchLayout.setVisibility(View.GONE);
    }
  }

  private void setListView() {
    hookupListViewOnClick();
    processRecentTags();
    setupTagsAdapter();
  }

  private void hookupListViewOnClick() {
    // Tapping a suggestion adds it as a chip and clears the field. The hint becomes a space once
    // chips exist, hiding the placeholder next to them.
    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            String selectedTag = adapter.getItem(position);
            addTagToUI(selectedTag);
            if (tagList.size() > 0) {
              editText.setHint(" ");
            }
            clearEditText();
          }
        });
  }

  /** Loads the recently used tags stored in the preferences. */
  private void processRecentTags() {
    // On a JSON parse failure the array stays null and the recent list ends up empty.
    String arrayString = new PercolatePrefsHelper(context).getString("PREFS_KEY_RECENTLY_USED_TAGS");
    if (!arrayString.isEmpty()) {
      try {
        recentTagsJSONArray = new JSONArray(arrayString);
      } catch (JSONException e) {
        XLog.d(e.toString());
      }
    } else {
      recentTagsJSONArray = new JSONArray();
    }

    recentTagsArrayList = new ArrayList<>();
    if (recentTagsJSONArray != null) {
      int len = recentTagsJSONArray.length();
      for (int i = 0; i < len; i++) {
        try {
          // Entries that cannot be read as strings are logged and skipped.
          recentTagsArrayList.add(recentTagsJSONArray.getString(i));
        } catch (JSONException ex) {
          XLog.e("Error parsing [" + recentTagsJSONArray + "]", ex);
        }
      }
    }
  }

  private void setupTagsAdapter() {
    adapter = new TagsAutoCompleteAdapter(context);
    adapter.setRecentTags(recentTagsArrayList);
    // Suggestions start as a full copy of the recents. repopulateExistingTags runs afterwards, so
    // tags already present are removed from this copy through addTagToUI.
    editedRecentTagsArrayList = new ArrayList<>();
    editedRecentTagsArrayList.addAll(recentTagsArrayList);
    listView.setAdapter(adapter);
  }

  /**
   * Each existing tag goes through addTagToUI, so the limit and duplicate checks apply. For ["a",
   * "b"] the result is chips "a," and "b,".
   */
  private void repopulateExistingTags() {
    List<String> tags = getTags.getTags();
    if (tags != null) {
      if (tags.size() > 0) {
        editText.setHint(" ");
      }
      for (String word : tags) {
        addTagToUI(word);
      }
    }
  }

  private void clearEditText() {
    editText.setText("");
  }

  private void setupTextChangeListener() {
    // Clearing the field after a commit fires this watcher again with empty text, which
    // onTextChanged ignores.
    editText.addTextChangedListener(
        new SimpleTextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            String sString = s.toString();
            if (!sString.isEmpty() && (sString.contains("\n") || sString.contains(","))) {
              addTag(sString);
            }
          }

          @Override
          public void afterTextChanged(Editable s) {
            String sString = s.toString();
            // Filtering runs only when the text actually changed since the last callback.
            if (!lastWord.equals(sString)) {
              filterAutoComplete(s, sString);
            }
            lastWord = sString;
          }
        });
  }

  private void addTag(String sString) {
    // Strips every newline and comma, then trims: " sunset,\n" becomes "sunset", and a pasted
    // "a,b" becomes "ab". Text made only of separators just clears the field.
    final String word = sString.replaceAll("\n", "").replaceAll(",", "").trim();

    if (!word.isEmpty()) {
      addTagToUI(word);
      if (tagList.size() > 0) {
        editText.setHint(" ");
      }
    }

    clearEditText();
  }

  private void filterAutoComplete(Editable s, String sString) {
    if (adapter != null) {
      // Shows recent tags when the field is blank or the full tag list has not arrived. Otherwise
      // it filters, unless the text holds a separator and is about to become a tag.
      if (sString.trim().isEmpty() || !adapter.isAllTagsLoaded()) {
        adapter.loadRecentTags();
      } else if (!(sString.contains("\n") || sString.contains(","))) {
        adapter.getFilter().filter(s);
      }
    }
  }

  public void saveTags() {
    // Leftover text becomes a tag as typed, without separator stripping.
    String tagText = ViewUtils.getText(editText);
    if (StringUtils.isNotBlank(tagText)) {
      addTagToUI(tagText);
      ViewUtils.setText(view, R.id.tag_edittext, "");
    }

    ArrayList<String> tags = new ArrayList<>();
    for (TextView v : tagList) {
      String tag = ViewUtils.getText(v);
      // Drops the trailing comma that createTag appends.
      tag = tag.substring(0, tag.length() - 1);
      tags.add(tag);
      if (recentTagsArrayList != null) {
        // make sure this tag does not already exist in the recently used tags list.
        boolean match = false;
        for (int i = 0; i < recentTagsArrayList.size(); i++) {
          if (recentTagsArrayList.get(i).equals(tag)) {
            match = true;
          }
        }
        if (!match) {
          // New tags go to the front, so with recents [x] and new chips a then b the list becomes
          // [b, a, x].
          recentTagsArrayList.add(0, tag);
        }
      }
    }

    setTags.setTags(tags);

    if (recentTagsArrayList != null) {
      // only save the latest 10 tags.
      while (recentTagsArrayList.size() > 10) {
        recentTagsArrayList.remove(recentTagsArrayList.size() - 1);
      }
      recentTagsJSONArray = new JSONArray(recentTagsArrayList);
      // Written asynchronously as a JSON array string under the same key processRecentTags reads.
      new PercolatePrefsHelper(context).asyncPutString("PREFS_KEY_RECENTLY_USED_TAGS", recentTagsJSONArray.toString());
    }
  }

  private void addTagToUI(String word) {
    // At the limit the tag is dropped and a dialog shows the message with {limit} filled in.
    if (limit != null && tagList.size() == limit) {
      String message = context.getString(R.string.tag_limit_reached).replace("{limit}",
              limit.toString());
      DialogUtils.quickDialog(context, message);
    } else {
      boolean match = false;
      for (TextView v : tagList) {
        String tag = ViewUtils.getText(v);
        // Chip texts carry the trailing comma, so the comparison appends one to the word.
        if (tag.equals(word + ",")) {
          match = true;
        }
      }

      if (!match) {
        FlowLayout tagsWrapper = ViewUtils.findViewById(view, R.id.tag_view_wrapper);
        TextView clickableTag = createTag(word);
        tagList.add(clickableTag);
        // Inserting at childCount - 1 keeps the wrapper's existing last child at the end.
        tagsWrapper.addView(clickableTag, tagsWrapper.getChildCount() - 1);
        tagsWrapper.invalidate();

        // A recent tag that becomes a chip disappears from the suggestions until it is deleted
        // again.
        if (recentTagsArrayList != null
            && recentTagsArrayList.contains(word)
            && editedRecentTagsArrayList.contains(word)) {
          editedRecentTagsArrayList.remove(word);
          adapter.setRecentTags(editedRecentTagsArrayList);
          adapter.notifyDataSetChanged();
        }
      } else {
        DialogUtils.quickDialog(context, "The tag \"" + word + "\" already exists.");
      }
    }
  }

  @SuppressLint("SetTextI18n")
  private TextView createTag(String word) {
    TextView clickableTag = (TextView) View.inflate(context, R.layout.view_tag_word, null);
    clickableTag.setText(word + ",");
    clickableTag.setOnClickListener(
        new View.OnClickListener() {
          String tagText;

          @Override
          public void onClick(final View v) {
            tagText = ((TextView) v).getText().toString();
            tagText = tagText.substring(0, tagText.length() - 1); // trim the comma
            new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_tag_confirmation).replace("{tag_text}", tagText))
                .setPositiveButton(
                    R.string.ok,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, final int id) {
                        // The chip is hidden rather than removed from the FlowLayout, so it still
                        // counts as a child for later insert positions.
                        v.setVisibility(View.GONE);
                        tagList.remove(v);
                        // The "Add a tag" hint returns only when no chips remain and the empty UI
                        // is off.
                        if (tagList.size() < 1 && !showEmptyUI) {
                          editText.setHint("Add a tag");
                        }

                        // put the deleted recently used tag back at the top of the suggestions
                        if (recentTagsArrayList != null
                            && editedRecentTagsArrayList != null
                            && recentTagsArrayList.contains(tagText)
                            && !editedRecentTagsArrayList.contains(tagText)) {
                          editedRecentTagsArrayList.add(0, tagText);
                          adapter.setRecentTags(editedRecentTagsArrayList);
                          adapter.notifyDataSetChanged();
                        }
                      }
                    })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
          }
        });
    return clickableTag;
  }

  /**
   * Requires init() first, since toggleSwitch is found in setViews.
   */
  public boolean getToggleSwitchChecked() {
    return toggleSwitch.isChecked();
  }

  /**
   * Facet tag keys, in map order, become the adapter's full tag list. If text is already typed the
   * filter runs again so results include the new tags. A null response, null facets or an empty
   * map leave the adapter unchanged.
   */
  private class TagsGetRequestListener implements RequestListener<MediaList> {
    @Override
    public void onRequestSuccess(MediaList response) {
      XLog.d("Tags download successful.");
      if (response != null) {
        Facets facets = response.getFacets();
        if (facets != null) {
          LinkedHashMap<String, Integer> tags = facets.getTags();
          if (tags.size() > 0) {
            Set<String> tagSet = tags.keySet();
            adapter.setAllTags(new ArrayList<>(tagSet));
            String text = ViewUtils.getText(editText).trim();
            if (text.length() > 0) {
              adapter.getFilter().filter(text);
            }
          }
        }
      }
    }

    @Override
    public void onRequestFailure(SpiceException exception) {
      XLog.e("Tags download failed.", exception);
    }
  }

  public interface GetTags {
    List<String> getTags();
  }

  public interface SetTags {
    void setTags(List<String> tags);
  }

  /**
   * Fills one TagsLogic directly; build() returns that same instance each time and does not call
   * init().
   */
  public static class TagsLogicBuilder {
    private TagsLogic tagsLogic;

    public TagsLogicBuilder(SpiceManagerInterface context, View view) {
      tagsLogic = new TagsLogic();
      // The context must be an Activity that also implements SpiceManagerInterface, or this cast
      // fails.
      tagsLogic.context = (Activity) context;
      tagsLogic.view = view;
      tagsLogic.spiceManager = context.getSpiceManager();

      // set defaults
      tagsLogic.showApplyAllSwitch = false;
      tagsLogic.showEmptyUI = false;
    }

    public TagsLogicBuilder showApplyAllSwitch(boolean showApplyAllSwitch) {
      tagsLogic.showApplyAllSwitch = showApplyAllSwitch;
      return this;
    }

    public TagsLogicBuilder showEmptyUI(boolean showEmptyUI) {
      tagsLogic.showEmptyUI = showEmptyUI;
      return this;
    }

    public TagsLogicBuilder limit(Integer limit) {
      tagsLogic.limit = limit;
      return this;
    }

    public TagsLogicBuilder getTags(GetTags getTags) {
      tagsLogic.getTags = getTags;
      return this;
    }

    public TagsLogicBuilder setTags(SetTags setTags) {
      tagsLogic.setTags = setTags;
      return this;
    }

    public TagsLogic build() {
      return tagsLogic;
    }
  }
}
