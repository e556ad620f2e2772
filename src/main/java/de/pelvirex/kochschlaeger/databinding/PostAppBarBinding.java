/*
 * Abstract base that stores the six app bar views passed in by its subclass and leaves
 * setViewModel to that subclass; PostAppBarBindingImpl fills it from a six-slot mapping array.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.pelvirex.kochschlaeger.ui.util.MaterialFavoriteButton;

import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

/**
 * Base for the collapsing app bar. It holds the app bar, collapsing toolbar, image, image
 * container, toolbar and favourite button views, plus the detail view model. The views are fixed at construction.
 */
public abstract class PostAppBarBinding extends ViewDataBinding {
    public final AppBarLayout mAppBar;
    public final CollapsingToolbarLayout mCollapsingToolbar;
    public final ImageView mImage;
    public final LinearLayout mImageContainer;
    public final Toolbar mToolbar;
    public final MaterialFavoriteButton mFavoriteButton;
    /**
     * Protected so that the subclass setViewModel can store the model here.
     */
    protected PostDetailViewModel mViewModel;

    /**
     * PostAppBarBindingImpl only stores the model, without marking itself dirty or requesting a
     * rebind.
     */
    public abstract void setViewModel(PostDetailViewModel postDetailViewModel);

    /**
     * localFieldCount sizes ViewDataBinding's table of observed fields. PostAppBarBindingImpl
     * passes 0 because it observes nothing.
     */
    protected PostAppBarBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, ImageView image, LinearLayout imageContainer, Toolbar toolbar, MaterialFavoriteButton favoriteButton) {
        super(bindingComponent, view, localFieldCount);
        this.mAppBar = appBar;
        this.mCollapsingToolbar = collapsingToolbar;
        this.mImage = image;
        this.mImageContainer = imageContainer;
        this.mToolbar = toolbar;
        this.mFavoriteButton = favoriteButton;
    }
}
