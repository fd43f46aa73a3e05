/*
 * Replacement for the maker's helper library com.weiauto.develop
 * (image.avatar.BorderedRoundedAvatarDrawable), which no registry here serves: a bitmap drawn
 * round, cropped to fill, inside a ring of the border's width and colour.
 */
package com.weiauto.develop.image.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BorderedRoundedAvatarDrawable extends Drawable {
    private final AvatarBorder mBorder;
    private final Bitmap mBitmap;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderedRoundedAvatarDrawable(AvatarBorder border, Bitmap bitmap) {
        mBorder = border;
        mBitmap = bitmap;
        if (bitmap != null) {
            mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(border.width);
        mBorderPaint.setColor(border.color);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            // Centre-crop the bitmap into the bounds.
            float scale = Math.max((float) bounds.width() / mBitmap.getWidth(),
                    (float) bounds.height() / mBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2,
                    bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2);
            mBitmapPaint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (mBitmap != null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - mBorder.width, mBitmapPaint);
        }
        if (mBorder.width > 0) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - mBorder.width / 2f, mBorderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mBitmapPaint.setAlpha(alpha);
        mBorderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
