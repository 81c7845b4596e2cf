package com.bravadex.postform.logic;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Logic for setting the schedule.
 */
public class PostFormScheduleLogic extends AbstractPostFormLogic {

	// set when the schedule switch is toggled by code rather than by the user
	private boolean programmaticallyToggledSchedule;

	private Switch scheduleSwitch;
	private LinearLayout optionSaveAsDraft;
	private LinearLayout optionPostNow;
	private LinearLayout approvalPoolsLayout;

	private View saveAsDraftCheckmark;
	private View postNowCheckmark;
	private View sendForApprovalCheckmark;

	public PostFormScheduleLogic(PostFormBaseActivity context, PostFormParams postFormParams,
			PostSetData postSetData, PostV5Data postV5Data) {

		super(context, postFormParams, postSetData, postV5Data);

		// Views and the default status are set up only on the schedule options screen. On any
		// other activity the view fields stay null, so the hookup and update methods below must
		// not be called there.
		if (context instanceof PostFormScheduleOptionsActivity) {

			// A blank status defaults to scheduled. An existing status, such as draft or
			// approving, is kept.
			if (StringUtils.isBlank(post.getStatus())) {
				post.setStatus(PostStatus.V4.SCHEDULED.value());
			}

			scheduleSwitch = ViewUtils.findViewById(context, R.id.post_form_schedule_set_time_switch);
			optionSaveAsDraft = ViewUtils.findViewById(context, R.id.post_form_schedule_option_save_as_draft);
			optionPostNow = ViewUtils.findViewById(context, R.id.post_form_schedule_option_post_now);
			LinearLayout optionSendForApproval = ViewUtils.findViewById(context, R.id.post_form_schedule_option_send_for_approval);
			approvalPoolsLayout = ViewUtils.findViewById(context, R.id.post_form_schedule_option_approval_pools);

			// Each option layout must hold a child tagged "checkmark". Its visibility is what the
			// option handlers read as the option's on/off state.
			saveAsDraftCheckmark = optionSaveAsDraft.findViewWithTag("checkmark");
			postNowCheckmark = optionPostNow.findViewWithTag("checkmark");
			sendForApprovalCheckmark = optionSendForApproval.findViewWithTag("checkmark");
		}
	}

	/**
	 * A CM approvee cannot schedule posts: a scheduled post is moved to the draft state.
	 */
	public void updatePostStatusForCmApproveeUsers() {
		// Only a scheduled post is downgraded. Draft and approving posts of a CM approvee stay as
		// they are.
		if (StringUtils.equals(post.getStatus(), PostStatus.V4.SCHEDULED.value()) && (postFormParams.getUserRoleName() == PostFormParams.RoleName.CM_APPROVEE)) {
			post.setStatus(PostStatus.V4.DRAFT.value());
		}
	}

	/**
	 * Set the schedule switch to open a date/time picker for setting the scheduled time.
	 */
	public void hookupScheduleToggle() {

		// Only user toggles open the pickers or clear the time. updateOptions sets the flag right
		// before it flips the switch, and this listener resets it on that flip.
		scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// schedule switch gets toggled programmatically when updating options
				// don't open the dialog or clear the time in this case
				if (!programmaticallyToggledSchedule) {

					// when toggled by user, open date picker dialog when switched on and clear time when switched off
					if (isChecked) {
						openDatePicker();
					} else {
						clearScheduledDate();
					}
				} else {
					// The flag is consumed by exactly one callback, so the next user toggle is
					// handled normally.
					programmaticallyToggledSchedule = false;
				}
			}
		});
	}

	// date picker dialog with calendar
	private void openDatePicker() {

		// This starts at the current moment in the device zone. Only year through minute are
		// overwritten later, so the seconds and millis from when this dialog opened are kept.
		final MutableDateTime selectedTime = new MutableDateTime(DateTimeZone.getDefault());

		DateTime scheduledDateTime = null;

		// use existing scheduled time as a starting point if possible
		if (StringUtils.isNotBlank(post.getReleaseAt())) {

			scheduledDateTime = DateUtils.parseJsonDateStr(post.getReleaseAt(), DatePattern.FULL_TIME_GMT);
		}

		MutableDateTime defaultTime;

		if (scheduledDateTime != null) {

			defaultTime = scheduledDateTime.toMutableDateTime();

		} else {

			// select 1 hour from now as a good starting point
			defaultTime = MutableDateTime.now();
			// For example, 23:30 becomes 00:30 the next day, and the date picker then opens on
			// that next day.
			defaultTime.addHours(1);
		}

		// a holder for later so the time picker knows defaults
		final MutableDateTime time = defaultTime;

		// The minimum date set below blocks only past days. The time picker has no lower bound, so
		// an earlier time today can still be picked.
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// only handle the callback while the picker is shown
				if (view.isShown()) {

					// picker months are zero based, Joda months are one based
					selectedTime.setYear(year);
					// The picker counts January as 0, while Joda counts it as 1.
					selectedTime.setMonthOfYear(monthOfYear + 1);
					// The day is set after the year and month so it is checked against the chosen
					// month. Setting day 31 while the held month has 30 days would throw.
					selectedTime.setDayOfMonth(dayOfMonth);

					// chain to time picker
					openTimePicker(time, selectedTime);
				}
			}

		}, defaultTime.year().get(), defaultTime.monthOfYear().get() - 1, defaultTime.dayOfMonth().get());

		// don't let the user choose a date in the past
		dialog.getDatePicker().setMinDate(new Date().getTime() - 6000);

		// cancel button
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int buttonId) {

				if (buttonId == DialogInterface.BUTTON_NEGATIVE) {

					// The dialog can't be cancelled any other way, so this button is the only path
					// that drops the schedule. It also turns the switch off.
					clearScheduledDate();
					dialog.dismiss();
				}
			}
		});

		// prevent cancelling with the back button or by tapping outside the dialog
		dialog.setCancelable(false);

		// fire it up
		dialog.show();
	}

	/**
	 * defaultTime supplies only the initial hour and minute. selectedTime already holds the chosen
	 * date. The picker runs in 12-hour mode.
	 */
	private void openTimePicker(final MutableDateTime defaultTime, final MutableDateTime selectedTime) {

		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				// only handle the callback while the picker is shown
				if (view.isShown()) {

					// The seconds and millis from when the date picker opened stay on the stored
					// time.
					selectedTime.setHourOfDay(hourOfDay);
					selectedTime.setMinuteOfHour(minute);

					// all done: set the post release date
					setScheduledDate(selectedTime);
				}
			}

		}, defaultTime.hourOfDay().get(), defaultTime.minuteOfHour().get(), false);


		// cancel button
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int buttonId) {

				if (buttonId == DialogInterface.BUTTON_NEGATIVE) {

					clearScheduledDate();
					dialog.dismiss();
				}
			}
		});

		// prevent cancelling with the back button or by tapping outside the dialog
		dialog.setCancelable(false);

		// fire it up
		dialog.show();
	}

	private void setScheduledDate(MutableDateTime selectedTime) {

		// The time is stored in UTC. For example, 09:00 picked in a zone at UTC+2 is stored as
		// 07:00.
		DateTimeFormatter timeFormat = DateTimeFormat.forPattern(DatePattern.FULL_TIME_GMT.getFormat());

		// convert to UTC since using the "Z" suffix below, which stands for UTC
		DateTime utcSelectedTime = selectedTime.toDateTime(DateTimeZone.UTC);

		// store in UTC so the time is the same on every device
		String releaseAt = timeFormat.print(utcSelectedTime);

		// replace the printed "UTC" zone with "Z"
		post.setReleaseAt(releaseAt.replace("UTC", "Z"));

		// update scheduled time label
		((PostFormScheduleOptionsActivity)context).getPostFormApprovalLogic().updateSendForApprovalsText();

		// force post now option out since we now have a date
		optionPostNow.setVisibility(View.GONE);

		// label might need to be updated now
		updateActionbarButton();
	}

	/**
	 * The switch is turned off first. When this runs from a dialog's cancel, the switch is still
	 * on, so its listener calls this method once more. The second call finds the switch off and
	 * stops there.
	 */
	private void clearScheduledDate() {

		// trigger the switched off label
		scheduleSwitch.setChecked(false);

		// With no release time, the action bar falls back to SAVE, SEND or POST, and updateOptions
		// may show post now again.
		post.setReleaseAt(null);

		// update scheduled time label
		((PostFormScheduleOptionsActivity)context).getPostFormApprovalLogic().updateSendForApprovalsText();

		// label might need to be updated now and show the post now option again (if allowed)
		updateOptions();
		updateActionbarButton();
	}

	/**
	 * Save as draft -- toggles the draft status and its checkmark.
	 */
	public void hookupSaveAsDraftOption() {

		optionSaveAsDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checkmark's visibility is the toggle state. That is why updateOptions must
				// have run before the first tap.
				if (saveAsDraftCheckmark.getVisibility() == View.GONE) {

					// draft toggle on
					post.setStatus(PostStatus.V4.DRAFT.value());

					if (postV5Data != null) {
						postV5Data.setStatus(PostStatus.V5.DRAFT.value());
					}

				} else {

					// on second toggle, go back to scheduled when a release time is set and publishing is allowed
					if (StringUtils.isNotBlank(post.getReleaseAt()) && BooleanUtils.isTrue(postFormParams.getCanPublishNow())) {
						// Otherwise the status stays draft, so a second tap leaves the draft
						// checkmark on.
						post.setStatus(PostStatus.V4.SCHEDULED.value());

						if (postV5Data != null) {
							postV5Data.setStatus(PostStatus.V5.QUEUED.value());
						}
					}
				}

				// toggle checkmark, load appropriate status label text onto button, etc.
				updateOptions();
				updateActionbarButton();
			}
		});
	}

	/**
	 * Post now without a scheduled time.  The option is hidden when the user can't publish now.
	 */
	public void hookupPostNowOption() {

		// A null canPublishNow counts as false here, and the option is hidden.
		if (BooleanUtils.isTrue(postFormParams.getCanPublishNow())) {

			optionPostNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// no scheduled time -- just post it
					post.setReleaseAt(null);
					// Posting now is a scheduled V4 status with no release time, and QUEUED in V5.
					post.setStatus(PostStatus.V4.SCHEDULED.value());

					if (postV5Data != null) {
						postV5Data.setStatus(PostStatus.V5.QUEUED.value());
					}

					// toggle checkmark, load appropriate status label text onto button, etc.
					updateOptions();
					updateActionbarButton();
				}
			});

		} else {

			// just hide it
			optionPostNow.setVisibility(View.GONE);
		}
	}

	/**
	 * Update the label and click action of the action bar button, based on the status and scheduled time:
	 * 
	 *  draft --> SAVE
	 *  approving --> SEND
	 *  scheduled with a release time --> SCHEDULE
	 *  otherwise --> POST
	 */
	public void updateActionbarButton() {

		final TextView button = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
		button.setVisibility(View.VISIBLE);

		if (hasDraftStatus()) {

            button.setText("SAVE");

		} else if (hasApprovingStatus()) {

            button.setText("SEND");

		} else if (StringUtils.isNotBlank(post.getReleaseAt())) {

			// scheduled for later
            button.setText("SCHEDULE");

		} else {

			// scheduled immediately too
            button.setText("POST");
		}

        // setOnClickListener replaces the previous listener, so repeated calls don't stack
        // submissions.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Submit the post based on V5 data.
                if (PostFormScheduleLogic.this.postFormParams.getPostV5Data() != null) {
                    // The V5 path is chosen by the params' V5 data, not by this object's
                    // postV5Data field.
                    PostFormPublishV5Logic postFormPublishV5Logic = new PostFormPublishV5Logic(PostFormScheduleLogic.this.context, PostFormScheduleLogic.this.postFormParams, PostFormScheduleLogic.this.postSetData, PostFormScheduleLogic.this.postV5Data);
                    postFormPublishV5Logic.submitPost();

                } else {
                    //Otherwise submit the post without V5 data.
                    PostFormPublishLogic postFormPublishLogic = new PostFormPublishLogic(PostFormScheduleLogic.this.context, PostFormScheduleLogic.this.postFormParams, PostFormScheduleLogic.this.postSetData, PostFormScheduleLogic.this.postV5Data);
                    postFormPublishLogic.submitPost();
                }
            }
        });


	}

	/**
	 * This is null-safe on both post forms. Either a V4 or a V5 draft status counts.
	 */
	private boolean hasDraftStatus() {

		return (post != null && StringUtils.equals(post.getStatus(), PostStatus.V4.DRAFT.value()))

		|| (postV5Data != null && StringUtils.equals(postV5Data.getStatus(), PostStatus.V5.DRAFT.value()));
	}

	/**
	 * V5 uses a prefix match, so any status starting with the approvals value counts as approving.
	 */
	private boolean hasApprovingStatus() {

		return (post != null && StringUtils.equals(post.getStatus(), PostStatus.V4.APPROVING.value()))

        || (postV5Data != null && StringUtils.startsWith(postV5Data.getStatus(), PostStatus.V5.APPROVALS.value()));
	}

	/**
	 * Update schedule switch based on existence of scheduled time.  Also, toggle on appropriate checkmark for
	 * draft, approving and other items.
	 */
	public void updateOptions() {

		// hide checkmarks at first and put them on later as needed
		saveAsDraftCheckmark.setVisibility(View.GONE);
		postNowCheckmark.setVisibility(View.GONE);
		sendForApprovalCheckmark.setVisibility(View.GONE);
		approvalPoolsLayout.setVisibility(View.GONE);

		// Draft is checked before approving, so a post matching both shows only the draft
		// checkmark.
		if (hasDraftStatus()) {

			saveAsDraftCheckmark.setVisibility(View.VISIBLE);

		} else if (hasApprovingStatus()) {

			sendForApprovalCheckmark.setVisibility(View.VISIBLE);
			approvalPoolsLayout.setVisibility(View.VISIBLE);

		} else {

			// assume this is a publish
			postNowCheckmark.setVisibility(View.VISIBLE);
		}

		// the schedule switch follows the release time
		if (StringUtils.isNotBlank(post.getReleaseAt())) {

			// toggle on 
			if (!scheduleSwitch.isChecked()) {
				// The flag is set only when the state really changes. setChecked with the same
				// state fires no callback, so a stale flag would swallow the next user toggle.
				programmaticallyToggledSchedule = true;
				scheduleSwitch.setChecked(true);
			}

			// don't show post now option when there is a scheduled time
			optionPostNow.setVisibility(View.GONE);

		} else {

			// toggle off 
			if (scheduleSwitch.isChecked()) {
				// The same rule applies here: set the flag only when the switch will actually
				// change.
				programmaticallyToggledSchedule = true;
				scheduleSwitch.setChecked(false);
			}

			// be sure this option shows if publishing without scheduled date is allowed
			if (BooleanUtils.isTrue(postFormParams.getCanPublishNow())) {
				optionPostNow.setVisibility(View.VISIBLE);
			}
		}

		// This runs last so that its hiding overrides the visibility set above.
		if (postFormParams.getCurrentChannel().isCustomCreative()) {
			showOptionsForCustomCreativePost();
		}
	}

	/**
	 * If a channel is capable of publishing, show all options.  If it is not, hide the save as draft and post now options.
	 */
	private void showOptionsForCustomCreativePost() {

		// Only the exact string "publishing" counts. A null or empty list means no publishing.
		List<String> capabilities = postFormParams.getCurrentChannel().getCapabilities();

		// if there is no publishing capability, only schedule post is allowed
		if (capabilities == null || capabilities.isEmpty() || !capabilities.contains("publishing")) {

			// hide option to publish now or as a draft
			optionSaveAsDraft.setVisibility(View.GONE);
			optionPostNow.setVisibility(View.GONE);
		}
	}

	/**
	 * When a post that is not approving can't be published now and has no release time, default the release
	 * time to 1 hour from now.
	 */
	public void setDefaultReleaseAtTime() {

		// A null canPublishNow does not trigger the default, since only an explicit false does.
		if (!hasApprovingStatus() && BooleanUtils.isFalse(postFormParams.getCanPublishNow()) && StringUtils.isBlank(post.getReleaseAt())) {

			// For example, at 14:20:37 local time the default is 15:20:37, stored in UTC in the
			// same format as setScheduledDate.
			MutableDateTime selectedTime = MutableDateTime.now();
			selectedTime.addHours(1);

			DateTimeFormatter timeFormat = DateTimeFormat.forPattern(DatePattern.FULL_TIME_GMT.getFormat());

			// convert to UTC since using the "Z" suffix below, which stands for UTC
			DateTime utcSelectedTime = selectedTime.toDateTime(DateTimeZone.UTC);

			// store in UTC so the time is the same on every device
			String releaseAt = timeFormat.print(utcSelectedTime);

			// replace the printed "UTC" zone with "Z"
			post.setReleaseAt(releaseAt.replace("UTC", "Z"));
		}
	}
}
