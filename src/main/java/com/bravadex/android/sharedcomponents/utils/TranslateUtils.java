/*
 * Asks a feature API whether message translation is enabled and which default language to use.
 * When asked, it then requests a translation and shows it in a dialog beside the original text.
 * init must complete before translate is useful, since translate reads the two static fields that
 * the feature listener fills. Both requests run through the SpiceManager of the constructor's
 * context. That context is cast to Activity for requests, toasts and dialogs, so it must be an
 * Activity that implements SpiceManagerInterface.
 */
package com.bravadex.android.sharedcomponents.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.feature.ApiGetFeature;
import com.bravadex.api.request.translate.ApiGetTranslate;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.IntentUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.sdk.dto.FeatureData;
import com.bravadex.sdk.dto.Features;
import com.bravadex.sdk.dto.Translation;
import com.bravadex.sdk.dto.TranslationData;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

/**
 * API calls for translation
 */
public class TranslateUtils {

  /**
   * Static, so the flag and language set by one instance's init are seen by every instance. They
   * are false and null until a feature response sets them.
   */
  public static boolean canTranslate;
  public static String translateLanguage;

  /**
   * Must also be an Activity, because it is cast to Activity wherever a Context is needed.
   */
  private SpiceManagerInterface context;
  private String licenseUID;

  public TranslateUtils(SpiceManagerInterface context, String licenseUID) {
    this.context = context;
    this.licenseUID = licenseUID;
  }


  /**
   * The callback fires whether the feature request succeeds or fails, so callers can continue in
   * both cases.
   */
  public void init(TranslateInitCallback translateInitCallback) {
    context.getSpiceManager()
        .execute(new ApiGetFeature((Activity) context, licenseUID), new FeatureRequestListener(translateInitCallback));
  }

  public interface TranslateInitCallback {
    void complete();
  }

  public void translate(String message) {
    // Unless a successful init enabled translation and supplied a non-blank language, only a toast
    // is shown and no request is sent.
    if (canTranslate && StringUtils.isNotBlank(translateLanguage)) {
      context.getSpiceManager()
          .execute(new ApiGetTranslate((Activity) context, message, translateLanguage, licenseUID),
              new TranslateRequestListener(message));
    } else {
      ToastUtils.quickToast((Activity) context, "Translation is not enabled.");
    }
  }

  // Message translation
  private class TranslateRequestListener implements RequestListener<Translation> {
    /**
     * Kept so the dialog can show the original text next to its translation.
     */
    private String message;

    public TranslateRequestListener(String message) {
      this.message = message;
    }

    @Override
    public void onRequestSuccess(Translation translation) {
      // A response with no data or a blank translation is treated like a failure and gets the same
      // error dialog.
      if (translation != null
          && translation.getData() != null
          && StringUtils.isNotBlank(translation.getData().getTranslation())) {
        displayTranslation(message, translation.getData());
      } else {
        DialogUtils.quickDialog((Activity) context, "Failed to translate message.");
      }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      XLog.w("Failed to translate text [" + message + "]", spiceException);
      DialogUtils.quickDialog((Activity) context, "Failed to translate message.");
    }
  }

  // Feature enabled
  private class FeatureRequestListener implements RequestListener<Features> {
    private TranslateInitCallback translateInitCallback;

    public FeatureRequestListener(TranslateInitCallback translateInitCallback) {
      this.translateInitCallback = translateInitCallback;
    }

    @Override
    public void onRequestSuccess(Features feature) {
      // Only the two feature types of interest are read, case-insensitively, and others are
      // ignored. When a type is absent, its field keeps its previous value.
      if (feature != null && feature.getData() != null && !feature.getData().isEmpty()) {
        for (FeatureData featureData : feature.getData()) {
          if (StringUtils.equalsIgnoreCase("translation.enabled", featureData.getFeatureType())) {
            // The value is cast to Boolean, so a non-Boolean value for this feature throws
            // ClassCastException.
            canTranslate = (Boolean) featureData.getValue();
          } else if (StringUtils.equalsIgnoreCase("translation.default_language", featureData.getFeatureType())) {
            translateLanguage = featureData.getValue().toString();
          }
        }
      }
      // Called after the fields are set, so the callback sees the new values.
      if (translateInitCallback != null) {
        translateInitCallback.complete();
      }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      XLog.w("Error trying to find out if translation feature is enabled", spiceException);
      // Failure leaves canTranslate and translateLanguage as they were and still completes the
      // callback.
      if (translateInitCallback != null) {
        translateInitCallback.complete();
      }
    }
  }

  // Display translation
  @SuppressLint("InflateParams") private void displayTranslation(String original, TranslationData translation) {
    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
    View view = LayoutInflater.from((Activity) context).inflate(R.layout.dialog_translation, null, false);
    builder.setView(view);

    final AlertDialog dialog = builder.create();
    // The views below are looked up only after show(), once the dialog has installed its content
    // view.
    dialog.show();

    TextView originalText = (TextView) dialog.findViewById(R.id.translation_dialog_original_text);
    TextView translatedText = (TextView) dialog.findViewById(R.id.translation_dialog_translated_text);
    Button closeButton = (Button) dialog.findViewById(R.id.translation_dialog_close_button);
    ImageView attributionImage = (ImageView) dialog.findViewById(R.id.translation_attribution_image);

    originalText.setText(original);
    translatedText.setText(translation.getTranslation());

    // The attribution image URL is built from the selected server's transport and domain, and the
    // image is resized to 250 by 36 pixels.
    Picasso.with((Activity) context).load(
        ApiConstants.SELECTED_SERVER.getTransport() + "://" + ApiConstants.SELECTED_SERVER.getDomain()
            + "/cdn/img/translated-by-google.png")
        .resize(250, 36)
        .into(attributionImage);
    // Tapping the attribution opens the translation service's site in a web browser.
    attributionImage.setOnClickListener(
        IntentUtils.launchWebBrowserOnClick((Activity) context, "http://translate.google.com"));

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
  }
}
