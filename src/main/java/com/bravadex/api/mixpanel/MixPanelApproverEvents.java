/*
 * Event name strings for approval screens and actions. Each is sent as-is to
 * MixPanelUtils.trackEvent, which identifies the user and adds bundle_id before recording it.
 */
package com.bravadex.api.mixpanel;

public class MixPanelApproverEvents {

  // Identifiers
  public final static String APPROVAL_POOL_CHECK = "Approval Pool Check";
  public final static String NON_APPROVER_USER_TRIED_TO_LOGIN = "User With No Approval Pools Tried to Login";
  public final static String POST_SET_APPROVAL = "Post Set Approval";
  public final static String APPROVALS_SCREEN = "Approvals Screen Viewed";
  public final static String APPROVED_SCREEN = "Approved Screen Viewed";
  public final static String CAMPAIGN_BRIEFS_APPROVED = "Campaign Briefs Approved";

}
