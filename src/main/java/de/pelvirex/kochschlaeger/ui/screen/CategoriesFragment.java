/*
 * Shows the category list as a vertical list with dividers between rows, bound to the category
 * list model. The base class inflates and binds the layout, and this subclass only sets up the
 * recycler view.
 */
package de.pelvirex.kochschlaeger.ui.screen;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.databinding.CategoriesFragmentBinding;
import de.pelvirex.kochschlaeger.ui.util.ImageBinding;
import de.pelvirex.kochschlaeger.ui.viewmodel.CategoryListViewModel;

public class CategoriesFragment extends BindingFragment<CategoriesFragmentBinding, CategoryListViewModel> {

    public CategoriesFragment() {
        super(R.layout.categories_fragment, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must run first, since it creates the binding that getBinding returns
        // below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getBinding().recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Passes the category_item row layout to ImageBinding for this list.
        ImageBinding.bindItemLayout(getBinding().recyclerView, R.layout.category_item, 8);

        return view;
    }
}
