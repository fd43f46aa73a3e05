/*
 * Replacement for the maker's helper library com.weiauto.develop
 * (image.avatar.AvatarBorderedBitmapDisplayer), which no registry here serves: Universal Image
 * Loader shows each bitmap as a round avatar with a border (BorderedRoundedAvatarDrawable).
 */
package com.weiauto.develop.image.avatar;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class AvatarBorderedBitmapDisplayer implements BitmapDisplayer {
    private final AvatarBorder mBorder;

    public AvatarBorderedBitmapDisplayer(int borderWidth, int borderColor) {
        mBorder = new AvatarBorder(borderWidth, borderColor);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new BorderedRoundedAvatarDrawable(mBorder, bitmap));
    }
}
