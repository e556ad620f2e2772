package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;

/**
 * Base for a list screen with a title text, a list and an action button. Subclasses pass them in
 * that order and drive them from the paged list view model.
 */
public abstract class ListScreenBinding extends ViewDataBinding  {

    public final TextView titleText;
    public final RecyclerView recyclerView;
    public final Button actionButton;
    protected PagedListViewModel viewModel;

    protected ListScreenBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, RecyclerView recyclerView, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
    }

}
