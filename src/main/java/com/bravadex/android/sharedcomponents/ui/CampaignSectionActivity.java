/*
 * Shows the sections of one brief or workspace as a list, driven by intent extras for a brief UID,
 * a license UID, an optional section UID and an object type. onCreate checks the brief UID and
 * type, builds the helpers, sets the app bar title and wires the RecyclerView, and only then loads
 * brief data through CampaignDetailsLogic. When the brief has an unfinished workflow, that
 * workflow is loaded first and stored on the brief so approval controls can be shown; otherwise
 * the sections are shown at once. Load failures show an in-page message whose retry button reruns
 * loadBriefData, while bad input or workflow problems show a dialog that closes the activity when
 * dismissed.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.adapters.CampaignSectionAdapter;
import com.bravadex.android.sharedcomponents.adapters.CampaignSectionItemDecoration;
import com.bravadex.android.sharedcomponents.logic.BaseApprovalDetailsLogic;
import com.bravadex.android.sharedcomponents.logic.BriefApprovalDetailsLogic;
import com.bravadex.android.sharedcomponents.logic.CampaignDetailsLogic;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.ErrorMessageUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.BriefData;
import com.bravadex.sdk.dto.CampaignSection;
import com.bravadex.sdk.dto.Workflow;
import com.bravadex.sdk.dto.WorkflowData;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CampaignSectionActivity extends BaseActivity {

    LinearLayoutManager linearLayoutManager;
    CampaignSectionItemDecoration itemDecor;
    RecyclerView recyclerView;
    private String licenseUID;
    private String briefUID;
    /**
     * Optional; when blank the list is shown without scrolling to any section.
     */
    private String campaignSectionUID;
    private LinkUtils linkUtils;
    /**
     * Chooses between brief and workspace handling; showUI fills the list only for BRIEF or
     * WORKSPACE.
     */
    private CampaignDetailsLogic.CampaignObjectType sectionObjectType;
    private CampaignSectionAdapter campaignSectionAdapter;
    private CampaignDetailsLogic campaignDetailsLogic;
    private BriefApprovalDetailsLogic briefApprovalDetailsLogic;
    private ErrorMessageUtils errorMessageUtils;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_section);

        briefUID = ActivityUtils.getExtraString(this, PercolateIntentExtrasKeys.BRIEF_UID);
        campaignSectionUID = ActivityUtils.getExtraString(this, PercolateIntentExtrasKeys.CAMPAIGN_SECTION_UID);
        licenseUID = ActivityUtils.getExtraString(this, PercolateIntentExtrasKeys.LICENSE_UID);
        sectionObjectType =
            (CampaignDetailsLogic.CampaignObjectType) ActivityUtils.getExtraObject(this, PercolateIntentExtrasKeys.CAMPAIGN_OBJECT_TYPE);

        // Only the brief UID and the type are checked here; the license and section UIDs may be
        // absent. On the else path none of the helpers are created, so that path must not touch
        // them.
        if (StringUtils.isNotBlank(briefUID) && sectionObjectType != null) {
            // Must run before setupRecyclerView, which attaches the layout manager, decoration and
            // adapter created here.
            initialize();
            setAppBarTitle(sectionObjectType);
            setupRecyclerView();
            loadBriefData(briefUID);
        } else {
            showErrorDialog(R.string.error_failed_to_open_campaign_sections_page);
        }
    }

    private void initialize() {
        linkUtils = new LinkUtils(this);
        errorMessageUtils = new ErrorMessageUtils(this);
        campaignDetailsLogic = new CampaignDetailsLogic(this);
        campaignSectionAdapter = new CampaignSectionAdapter(this, licenseUID);
        briefApprovalDetailsLogic = new BriefApprovalDetailsLogic(this);
        itemDecor = new CampaignSectionItemDecoration();
        linearLayoutManager = new LinearLayoutManager(this);
    }

    /**
     * Uses the singular (quantity 1) form of the brief or workspace plural as the title; any type
     * other than BRIEF gets the workspace title, and nothing is set when there are no app bar
     * utils.
     */
    private void setAppBarTitle(CampaignDetailsLogic.CampaignObjectType objectType) {
        if (getAppBarUtils() != null && objectType != null) {
            String title;
            if (objectType == CampaignDetailsLogic.CampaignObjectType.BRIEF) {
                title = getResources().getQuantityString(R.plurals.brief_plural, 1);
            } else {
                title = getResources().getQuantityString(R.plurals.workspace_plural, 1);
            }
            setupAppBar(title);
        }
    }

    private void setupRecyclerView() {
        recyclerView = ViewUtils.findViewById(this, R.id.campaign_section_recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setAdapter(campaignSectionAdapter);
    }

    private void loadBriefData(String briefUID) {
        // The UID is split on colons and the second piece is sent as the id, e.g. "brief:42" gives
        // "42" and "a:b:c" gives "b"; a UID with no colon throws ArrayIndexOutOfBoundsException
        // here.
        String briefId = briefUID.split(":")[1];
        campaignDetailsLogic.loadBriefData(briefId, getCampaignsLoadedListener());
    }

    private CampaignDetailsLogic.CampaignDetailsLoadedCallback getCampaignsLoadedListener() {
        return new CampaignDetailsLogic.CampaignDetailsLoadedCallback() {
            @Override public void onBriefDataLoaded(BriefData briefData) {
                final Brief brief = briefData.getBrief();
                if (brief != null) {
                    // The workflow is fetched only when the brief has a workflow id and it is not
                    // yet complete; otherwise the sections are shown without approval controls.
                    if (brief.getBriefWorkflowId() != null && !brief.getBriefWorkflowComplete()) {
                        loadBriefApprovalsDetails(brief);
                    } else {
                        showUI(brief, false);
                    }
                } else {
                    // A response without a brief is treated like a failed load, so the user gets
                    // the retry message.
                    showErrorMessageWithRetry();
                }
            }

            @Override public void onError() {
                showErrorMessageWithRetry();
            }
        };
    }

    /**
     * Loads the workflow by the brief's workflow id and keeps only its first data entry, cast to
     * WorkflowData and stored on the brief before showUI runs with approval details on. Missing or
     * empty workflow data leads to the closing error dialog, not the retry message.
     */
    private void loadBriefApprovalsDetails(final Brief brief) {
        briefApprovalDetailsLogic.loadWorkflow(brief.getBriefWorkflowId().toString(),
            new BaseApprovalDetailsLogic.ApprovalDetailsLoadedCallback() {
                @Override public void approvalDetailsLoaded(Workflow workflow) {
                    if (workflow != null && workflow.getData() != null && !workflow.getData().isEmpty() &&
                        workflow.getData().get(0) != null) {
                        brief.workflowData = (WorkflowData) workflow.getData().get(0);
                        showUI(brief, true);
                    } else {
                        showErrorDialog(R.string.error_failed_to_find_brief_workflow);
                    }
                }

                @Override public void approvalDetailsError() {
                    showErrorDialog(R.string.error_failed_to_load_brief_approval_details);
                }
            });
    }

    /**
     * Hooks up the campaign link for either type, then fills the list from the data that matches
     * sectionObjectType.
     */
    private void showUI(final Brief brief, boolean showApprovalDetails) {
        // Hooks up the link to the campaign
        linkUtils.hookupCampaignLink(R.id.campaign_link_section_for_brief_workspace, brief, sectionObjectType);

        if (sectionObjectType == CampaignDetailsLogic.CampaignObjectType.BRIEF) {
            // Approval controls are set up only for briefs, and before the sections are added.
            if (showApprovalDetails) {
                setupBriefApprovalDetails(brief);
            }
            showBriefSections(brief);
        } else if (sectionObjectType == CampaignDetailsLogic.CampaignObjectType.WORKSPACE) {
            showWorkspaceSections(brief);
        }
    }

    private void setupBriefApprovalDetails(final Brief brief) {
        // Hooks up the link to the workflow details
        briefApprovalDetailsLogic.hookupWorkflowDetailsLink(brief.getBriefWorkflowId().toString(), brief.workflowData,
            null);

        // The editor-only check is made at click time against the stored workflow data, so an
        // editor gets an explanatory dialog instead of the approve confirmation.
        briefApprovalDetailsLogic.hookupApproveButton(brief.workflowData, new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Disallow approving if editor only
                if (briefApprovalDetailsLogic.isEditorOnly(brief.workflowData)) {
                    DialogUtils.quickDialog(CampaignSectionActivity.this,
                        "You can only comment on this campaign.  Someone else is assigned to approve the brief.");
                } else {
                    briefApprovalDetailsLogic.displayApproveConfirmDialog(brief);
                }
            }
        });
    }

    /**
     * Hides the loading overlay, reveals the list, hands the brief and its sections to the
     * adapter, then scrolls to the requested section; null section data shows the retry message
     * instead.
     */
    private void showBriefSections(Brief brief) {
        if (brief.getBriefSectionData() != null) {
            ViewUtils.hideView(this, R.id.loading_overlay);
            ViewUtils.showView(this, R.id.campaign_section_recycler_view);
            campaignSectionAdapter.addAll(brief, brief.getBriefSectionData());
            scrollToCampaignSection(brief.getBriefSectionData());
        } else {
            showErrorMessageWithRetry();
        }
    }

    /**
     * Same steps as showBriefSections, but using the brief's workspace data.
     */
    private void showWorkspaceSections(Brief brief) {
        if (brief.getWorkspaceData() != null) {
            ViewUtils.hideView(this, R.id.loading_overlay);
            ViewUtils.showView(this, R.id.campaign_section_recycler_view);
            campaignSectionAdapter.addAll(brief, brief.getWorkspaceData());
            scrollToCampaignSection(brief.getWorkspaceData());
        } else {
            showErrorMessageWithRetry();
        }
    }

    private void scrollToCampaignSection(final List<CampaignSection> sectionDataList) {
        // With no section UID the list stays at its first item.
        if (StringUtils.isNotBlank(campaignSectionUID)) {
            final int scrollToPos = getCampaignSectionScrollPos(sectionDataList);
            // Calls smoothScrollToPosition about every 20 ms for one second, roughly 50 calls
            // toward the same position; onFinish is empty, so the repeated scrolling just stops
            // after that second.
            new CountDownTimer(1000, 20) {
                @Override public void onTick(long millisUntilFinished) {
                    recyclerView.smoothScrollToPosition(scrollToPos);
                }

                @Override public void onFinish() {
                }
            }.start();
        }
    }

    /**
     * Returns the index of the last entry whose UID equals campaignSectionUID, skipping null
     * entries; with no match it returns 0, e.g. UIDs [x, y, x] with target x gives 2.
     */
    private int getCampaignSectionScrollPos(List<CampaignSection> sectionDataList) {
        int scrollToPosition = 0;
        for (int i = 0; i < sectionDataList.size(); i++) {
            final CampaignSection sectionData = sectionDataList.get(i);
            if (sectionData != null && StringUtils.equals(campaignSectionUID, sectionData.getUid())) {
                scrollToPosition = i;
            }
        }
        return scrollToPosition;
    }

    /**
     * Builds a fresh ErrorMessageUtils on each call; any type other than BRIEF gets the workspace
     * wording.
     */
    private void showErrorMessageWithRetry() {
        ViewUtils.hideView(this, R.id.loading_overlay);
        errorMessageUtils = new ErrorMessageUtils(this);
        if (sectionObjectType == CampaignDetailsLogic.CampaignObjectType.BRIEF) {
            errorMessageUtils.setErrorMessage(R.string.icon_circle_info, R.string.error_failed_to_load_brief_sections);
        } else { // workspace
            errorMessageUtils.setErrorMessage(R.string.icon_circle_info,
                R.string.error_failed_to_load_workspace_sections);
        }
        errorMessageUtils.setupFollowUpAction(R.string.retry_button_text, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry reruns the whole load with the same brief UID, including the workflow step
                // when it applies; the loading overlay is not shown again.
                loadBriefData(briefUID);
            }
        });
        errorMessageUtils.show();
    }

    /**
     * Used when the page cannot work at all; dismissing the dialog in any way finishes the
     * activity.
     */
    private void showErrorDialog(@StringRes int errorMessageResId) {
        AlertDialog dialog = DialogUtils.quickDialog(this, getString(errorMessageResId));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
