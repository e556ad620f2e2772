package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

/**
 * Base for the post detail screen in both its layouts. It holds the three included bindings, the
 * root, the scroll view and the detail view model. The comments panel's app bar and toolbar exist
 * only in the wide layout and are null in the other.
 */
public abstract class PostActivityBinding extends ViewDataBinding {
    public final AppBarLayout mAppBarComments;
    public final PostCommentsBinding mPostComments;
    public final PostHeaderBinding mPostHeader;
    public final CoordinatorLayout mRootLayout;
    public final PostAppBarBinding mPostAppBar;
    public final NestedScrollView mScroll;
    public final Toolbar mToolbarComments;
    protected PostDetailViewModel mViewModel;

    protected PostActivityBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, AppBarLayout appBarComments, PostCommentsBinding postComments, PostHeaderBinding postHeader, CoordinatorLayout rootLayout, PostAppBarBinding postAppBar, NestedScrollView scroll, Toolbar toolbarComments) {
        super(bindingComponent, view, localFieldCount);
        this.mAppBarComments = appBarComments;
        this.mPostComments = postComments;
        this.mPostHeader = postHeader;
        this.mRootLayout = rootLayout;
        this.mPostAppBar = postAppBar;
        this.mScroll = scroll;
        this.mToolbarComments = toolbarComments;
    }
}
