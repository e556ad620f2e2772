/*
 * Binds the post header. The content text follows the view model's observable ContentField,
 * registered as field 0. The title comes from the plain postTitle field and is read only when a
 * new model arrives or on a full rebind. Bits 1, 2 and 4 mark a content change, a new model and a
 * full rebind.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

public class PostHeaderBindingImpl extends PostHeaderBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * With no includes or id map, both views are found by tag across the roots.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;

    public PostHeaderBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Views are gathered from every root, and roots[0] is the root handed to ViewDataBinding.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }

    private PostHeaderBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] objects) {
        // Slot 0 is the title and slot 1 is the content text. There is one observed field, the
        // content field.
        super(bindingComponent, roots[0], 1, (TextView) objects[1], (TextView) objects[0]);
        // -1 lasts only until invalidateAll below replaces it with 4.
        this.mDirtyFlags = -1;
        this.mTitle.setTag(null);
        this.mContent.setTag(null);
        // Marks each root with this binding.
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
        // Only slot 0 is ever registered.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModelBody((PostDetailViewModel.ContentField) object, fieldId);
    }

    private boolean onChangeViewModelBody(PostDetailViewModel.ContentField viewModelContent, int fieldId) {
        // Only fieldId 0 counts, and a true result lets ViewDataBinding schedule the rebind.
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
        // Stores the model, sets bit 2 and reports variable 3. The new content field is registered
        // only on the next executeBindings.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        PostDetailViewModel.ContentField viewModelContent;
        Spanned spannedViewModelContentValue;
        String viewModelPostTitle = null;
        long dirtyFlags;
        // Snapshot and clear under the lock, so a content change during binding marks the next
        // pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PostDetailViewModel ViewModel = this.mViewModel;
        // 7 covers every bit, so the content text is rebound on a content change, a new model or
        // a full rebind.
        if ((dirtyFlags & 7) != 0) {
            if (ViewModel != null) {
                viewModelContent = ViewModel.content;
            } else {
                viewModelContent = null;
            }
            // Moves the observer to the current model's content field, or clears slot 0 when there
            // is none.
            updateRegistration(0, viewModelContent);
            spannedViewModelContentValue = viewModelContent != null ? viewModelContent.get() : null;
            // 6 is 2|4. Example: a content-only change leaves the flags at 1, and 1 & 6 is 0, so
            // postTitle is not read and the title text keeps its value.
            if ((dirtyFlags & 6) != 0 && ViewModel != null) {
                viewModelPostTitle = ViewModel.postTitle;
            }
        } else {
            spannedViewModelContentValue = null;
        }
        if ((dirtyFlags & 7) != 0) {
            // A null model or a null content field passes null to the content text.
            TextViewBindingAdapter.setText(this.mContent, spannedViewModelContentValue);
        }
        if ((dirtyFlags & 6) != 0) {
            // After a new null model, null is written to the title.
            TextViewBindingAdapter.setText(this.mTitle, viewModelPostTitle);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 4, which both the content and title masks include.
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
