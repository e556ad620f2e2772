/*
 * Abstract data-binding base for a layout with an app bar, toolbar and content frame; it exposes
 * those views as final fields and holds a RecipeListViewModel for subclasses to bind.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import de.pelvirex.kochschlaeger.ui.viewmodel.RecipeListViewModel;

public abstract class ToolbarBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final FrameLayout content;
    public final Toolbar toolbar;

    protected RecipeListViewModel viewModel;

    /**
     * Hands component, root view and local field count to ViewDataBinding, then stores the three
     * views passed in.
     */
    protected ToolbarBinding(DataBindingComponent component, View rootView,
            int localFieldCount, AppBarLayout appBar, FrameLayout content,
            Toolbar toolbar) {
        super(component, rootView, localFieldCount);
        this.appBar = appBar;
        this.content = content;
        this.toolbar = toolbar;
    }
}
