package de.pelvirex.kochschlaeger.ui.util;

import android.view.View;

/**
 * Binding adapters for a view's visibility and indention.
 */
public final class ViewVisibility {
    private ViewVisibility() {
    }

    /**
     * Shows the view when visible holds, and removes it from the layout otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the view from the layout when gone holds, and shows it otherwise.
     */
    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    /**
     * Indents the view's content by the given dp from its start edge.
     */
    public static void setIndention(View view, int indention) {
        int padding = (int) (indention * view.getResources().getDisplayMetrics().density);
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
