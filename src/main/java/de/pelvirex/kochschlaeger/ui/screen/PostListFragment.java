/*
 * Shows a paged list of posts in a grid whose column count follows the screen width, loads further
 * pages as the user scrolls, and shows the model's error message in a snackbar. onCreateView sizes
 * the grid and wires the span lookup, spacing and endless scrolling. onStart and onStop attach and
 * detach the error listener. Dismissing the snackbar by its action or a swipe signals the
 * navigator's dismiss state, which the category list waits on before it retries.
 */
package de.pelvirex.kochschlaeger.ui.screen;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.databinding.ListScreenBinding;
import de.pelvirex.kochschlaeger.ui.util.EndlessScrollListener;
import de.pelvirex.kochschlaeger.ui.util.GridSpacingDecoration;
import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

public class PostListFragment<T extends PagedListViewModel<?>> extends BindingFragment<ListScreenBinding, T> {
    private EndlessScrollListener scrollListener;
    private Snackbar snackbar;
    private Observable.OnPropertyChangedCallback errorListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            showError(getViewModel().errorMessage.get());
        }
    };

    /**
     * Item width in dp from the latest onCreateView. It is static, so every instance shares the
     * last value.
     */
    public static int itemWidth;

    public PostListFragment() {
        super(R.layout.post_list, 7);
    }

    private void showError(String message) {
        // A null or empty message hides a snackbar that is showing and returns, so clearing
        // errorMessage also clears the screen.
        if (message == null || message.length() == 0) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss();
                snackbar = null;
            }

            return;
        }

        snackbar = Snackbar.make(getBinding().recyclerView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // Clicking the action dismisses the bar with DISMISS_EVENT_ACTION.
                        // LENGTH_INDEFINITE never times out, and dismissals made from code do not
                        // count here.
                        if (event == Snackbar.Callback.DISMISS_EVENT_ACTION || event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                            ((AppViewModel) getViewModel().getParent()).getNavigator().getDismissState().dismiss();
                        }
                    }
                });
        snackbar.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        float scale = metrics.density;

        int padding = (int) getResources().getDimension(R.dimen.post_list_margin);
        float minItemWidth = padding + 288 * scale;
        // Columns are how many minimum-width items fit into the width less one padding, with at
        // least 1; the 0.01 lets a ratio just under a whole number round up. Example: 1600 px
        // wide, density 2 and padding 16 give a minimum of 16 + 576 = 592, and (1600 − 16) / 592 ≈
        // 2.68, so 2 columns.
        final int columnCount = Math.max(1, (int) (((float) (metrics.widthPixels - padding) / minItemWidth) + 0.01));
        // With those numbers itemWidth below is (1600 − 16 × 3) / 2 / 2 = 388 dp: the width less
        // one padding per gap, split over the columns, then divided by density.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        // span calculation in pixels, then converted to dpi
        itemWidth = (int) ((metrics.widthPixels - padding * (columnCount + 1)) / columnCount / scale);
        GridLayoutManager.SpanSizeLookup sizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each position's span comes from the model, given the grid's span count and the
                // column count computed above.
                return getViewModel().spanSize(position, layoutManager.getSpanCount(), columnCount);
            }
        };
        layoutManager.setSpanSizeLookup(sizeLookup);

        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().recyclerView.setHasFixedSize(true);
        getBinding().recyclerView.addItemDecoration(new GridSpacingDecoration(padding, columnCount, sizeLookup));
        getBinding().recyclerView.setPadding(padding / 2, 0, padding / 2, 0);

        this.scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                View recyclerView = getBinding().recyclerView;
                if (recyclerView != null) {
                    // Deferred to a later run of the UI thread, so the page load starts after the
                    // scroll callback returns rather than inside it.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            getViewModel().loadNextPage();
                        }
                    });
                }
            }
        };
        getBinding().recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getViewModel().errorMessage.addOnPropertyChangedCallback(errorListener);
        // Shows any message that was set while the screen was stopped, since the callback only
        // reports later changes.
        showError(getViewModel().errorMessage.get());
    }

    @Override
    public void onStop() {
        getViewModel().errorMessage.removeOnPropertyChangedCallback(errorListener);
        super.onStop();
    }
}
