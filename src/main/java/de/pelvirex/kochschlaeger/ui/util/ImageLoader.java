package de.pelvirex.kochschlaeger.ui.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Binding adapter that loads an image from its URL into an image view.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * An empty or null URL leaves the view without an image.
     */
    public static void loadImage(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            Picasso.with(view.getContext()).cancelRequest(view);
            view.setImageDrawable(null);
            return;
        }
        Picasso.with(view.getContext()).load(url).into(view);
    }
}
