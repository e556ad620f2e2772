/*
 * Abstract base that holds the top-categories item, which the category grid binding reads in
 * executeBindings and calls on clicks; it only passes the root and observable count up.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem.TopCategoriesItem;

public abstract class CategoryBindingBase extends ViewDataBinding  {

    protected TopCategoriesItem viewModel;

    protected CategoryBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
