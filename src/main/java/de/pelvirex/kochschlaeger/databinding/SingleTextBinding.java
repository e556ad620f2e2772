/*
 * Abstract base that holds the category filter item whose title the text item binding shows; it
 * only forwards construction to ViewDataBinding.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem.CategoryFilterItem;

public abstract class SingleTextBinding extends ViewDataBinding  {

    protected CategoryFilterItem viewModel;

    protected SingleTextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
