/*
 * Abstract base holding the comments RecyclerView and the detail view model. setViewModel is left
 * to PostCommentsBindingImpl, which marks itself dirty and rebinds.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

public abstract class PostCommentsBinding extends ViewDataBinding {
    public final RecyclerView mCommentsList;
    protected PostDetailViewModel mViewModel;

    public abstract void setViewModel(PostDetailViewModel postDetailViewModel);

    /**
     * PostCommentsBindingImpl passes 1 here, for its one observed list.
     */
    protected PostCommentsBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, RecyclerView commentsList) {
        super(bindingComponent, view, localFieldCount);
        this.mCommentsList = commentsList;
    }
}
