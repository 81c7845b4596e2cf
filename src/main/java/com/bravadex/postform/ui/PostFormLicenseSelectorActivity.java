/*
 * Picks the publishing license for the post and then starts the data-loading screen. The picker is
 * skipped when a personal publishing license exists or when params, post set and post all already
 * have a license id. With exactly one license it is chosen automatically. A chosen license is
 * written to params, post set and post before moving on. Results from the loading screen decide
 * whether this screen closes, and finish reports CANCELED when the whole post form is being left
 * and OK otherwise.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravadex.android.sharedcomponents.adapters.RecyclerItemClickListener;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.adapters.PostFormLicenseSelectorAdapter;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.License;

import java.util.List;

public class PostFormLicenseSelectorActivity extends PostFormBaseActivity {

   protected PostFormLicenseSelectorAdapter adapter;
   protected LinearLayoutManager linearLayoutManager;
   protected RecyclerView recyclerView;
   protected SessionManager sessionManager;
   /**
    * Once set it is never cleared, so finish reports CANCELED and skips the exit animation.
    */
   private boolean exitingPostForm = false;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_post_form_license_selector);
      PostFormActionBarUtils.setupActionBar(this);
      ViewUtils.showView(this, R.id.post_form_action_bar_title_text);
      ViewUtils.setText(this, R.id.post_form_action_bar_title_text, getString(R.string.page_title_choose_license));
      ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_close));

      sessionManager = SessionManager.getInstance();
      adapter = new PostFormLicenseSelectorAdapter();
      linearLayoutManager = new LinearLayoutManager(this);

      init();
   }


   protected void init() {
      // For example, with no personal license and a post lacking a license id, the list is shown
      // even if the params already carry one.
      boolean shouldShowUI = sessionManager.getPersonalPublishingLicense(this) == null
              && (postFormParams.getLicenseId() == null
              || post.getLicenseId() == null
              || postSetData.getLicenseId() == null);

      if (shouldShowUI) {
         showUI();
      } else {
         launchNextActivity();
      }
   }


   protected void showUI() {
      recyclerView = ViewUtils.findViewById(this, R.id.post_form_license_selector_recycler_view);
      recyclerView.setLayoutManager(linearLayoutManager);

      hookupItemClickListener(recyclerView);

      recyclerView.setAdapter(adapter);

      List<License> licensesData = sessionManager.getLicensesData(getApplicationContext());
      // A single license is selected at once, so the list stays empty and the next screen opens
      // directly.
      if (licensesData.size() == 1) {
         licenseSelected(licensesData.get(0));
      } else {
         adapter.addAll(licensesData);
         // The loading overlay is hidden only in this branch; with one license it stays while the
         // next screen opens.
         ViewUtils.hideView(this, R.id.loading_overlay);
      }
   }


   protected void hookupItemClickListener(RecyclerView recyclerView) {
      recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
         @Override
         public void onItemClick(View view, int position) {
            // Ignore clicks on items without a license id
            boolean isLicenseDataInvalid = adapter.getItem(position) == null
                                           || adapter.getItem(position).getId() == null;
            if (isLicenseDataInvalid) {
               return;
            }

            License license = adapter.getItem(position);
            licenseSelected(license);
         }
      }));
   }


   private void licenseSelected(License license) {
      // The id goes to all three holders, so that on a later pass through init none of them is
      // null and the picker is skipped.
      postFormParams.setLicenseId(license.getId());
      postSetData.setLicenseId(license.getId());
      post.setLicenseId(license.getId());
      launchNextActivity();
   }


   protected void launchNextActivity() {
      new PostFormLaunchActivityUtils.Builder()
              .context(this)
              .activityToLaunch(PostFormLoadDataActivity.class, 5777)
              .postFormParams(postFormParams)
              .postSetData(postSetData)
              .postV5Data(postV5Data)
              .noLaunchAnimation()
              .launch();
   }


   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Exit the post form if loading was cancelled or publishing returned;
      // with only one license there is nothing to choose, so close as well
      if ((requestCode == 5777 && resultCode == Activity.RESULT_CANCELED) ||
            requestCode == 5555) {
         exitingPostForm = true;
      }

      // Evaluated on every returned result, whatever the request code or result code.
      boolean onlyOneLicense = sessionManager.getLicensesData(getApplicationContext()).size() == 1;

      if (exitingPostForm || onlyOneLicense) {
         finish();
      }
   }

   @Override
   public void finish() {
      if (exitingPostForm) {
        // Only a form exit reports CANCELED; any other finish reports OK to the caller.
        setResult(Activity.RESULT_CANCELED);
      } else {
        setResult(Activity.RESULT_OK);
      }

      super.finish();

      if (!exitingPostForm) {
         // The slide-out is skipped when leaving the whole post form.
         overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
      }
   }

}
