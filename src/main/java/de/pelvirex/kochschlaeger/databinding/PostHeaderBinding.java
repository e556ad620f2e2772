package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

/**
 * Base for the post header. It holds the title and content text views and the detail view model.
 */
public abstract class PostHeaderBinding extends ViewDataBinding {
    public final TextView mContent;
    public final TextView mTitle;
    protected PostDetailViewModel mViewModel;

    public abstract void setViewModel(PostDetailViewModel postDetailViewModel);

    protected PostHeaderBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, TextView content, TextView title) {
        super(bindingComponent, view, localFieldCount);
        this.mContent = content;
        this.mTitle = title;
    }
}
