package com.bravadex.api.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bravadex.sdk.dto.ImageSize;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Contains logic for working with media attached to Post
 */
public class ImageMediaUtils {
    /**
     * Given a Map mapping image size names to ImageSize objects, returns the URL of the one whose
     * width most closely matches the screen width.
     *
     * @return the URL of the ImageSize object whose width most closely matches the screen or NULL if one isn't found
     */
    public static String findImageWithClosestDimentions(Context context, LinkedHashMap<String, ImageSize> images){
        // Null when no image has a numeric width.
        String url = null;
        ImageSize data = findImageDataWithClosestDimentions(context,images);
        if(data!=null) {
            url = data.getUrl();
        }
        return url;
    }

    /**
     * Given a Map mapping image size names to ImageSize objects, returns the one whose width
     * most closely matches the screen width.
     *
     * @return an ImageSize object whose width most closely matches the screen or NULL if one isn't found
     */
    public static ImageSize findImageDataWithClosestDimentions(Context context, LinkedHashMap<String, ImageSize> images){
        //Get the screen dimensions
        DisplayMetrics dm = new DisplayMetrics();
        // The width comes from the default display of the application context, in pixels.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        //Loop through the images and find the one that's closest in size
        Integer closestWidthDiff = Integer.MAX_VALUE;
        ImageSize closestSizeImage = null;
        for(Map.Entry<String,ImageSize> imgSizeEntry : images.entrySet()){
            ImageSize imageSize = imgSizeEntry.getValue();

            String width = imageSize.getWidth();
            // Widths that are blank or not plain digits, such as "640px" or "-1", are skipped.
            if(StringUtils.isNotBlank(width) && NumberUtils.isDigits(width)){
                // Example: with a screen 1080 wide, widths 640 and 1200 give diffs 440 and 120, so
                // 1200 is chosen.
                int widthDiff = Math.abs(screenWidth - Integer.parseInt(width));
                // Strict less-than, so on a tie the entry that comes first in map order is kept.
                if(widthDiff < closestWidthDiff){
                    closestWidthDiff = widthDiff;
                    closestSizeImage = imageSize;
                }
            }
        }
        return closestSizeImage;
    }

}
