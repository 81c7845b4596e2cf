/*
 * Collects a release for one media item: full name, date of birth, email address and a signature,
 * where the item arrives in the "image" extra. Text watchers colour each field's check mark as its
 * input becomes acceptable, and tapping the signature text checks the three text fields before
 * opening SignatureActivity for a result. A signed result shows the image and keeps its file path
 * in the signature ImageView's tag, which is the state that saveDataToImage and
 * actionBarRightButtonPressed read. The signed result then appends a MediaReleaseInfo to the item
 * and closes with RESULT_OK and the item. Back and CANCEL both go through cancelAlert, which
 * prompts before discarding typed text.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.SimpleTextWatcher;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.constants.Constants;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MediaReleaseActivity extends BaseActivity implements ActionBarInterface {
    /**
     * The item passed in under "image". New releases are appended to its release list, and it is
     * sent back under the same key when a signature completes the form.
     */
    private MediaItem mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_release);
        // Must run after setContentView and before setViews, because the signature handlers later
        // use this item.
        mediaItem = (MediaItem) ActivityUtils.getExtraObject(this, "image");
        setViews();
    }

    private void setViews() {
        // Only the left button stays visible, labelled CANCEL, and it leads to cancelAlert.
        actionBtnMenuLeft.setVisibility(View.GONE);
        actionBtnRight.setVisibility(View.GONE);
        actionBtnLeft.setVisibility(View.VISIBLE);
        actionBtnLeft.setText("CANCEL");

       final EditText name = ViewUtils.findViewById(this,
               R.id.media_release_name_edittext);
        TextView nameCheck = ViewUtils.findViewById(this,
                R.id.media_release_name_check);

        // The tag picks the validation rule in addTextWatcher, so it must be set before the
        // watcher first fires. Here "name" selects the two-word rule.
        nameCheck.setTag("name");
        addTextWatcher(name, nameCheck);

        EditText dob = ViewUtils.findViewById(this,
                R.id.media_release_date_of_birth_edittext);
        TextView dobCheck = ViewUtils.findViewById(this,
                R.id.media_release_dob_check);
        // The date-of-birth check has no tag, so its watcher uses the plain non-blank rule.
        addTextWatcher(dob, dobCheck);

        EditText email = ViewUtils.findViewById(this,
                R.id.media_release_email_edittext);
        TextView emailCheck = ViewUtils.findViewById(this,
                R.id.media_release_email_check);
        emailCheck.setTag("email");
        addTextWatcher(email, emailCheck);
        TextView signature = ViewUtils.findViewById(this,
                R.id.media_release_signature_text);
        signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad opens only when name, date of birth and email pass. Otherwise
                // isNameDobEmailValid shows a dialog and nothing is launched.
                if(isNameDobEmailValid())
                launchSignatureActivity();
            }
        });

        setupDateOfBirthDialog();
    }

    /**
     * Checks that a full name, a date of birth and a valid email address have been
     * entered. If not, shows a dialog listing what is missing.
     */
    private boolean isNameDobEmailValid() {
        // Stricter on the name than fieldValidationCheck: the trimmed name must contain a space.
        // For example, "Ann" fails and "Ann Lee" passes. No signature is required here because
        // this check runs before the pad opens.
        boolean isValid = false;
        final String name =  ViewUtils.getText(this, R.id.media_release_name_edittext);
        final String dateOfBirth =  ViewUtils.getText(this, R.id.media_release_date_of_birth_edittext);
        final String emailAddress =  ViewUtils.getText(this, R.id.media_release_email_edittext);

            if (!StringUtils.isBlank(name) && !StringUtils.isBlank(dateOfBirth)
                    && !StringUtils.isBlank(emailAddress)
                    && MiscUtils.isValidEmail(emailAddress) && isValidName(name.trim())) {
                isValid = true;
            } else {
                List<String> missingFields = new ArrayList();
                // "full name" is reported both for a blank name and for a single word such as
                // "Ann".
                if (StringUtils.isBlank(name)||!isValidName(name.trim())) {
                    missingFields.add("full name");
                }
                if (StringUtils.isBlank(dateOfBirth)) {
                    missingFields.add("date of birth");
                }
                // At most one email entry is added: "email address" when the field is blank,
                // "valid email address" when it is filled but rejected. The list therefore holds 1
                // to 3 entries.
                if (StringUtils.isBlank(emailAddress)) {
                    missingFields.add("email address");
                }

                if (StringUtils.isNotBlank(emailAddress)
                        && !MiscUtils.isValidEmail(emailAddress)) {
                    missingFields.add("valid email address");
                }
                String fields =null;
                // With three entries, the ", " join gives "full name, date of birth, email
                // address". The text is split after the last comma and " and" is inserted, giving
                // "full name, date of birth, and email address".
                if(missingFields.size()>2){
                    fields = StringUtils.join(
                            missingFields.toArray(new String[missingFields.size()]), ", ");
                    int lastIndexOf = fields.lastIndexOf(",");
                    if (lastIndexOf > -1) {
                        String fieldPart1 = fields.substring(0, lastIndexOf+1);
                        String fieldPart2 = fields.substring(lastIndexOf+1);
                        fields = fieldPart1 + " and" + fieldPart2;
                    }
                } else {
                    // With one or two entries a plain " and " join is enough, for example "full
                    // name and date of birth".
                    fields = StringUtils
                            .join(missingFields.toArray(new String[missingFields.size()]),
                                    " and ");
                }
                DialogUtils.quickDialog(this, "Please provide your " + fields);
            }
            return isValid;
        }

    /** watches any changes in a media release fields
     * @param editText single text element in a media release
     * @param check confirms if entered the data is valid
     */
    private void addTextWatcher(EditText editText, final TextView check) {
        // Runs after every edit. An orange check marks acceptable input, and transparent hides the
        // check again.
        TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The tag is compared as an Object, so only the exact String tags "email" and
                // "name" select these branches.
                if (check.getTag() != null && check.getTag().equals("email")) {
                    if (MiscUtils.isValidEmail(editable.toString())) {
                        check.setTextColor(FontUtils.getColor(MediaReleaseActivity.this,
                                R.color.orange));
                    } else {
                        check.setTextColor(Color.TRANSPARENT);
                    }
                } else if (check.getTag() != null && check.getTag().equals("name")) {
                  if(isValidName(editable.toString().trim())){
                      check.setTextColor(FontUtils.getColor(MediaReleaseActivity.this,
                              R.color.orange));
                  }else {
                      check.setTextColor(Color.TRANSPARENT);
                  }
                } else if (!editable.toString().trim().isEmpty()) {
                    check.setTextColor(FontUtils.getColor(MediaReleaseActivity.this,
                            R.color.orange));
                } else {
                    check.setTextColor(Color.TRANSPARENT);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
    }
    private boolean isValidName(String name) {
        boolean isValid =false;
        // Any space inside the trimmed text counts, so "Ann  Lee" passes while " Ann " (trimmed to
        // "Ann") fails.
        if(name.trim().contains(" ")){
            isValid = true;
        }
        return isValid;
    }

    /**
     * Passes the current signature image path (if any) to the Signature activity
     * and waits for it to come back with a new/same image
     */
    private void launchSignatureActivity() {
        // The image tag holds the path of the signature currently shown, or null. Null is sent as
        // "" under "existing_signature".
        ImageView signatureImage = ViewUtils.findViewById(this,
                R.id.media_release_signature_image);
        Intent intent = new Intent(this, SignatureActivity.class);
        intent.putExtra("existing_signature", (signatureImage.getTag() == null ?
                        "" : signatureImage.getTag().toString()));
        // REQUEST_CODE_SIGNATURE must match the check in onActivityResult.
        startActivityForResult(intent, Constants.REQUEST_CODE_SIGNATURE);
    }

    /**
     * Handle result from Signature activity
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the signature request is handled. Any other request code or result
        // leaves the views unchanged.
        if (resultCode == RESULT_OK && requestCode == Constants.REQUEST_CODE_SIGNATURE) {
            TextView signatureCheck = ViewUtils.findViewById(this,
                    R.id.media_release_signature_check);
            // Both values come from the result's extras, so an OK result is expected to carry a
            // data intent.
            String signatureImageFileName = data.getExtras().
                    getString("signature_image_file_name");
            String signatureBlank = data.getExtras().
                    getString("signature_blank");
            // Any value other than "true" (ignoring case), including a missing one, is treated as
            // a real signature.
            if (!StringUtils.equalsIgnoreCase("true", signatureBlank)) {
                showSignatureImage(signatureImageFileName);
                signatureCheck.setTextColor(FontUtils.getColor(this,
                        R.color.orange));
                TextView signature = (TextView)  ViewUtils
                        .findViewById(this, R.id.media_release_signature_text);
                signature.setTextColor(ContextCompat.getColorStateList(this, R.color.button_text_blue));
                // This runs after showSignatureImage so the image tag already holds the path that
                // saveDataToImage reads. Signing therefore adds the release straight away and
                // closes the form with RESULT_OK and the item; superOnBackPressed skips the
                // discard prompt.
                saveDataToImage();
                setResult(RESULT_OK, new Intent().putExtra("image", mediaItem));
                superOnBackPressed();
            } else {
                // Clearing the tag as well as the bitmap makes actionBarRightButtonPressed see no
                // signature.
                clearSignatureImage();
                signatureCheck.setTextColor(Color.TRANSPARENT);
                TextView signature = (TextView)  ViewUtils
                        .findViewById(this, R.id.media_release_signature_text);
                signature.setTextColor(ContextCompat.getColorStateList(this, R.color.button_text_grey));
            }


        }
        // A blank or canceled pad leaves the form open with its entries.
    }

    /**
     * @param signatureImageFileName
     *            show the signature the user has signed on the signature pad
     */
    void showSignatureImage(String signatureImageFileName) {
        // A null or missing path leaves the previous image and tag as they were.
        if (signatureImageFileName != null &&
                new File(signatureImageFileName).exists()) {
            ImageView signatureImage = ViewUtils.findViewById(this,
                    R.id.media_release_signature_image);
            Bitmap signature = BitmapFactory.decodeFile(signatureImageFileName);
            // The tag is set only together with a decoded bitmap. A non-null tag therefore always
            // matches an image on screen.
            if (signature != null) {
                signatureImage.setImageBitmap(signature);
                signatureImage.setTag(signatureImageFileName);
            }
        }
    }

    void clearSignatureImage() {
        ImageView signatureImage = ViewUtils.findViewById(this,
                R.id.media_release_signature_image);
        signatureImage.setImageBitmap(null);
        signatureImage.setTag(null);

    }


    /**
     * a date of birth dialog prompts when the date of birth text view has been
     * clicked
     */
    private void setupDateOfBirthDialog() {
        final EditText dateOfBirth = (EditText)  ViewUtils
                .findViewById(this, R.id.media_release_date_of_birth_edittext);
        if (dateOfBirth != null) {
            dateOfBirth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker opens on 1 January 1990; the month argument 0 is January because
                    // DatePicker months are zero-based.
                    final DatePickerDialog dialog = new DatePickerDialog(
                            MediaReleaseActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    DateFormat dateFormat =
                                            DateUtils.getSystemDateFormat(MediaReleaseActivity.this);
                                    Calendar cal = Calendar.getInstance();
                                    cal.set(Calendar.YEAR, year);
                                    // The picker's zero-based month matches Calendar.MONTH, so it
                                    // is passed through unchanged.
                                    cal.set(Calendar.MONTH, month);
                                    cal.set(Calendar.DAY_OF_MONTH, day);
                                    // Written in the system date format, which saveDataToImage
                                    // uses to parse it back into a Date. Both must use the same
                                    // format.
                                    dateOfBirth.setText(dateFormat.format(cal.getTime()));
                                }
                            }, 1990, 0, 1);
                    // The dialog itself is the listener for the relabelled "Set" button, so
                    // pressing it still delivers onDateSet.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set", dialog);
                    // Stops future dates from being chosen as a date of birth.
                    dialog.getDatePicker().setMaxDate(new Date().getTime());
                    dialog.show();
                }
            });
        }
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        // Both buttons report clicks to this activity; actionBtnRight is hidden by setViews.
        actionBtnRight.setOnClickListener(this);
        actionBtnLeft.setOnClickListener(this);
    }

    @Override
    public void actionBarRightButtonPressed(View view) {


        final String name =  ViewUtils.getText(this, R.id.media_release_name_edittext);
        final String dateOfBirth =  ViewUtils.getText(this, R.id.media_release_date_of_birth_edittext);
        final String emailAddress =  ViewUtils.getText(this, R.id.media_release_email_edittext);


        boolean signatureProvided = false;
        ImageView signatureImage = ViewUtils.findViewById(this,
                R.id.media_release_signature_image);
        // A signature counts only when the tagged path still exists on disk.
        if (signatureImage.getTag() != null &&
                new File(signatureImage.getTag().toString()).
                        exists()) {
            signatureProvided = true;
        }

        //Don't block user from saving if nothing is entered
        if (StringUtils.isBlank(name) && StringUtils.isBlank(dateOfBirth)
                && StringUtils.isBlank(emailAddress) && !signatureProvided) {
            // onBackPressed leads to cancelAlert, which closes with RESULT_CANCELED without a
            // prompt because all text is blank.
            onBackPressed();
            return;
        }

        //text fields are mandatory
       boolean validationSuccess =fieldValidationCheck(name, dateOfBirth, emailAddress,
                signatureProvided);

        if (validationSuccess) {
            // saveDataToImage appends the release only after every required field has passed.
            saveDataToImage();
            onBackPressed();

        }

    }

    /**
     * validates the media release form . name, dob, email address and signature
     * are all mandatory fields
     */
    boolean fieldValidationCheck(String name, String dateOfBirth, String emaiLAddress, boolean signatureProvided) {
        // Requires a non-blank name but not two words, unlike isNameDobEmailValid, and it also
        // requires a signature.
        boolean isValid = false;

        if (!StringUtils.isBlank(name) && !StringUtils.isBlank(dateOfBirth)
                && !StringUtils.isBlank(emaiLAddress)
                && MiscUtils.isValidEmail(emaiLAddress) && signatureProvided) {
            isValid = true;
        } else {
            List<String> missingFields = new ArrayList();
            if (StringUtils.isBlank(name)) {
                missingFields.add("full name");
            }
            if (StringUtils.isBlank(dateOfBirth)) {
                missingFields.add("date of birth");
            }
            if (StringUtils.isBlank(emaiLAddress)) {
                missingFields.add("email address");
            }

            if (StringUtils.isNotBlank(emaiLAddress)
                    && !MiscUtils.isValidEmail(emaiLAddress)) {
                missingFields.add("valid email address");
            }
            if (!signatureProvided) {
                missingFields.add("signature");
            }
            String fields = null;
            // Up to four entries can appear here. Four entries join to "full name, date of birth,
            // email address, signature", and the last comma becomes ", and", giving "..., email
            // address, and signature".
            if (missingFields.size() > 2) {
                fields = StringUtils.join(
                        missingFields.toArray(new String[missingFields.size()]), ", ");
                int lastIndexOf = fields.lastIndexOf(",");
                if (lastIndexOf > -1) {
                    String fieldPart1 = fields.substring(0, lastIndexOf+1);
                    String fieldPart2 = fields.substring(lastIndexOf+1);
                    fields = fieldPart1 + " and" + fieldPart2;
                }
            } else {
                fields = StringUtils
                        .join(missingFields.toArray(new String[missingFields.size()]),
                                " and ");
            }
            DialogUtils.quickDialog(this, "Cannot save yet.  Please provide your " + fields);
        }
        return isValid;
    }

    /**
     * Builds a media release from the name, date of birth, email address and
     * signature path and adds it to the media item's releases
     */
    private void saveDataToImage() {
        // Any failure, such as an unparseable date or a null image tag, is rethrown as a
        // RuntimeException.
        try {
            DateFormat systemDateFormat = DateUtils
                    .getSystemDateFormat(this);
            final String dob = ViewUtils.getText(this, R.id.media_release_date_of_birth_edittext);
            final String name =ViewUtils.getText(this, R.id.media_release_name_edittext);

            // A blank date of birth is stored as null. Otherwise the date is parsed with the same
            // system format the picker wrote.
            Date date = StringUtils.isBlank(dob) ? null : systemDateFormat.parse(dob);
            final String email =ViewUtils.getText(this, R.id.media_release_email_edittext);
            ImageView signatureImage = ViewUtils.findViewById(this,
                    R.id.media_release_signature_image);
            // Needs a non-null tag, which showSignatureImage sets; this is why both callers run
            // only once a signature is shown.
            final String signatureFilePath =
                    signatureImage.getTag().toString();
            MediaReleaseInfo mediaReleaseInfo = new MediaReleaseInfo();
            mediaReleaseInfo.setName(name);
            mediaReleaseInfo.setDateOfBirth(date);
            mediaReleaseInfo.setEmailAddress(email);
            mediaReleaseInfo.setMediaItem(mediaItem);

            File signatureFile = new File(signatureFilePath);
            // The path is stored only if the file is still on disk.
            if (signatureFile.exists()) {
                mediaReleaseInfo
                        .setSignatureImageFilePath(signatureFilePath);
            }
            // Each call appends a new entry, so saving twice leaves two releases on the item.
            mediaItem.getMediaReleases().add(mediaReleaseInfo);

        } catch (Exception ex) {
            throw new RuntimeException(
                    "Error trying to store Media Release information", ex);
        }
    }

    @Override
    public void actionBarLeftButtonPressed(View view) {
        cancelAlert();
    }

    /**
     * This function sets the result back to 'CANCELED' if the media release form
     * is empty, or asks the user whether to discard all the unsaved data when
     * the media release has data that has not been saved.
     */
    private void cancelAlert() {
        // Only the three text fields are checked. A form holding just a signature closes without a
        // prompt.
        String name =  ViewUtils.getText(this, R.id.media_release_name_edittext);
        String dateOfBirth = ViewUtils.getText(this, R.id.media_release_date_of_birth_edittext);
        String emailAddress =  ViewUtils.getText(this, R.id.media_release_email_edittext);

        if (StringUtils.isBlank(name) && StringUtils.isBlank(dateOfBirth)
                && StringUtils.isBlank(emailAddress)) {
            setResult(RESULT_CANCELED);
            // Calling onBackPressed here would re-enter cancelAlert, because it is overridden, so
            // superOnBackPressed is used to actually close.
            superOnBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Any unsaved data will be discarded.")
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    setResult(RESULT_CANCELED);
                                    superOnBackPressed();
                                }
                            }).setNegativeButton(getString(R.string.cancel), null).create().show();
        }
    }

    /**
     * Gives this class and its listeners a way to reach BaseActivity's onBackPressed, bypassing
     * the override below.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        cancelAlert();
    }

}
