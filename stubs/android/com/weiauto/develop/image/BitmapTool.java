/*
 * Replacement for the maker's helper library com.weiauto.develop (image.BitmapTool), which no
 * registry here serves: decodes a drawable resource scaled to fit a size, and tints the drawables
 * of an ImageView or a TextView.
 */
package com.weiauto.develop.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public class BitmapTool {

    /** The resource's bitmap, scaled keeping its aspect ratio to fit within width x height. */
    public static Bitmap getScaledFitBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static void changeImageDrawableColor(ImageView imageView, int color) {
        if (imageView != null) {
            tint(imageView.getDrawable(), color);
        }
    }

    public static void changeTextviewDrawableColor(TextView textView, int color) {
        if (textView != null) {
            for (Drawable drawable : textView.getCompoundDrawables()) {
                tint(drawable, color);
            }
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
