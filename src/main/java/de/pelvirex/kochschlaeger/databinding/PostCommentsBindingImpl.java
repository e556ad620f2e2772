/*
 * Binds the comments panel from the detail view model's comments list. The list is registered as
 * observed field 0 during executeBindings, so its changes set bit 1; setViewModel sets bit 2 and
 * invalidateAll bit 4. Any of these bits makes the binding reread the list. Whether the list is
 * non-empty then goes to ViewVisibility.setGone for the empty text, and the list itself goes to
 * ImageBinding.bindItems.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableList;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.util.ImageBinding;
import de.pelvirex.kochschlaeger.ui.util.ViewVisibility;
import de.pelvirex.kochschlaeger.ui.viewmodel.CommentItemViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

public class PostCommentsBindingImpl extends PostCommentsBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final TextView mEmptyText;
    private long mDirtyFlags;

    public PostCommentsBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // The layout has several roots. mapBindings spans them all into two slots, 0 for the empty
        // text and 1 for the list, and roots[0] becomes the binding's root view.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }

    private PostCommentsBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] objects) {
        super(bindingComponent, roots[0], 1, (RecyclerView) objects[1]);
        this.mDirtyFlags = -1;
        this.mEmptyText = (TextView) objects[0];
        this.mEmptyText.setTag(null);
        this.mCommentsList.setTag(null);
        // Marks each root view with this binding, not only the first.
        setRootTag(roots);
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
        if (localFieldId != 0) {
            return false;
        }
        // Only slot 0 is ever registered, so every other slot returns false.
        return onChangeViewModelItems((ObservableList) object, fieldId);
    }

    private boolean onChangeViewModelItems(ObservableList<CommentItemViewModel> viewModelItems, int fieldId) {
        // Any fieldId other than 0 is ignored. A true result lets ViewDataBinding schedule a
        // rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setViewModel(PostDetailViewModel ViewModel) {
        // The new model's list is registered only when the requested rebind runs executeBindings.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        boolean viewModelCommentsNotEmpty = false;
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a list change during binding marks the next
            // pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PostDetailViewModel ViewModel = this.mViewModel;
        ObservableList<CommentItemViewModel> viewModelComments = null;
        if ((dirtyFlags & 7) != 0) {
            if (ViewModel != null) {
                viewModelComments = ViewModel.comments;
            }
            // updateRegistration moves the observer from any earlier list to this one, or drops it
            // when the model or its list is null.
            updateRegistration(0, viewModelComments);
            int viewModelCommentsSize = 0;
            if (viewModelComments != null) {
                viewModelCommentsSize = viewModelComments.size();
            }
            // Example: three comments give a size of 3 and true, while a null model or null list
            // leaves the size at 0 and false.
            if (viewModelCommentsSize > 0) {
                viewModelCommentsNotEmpty = true;
            }
        }
        if ((dirtyFlags & 7) != 0) {
            // With no model, both calls still run, receiving false and a null list.
            ViewVisibility.setGone(this.mEmptyText, viewModelCommentsNotEmpty);
            ImageBinding.bindItems(this.mCommentsList, viewModelComments);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }
}
