package de.pelvirex.kochschlaeger.listener;

import android.view.View;

/**
 * Helper class to set a click listener, that also knows its index inside a list.
 */
public final class IndexedClickListener implements View.OnClickListener {

    /**
     * The position is fixed when the listener is created, so this listener keeps reporting that
     * index even if the list changes later.
     */
    final int position;
    final ItemClickCallback callback;

    /**
     * Creates a new instance.
     * @param callback The callback that will be called, if the view is clicked.
     * @param position The position inside a list of views.
     */
    public IndexedClickListener(final ItemClickCallback callback, final int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // The callback must be non-null, or every click throws a NullPointerException.
        callback.onItemClick(position, v);
    }

    /**
     * A callback for clicks on a view inside a list.
     */
    public interface ItemClickCallback {
        /**
         * Is called, when the view is clicked.
         * @param position The position inside a list of views.
         * @param view The view that has been clicked.
         */
        void onItemClick(int position, View view);
    }
}
