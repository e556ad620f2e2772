package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

/**
 * Base for the post header. It holds the title and subtitle text views and the detail view model.
 */
public abstract class PostHeaderBinding extends ViewDataBinding {
    public final TextView mSubtitle;
    public final TextView mTitle;
    protected PostDetailViewModel mViewModel;

    public abstract void setViewModel(PostDetailViewModel postDetailViewModel);

    protected PostHeaderBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, TextView subtitle, TextView title) {
        super(bindingComponent, view, localFieldCount);
        this.mSubtitle = subtitle;
        this.mTitle = title;
    }
}
