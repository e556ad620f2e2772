package de.pelvirex.kochschlaeger.ui.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. It waits
 * until the list has grown before it asks again; a list that shrinks, as on a reload, starts
 * over.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int page = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            page = 1;
            previousTotal = total;
            loading = true;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            loading = true;
            onLoadMore(++page);
        }
    }
}
