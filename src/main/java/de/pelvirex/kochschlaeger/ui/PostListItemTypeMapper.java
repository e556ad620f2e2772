/*
 * Tells BindingRecyclerAdapter which layout and which data binding variable to use for each kind
 * of post list item. Unknown item types fail fast in getLayoutId, which the adapter calls first
 * through getItemViewType.
 */
package de.pelvirex.kochschlaeger.ui;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.recycler.BindingRecyclerAdapter;
import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem;

import timber.log.Timber;

public class PostListItemTypeMapper implements BindingRecyclerAdapter.ItemTypeMapper<ListItem> {
    /**
     * Factory for places that expect an ItemTypeMapper; each call returns a new instance.
     */
    public static BindingRecyclerAdapter.ItemTypeMapper<ListItem> create() {
        return new PostListItemTypeMapper();
    }

    @Override
    public int getLayoutId(ListItem item) {
        if (item instanceof ListItem.PostItem) {
            return R.layout.post_item;
        } else if (item instanceof ListItem.TopCategoriesItem) {
            return R.layout.post_list_category_selector;
        } else if (item instanceof ListItem.LoadingItem) {
            return R.layout.loading_indicator;
        } else if (item instanceof ListItem.CategoryFilterItem) {
            return R.layout.post_list_category_description;
        } else {
            throw new RuntimeException("Layout id of PostListItemViewModel " + item.getClass().getName() + " is not specified.");
        }
    }

    @Override
    public int getBindingId(ListItem item) {
        // generated data binding variable ids of the item layouts
        if (item instanceof ListItem.PostItem) {
            return 4;
        } else if (item instanceof ListItem.TopCategoriesItem) {
            return 8;
        } else if (item instanceof ListItem.CategoryFilterItem) {
            return 6;
        } else {
            Timber.e("Binding id of PostListItemViewModel %s is not specified.", item.getClass().getName());
            // LoadingItem ends up here, because its layout has no variable to set. The adapter
            // skips setVariable on -1, so only an error is logged.
            return -1;
        }
    }
}
