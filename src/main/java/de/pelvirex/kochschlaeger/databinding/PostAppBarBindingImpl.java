/*
 * Binds the collapsing app bar layout, which has no binding expressions. It maps its views, stores
 * the view model it is given and treats every rebind as a pass that only clears its flags. With no
 * registered observables, onFieldChange always returns false, and after construction the only
 * dirty bit ever set is 2, by invalidateAll.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.pelvirex.kochschlaeger.ui.util.MaterialFavoriteButton;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

public class PostAppBarBindingImpl extends PostAppBarBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 5. Slot 0 is the root app bar.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.collapsing_toolbar, 1);
        sViewsWithIds.put(R.id.postImageViewContainer, 2);
        sViewsWithIds.put(R.id.postImageView, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.favorite_button, 5);
    }

    public PostAppBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root and the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PostAppBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slot 3 (image) comes before slot 2 (container) to match the base constructor's parameter
        // order.
        super(bindingComponent, root, 0, (AppBarLayout) objects[0], (CollapsingToolbarLayout) objects[1], (ImageView) objects[3], (LinearLayout) objects[2], (Toolbar) objects[4], (MaterialFavoriteButton) objects[5]);
        this.mDirtyFlags = -1;
        // Only the root's tag is cleared. The other five views are found by id through
        // sViewsWithIds.
        this.mAppBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (3 != variableId) {
            return false;
        }
        setViewModel((PostDetailViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(PostDetailViewModel ViewModel) {
        // Sets no dirty bit and requests no rebind, so hasPendingBindings does not change.
        this.mViewModel = ViewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 is the only bit this binding uses.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears bit 2.
            return this.mDirtyFlags != 0;
        }
    }
}
