package de.pelvirex.kochschlaeger.ui.util;

import android.support.v7.widget.RecyclerView;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.recycler.BindingRecyclerAdapter;

import java.util.Collection;

/**
 * Binding adapters that fill a RecyclerView from a collection of view models. The items and the
 * mapper that picks each item's layout may arrive in either order: items bound before the mapper
 * wait on the view until bindMapper gives the list its adapter.
 */
public final class ImageBinding {
    private ImageBinding() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void bindItems(RecyclerView view, Collection<T> items) {
        view.setTag(R.id.recycler_items, items);
        BindingRecyclerAdapter<T> adapter = (BindingRecyclerAdapter<T>) view.getAdapter();
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void bindMapper(RecyclerView view, BindingRecyclerAdapter.ItemTypeMapper<T> mapper) {
        view.setAdapter(new BindingRecyclerAdapter<>(mapper, (Collection<T>) view.getTag(R.id.recycler_items)));
    }

    /**
     * Binds every item to the same layout, under the same variable id.
     */
    public static void bindItemLayout(RecyclerView view, int layoutId, int bindingId) {
        bindMapper(view, new BindingRecyclerAdapter.ConstantItemTypeMapper<>(bindingId, layoutId));
    }
}
