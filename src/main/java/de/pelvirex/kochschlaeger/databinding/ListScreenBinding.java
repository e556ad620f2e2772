package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;

/**
 * Base for a list screen with a message text, a list and a retry button. Subclasses pass them in
 * that order and drive them from the paged list view model.
 */
public abstract class ListScreenBinding extends ViewDataBinding  {

    public final TextView messageText;
    public final RecyclerView recyclerView;
    public final Button retryButton;
    protected PagedListViewModel viewModel;

    protected ListScreenBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView messageText, RecyclerView recyclerView, Button retryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
        this.recyclerView = recyclerView;
        this.retryButton = retryButton;
    }

}
