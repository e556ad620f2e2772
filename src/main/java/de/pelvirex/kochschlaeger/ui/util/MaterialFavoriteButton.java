/*
 * The favourite state lives in a single flag, and every path that changes it (a click,
 * toggleFavorite or a direct call) ends in setFavorite. setFavorite swaps the drawable, copies the
 * flag into the view's selected state and calls the listener only when the flag really changed.
 */
package de.pelvirex.kochschlaeger.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import de.pelvirex.kochschlaeger.R;

/**
 * A button that marks something as favourite: a click toggles it and tells the listener.
 */
public class MaterialFavoriteButton extends ImageButton {
    private boolean favorite = false;
    private OnFavoriteChangeListener listener;

    public MaterialFavoriteButton(Context context) {
        this(context, null);
    }

    public MaterialFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resource id 0 clears the ImageButton's default background, so only the icon is drawn.
        setBackgroundResource(0);
        setContentDescription(context.getString(R.string.favorite));
        // This sets the "off" image. The flag is already false, so changed is false and no
        // listener is called.
        setFavorite(false, false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void toggleFavorite() {
        setFavorite(!favorite, true);
    }

    /**
     * The listener hears of every change, whether it came from a click or from here.
     */
    public void setFavorite(boolean favorite, boolean animated) {
        // The comparison runs before the assignment. Setting the value the button already has
        // refreshes the image but reports nothing.
        boolean changed = this.favorite != favorite;
        this.favorite = favorite;
        setImageResource(favorite ? R.drawable.favorite_on : R.drawable.favorite_off);
        // The selected state carries the flag to state-based drawables and styling.
        setSelected(favorite);
        if (changed && listener != null) {
            listener.onFavoriteChanged(this, favorite);
        }
    }

    public void setOnFavoriteChangeListener(OnFavoriteChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFavoriteChangeListener {
        void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite);
    }
}
