package de.pelvirex.kochschlaeger.ui.util;

import android.content.res.Resources;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Gives Html.fromHtml a drawable for each inline image and loads the image into it. Until the
 * image is there, the drawable is a light grey 4:3 box. When it arrives, the text provider is
 * notified, so that whoever shows the text can size the images anew.
 */
public class ResizableImageDrawable implements Html.ImageGetter {
    private final Resources resources;
    private final Picasso picasso;
    private final ObservableField textProvider;

    public ResizableImageDrawable(Resources resources, Picasso picasso, ObservableField textProvider) {
        this.resources = resources;
        this.picasso = picasso;
        this.textProvider = textProvider;
    }

    @Override
    public Drawable getDrawable(String source) {
        RemoteImage image = new RemoteImage();
        picasso.load(source).into(image);
        return image;
    }

    /**
     * A drawable that knows how much taller it has become since its bounds were last read.
     */
    public interface HeightProvider {
        int getExtraHeight();
    }

    private class RemoteImage extends Drawable implements Target, HeightProvider {
        private Drawable image = new ColorDrawable(Color.LTGRAY);
        private int width = 400;
        private int height = 300;
        private int shownHeight = -1;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image = new BitmapDrawable(resources, bitmap);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            textProvider.notifyChange();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        /**
         * The first reading gives 0: the text is laid out with that height anyway.
         */
        @Override
        public int getExtraHeight() {
            int extra = shownHeight < 0 ? 0 : getBounds().height() - shownHeight;
            shownHeight = getBounds().height();
            return extra;
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            image.setBounds(getBounds());
            image.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            image.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            image.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
