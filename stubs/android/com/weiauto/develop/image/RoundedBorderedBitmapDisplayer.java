/*
 * Replacement for the maker's helper library com.weiauto.develop
 * (image.RoundedBorderedBitmapDisplayer), which no registry here serves: Universal Image Loader
 * shows each bitmap with rounded corners.
 */
package com.weiauto.develop.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedBorderedBitmapDisplayer implements BitmapDisplayer {
    private static final int CORNER_DP = 6;

    private final int mCornerRadius;

    public RoundedBorderedBitmapDisplayer(Resources resources) {
        mCornerRadius = Math.round(CORNER_DP * resources.getDisplayMetrics().density);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, mCornerRadius, 0));
    }
}
