package de.pelvirex.kochschlaeger.ui.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's cells: half the spacing around each cell, which with the list's own half
 * spacing of padding gives even gutters. Rows that span the whole width keep to the list's edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public GridSpacingDecoration(int spacing, int spanCount, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int side = spanSizeLookup.getSpanSize(position) >= spanCount ? 0 : spacing / 2;
        outRect.set(side, spacing / 2, side, spacing / 2);
    }
}
