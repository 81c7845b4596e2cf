/*
 * Downloads an image from a URL on a background thread, writes it to a temp file in the activity's
 * cache directory, and shows it with tiling in a SubsamplingScaleImageView so large images can be
 * panned and zoomed. loadAndDisplayImage does nothing for a blank URL. An IOException during fetch
 * or save leads to askToDownload, which offers a snackbar action that opens the URL in a web
 * browser. The view update is posted to the UI thread through runOnUiThread.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.IntentUtils;
import com.bravadex.caffeine.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Logic for loading and displaying images that are too large to show - we use special scale logic for this.
 */
public class TiledImageLogic {

    private Activity context;
    private String imageUrl;

    public TiledImageLogic(Activity context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
    }

    public void loadAndDisplayImage() {

        if (StringUtils.isNotBlank(imageUrl)) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The steps run in order, so showImage is reached only after the whole file
                    // has been written.
                    try {
                        InputStream input = getImageAsInputStream();
                        File imageFile = saveFileToCache(input);
                        showImage(imageFile);
                    } catch (IOException ex) {
                        XLog.w("Image load / display failed.  Url=[" + imageUrl + "]", ex);
                        askToDownload();
                    }
                }
            }).start();
        }
    }

    private InputStream getImageAsInputStream() throws IOException {
        URL url = new URL(imageUrl);
        URLConnection connection = url.openConnection();
        return  connection.getInputStream();
    }

    private File saveFileToCache(InputStream input) throws IOException {

        File outputDir = context.getCacheDir(); // context being the Activity pointer
        File outputFile;
        FileOutputStream output;
        try {
            // createTempFile gives a unique name starting with photographer_ and ending with
            // cache, so repeated loads create new files rather than overwrite.
            outputFile = File.createTempFile("photographer_", "cache", outputDir);
            output = new FileOutputStream(outputFile);
        } catch (IOException ex) {
            // If the file cannot be created, the open input is closed before rethrowing, because
            // the finally below is never reached.
            IOUtils.closeQuietly(input);
            throw ex;
        }
        try {
            // The finally block closes both streams whether or not the copy succeeds.
            IOUtils.copy(input, output);
        } finally {
            output.close();
            input.close();
        }

        return outputFile;
    }

    private void showImage(final File file) {

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                SubsamplingScaleImageView imageView = ViewUtils.findViewById(context, R.id.media_item_image_view);
                // EXIF orientation is applied so rotated photos display upright.
                imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                // Tiling lets the view decode regions of the image as needed instead of one full
                // bitmap.
                imageView.setImage(ImageSource.uri(file.getAbsolutePath()).tilingEnabled());

            }
        });
    }

    private void askToDownload() {

        View view = ViewUtils.findViewById(context, R.id.media_item_layout);

        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its action is
        // tapped.
        Snackbar.make(view, R.string.error_image_download_failed, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.download, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        IntentUtils.launchWebBrowser(context, imageUrl);
                    }
                }).show();
    }
}
