package com.bravadex.android.sharedcomponents.utils;

import com.bravadex.api.session.SessionManager;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.Workflow;
import com.bravadex.sdk.dto.WorkflowData;
import com.bravadex.sdk.dto.WorkflowStep;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class to deal with approvals
 */
public class ApprovalUtils
{
    /**
     * Session user id as stored ("user:N"), the form workflow step users carry. It is filled lazily
     * by getSessionUserId and then reused. Nothing in this class clears it, so it keeps the first
     * value it read.
     */
    protected static String userId;

    /**
     * Checks if a post is running the user needs to approve
     *
     * @param workflowData running workflow
     * @return true if the user needs to approve this post. False otherwise.
     */
    public static boolean userNeedsToApproveThisObject( WorkflowData workflowData )
    {
        // Disposition is compared ignoring case. Only a "running" workflow can still need this
        // user's approval.
        if( workflowData != null && StringUtils.equalsIgnoreCase( "running", workflowData.getDisposition() ) )
        {
            WorkflowStep currentStep = workflowData.getCurrentStep();

            if( currentStep != null && currentStep.getUsers() != null )
            {
                // Returns true only if the user is an approver on the current step and has not
                // completed it.
                User user = getCurrentUserApproving( getSessionUserId(), currentStep );

                if( user != null && !user.isComplete() )
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks if the user has approved this post.
     *
     * @param postV5Data Percolate post
     *
     * @return true if the user has already approved this post. False otherwise.
     */
    public static boolean userHasApprovedThisPost( PostV5Data postV5Data )
    {
        if( postV5Data == null || postV5Data.workflowData == null )
        {
            return false;
        }

        final WorkflowData workflowData = postV5Data.workflowData;

        // success (user has approved if in success step)
        if( StringUtils.equalsIgnoreCase( "success", workflowData.getDisposition() ) )
        {
            // In a "success" workflow, being listed on any step in any role counts as having
            // approved.
            for( WorkflowStep step : workflowData.getSteps() )
            {
                for( User user : step.getUsers() )
                {
                    if( StringUtils.equals( user.getId(), getSessionUserId() ) )
                    {
                        return true;
                    }
                }
            }

            return false;
        }
        // running
        else if( StringUtils.equalsIgnoreCase( "running", workflowData.getDisposition() ) )
        {
            final Long currentStepId = workflowData.getCurrentStepId();
            final List<WorkflowStep> steps = workflowData.getSteps();

            for( WorkflowStep step : steps )
            {
                User user = getCurrentUserApproving( getSessionUserId(), step );

                if( user == null )
                {
                    continue;
                }

                // current step
                if( step.getId().equals( currentStepId ) )
                {
                    if( user.isComplete() )
                    {
                        return true;
                    }
                }
                // a step before the current one has already been passed
                else if( step.getId() <= currentStepId )
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Finds the user approving a step
     *
     * @param userId current user logged in
     * @param step where user is needed
     *
     * @return user object
     */
    private static User getCurrentUserApproving( String userId, WorkflowStep step )
    {
        for( User user : step.getUsers() )
        {
            // The id must match exactly, the role "approver" is matched ignoring case, and the
            // first match wins.
            if( StringUtils.equals( userId, user.getId() ) && StringUtils.equalsIgnoreCase( "approver", user.getRole() ) )
            {
                return user;
            }
        }

        return null;
    }

    /**
     * Sets {@link WorkflowData} to {@link PostV5Data}, based on mapping in approval_workflow_id
     *
     * @param workflow approval workflows
     * @param postV5Data posts
     */
    public static void addWorkflowToPosts( Workflow workflow, List<PostV5Data> postV5Data )
    {
        if( workflow == null || postV5Data == null )
        {
            return;
        }

        // map WorkflowData to posts
        for( WorkflowData workflowData : workflow.getData() )
        {
            // For example, workflow id 42 matches posts whose approval workflow id is
            // "approval_workflow:42", in any case. If several workflow entries map to one post,
            // the last one assigned wins.
            final String workflowId = "approval_workflow:" + workflowData.getId();

            for( PostV5Data p : postV5Data )
            {
                if( StringUtils.equalsIgnoreCase( workflowId, p.getApprovalWorkflowId() ) )
                {
                    p.workflowData = workflowData;
                }
            }
        }
    }

    /**
     * Returns the session user id
     *
     * @return userId
     */
    protected static String getSessionUserId()
    {
        if( userId == null )
        {
            userId = SessionManager.getInstance().getUserId();
        }

        return userId;
    }
}
