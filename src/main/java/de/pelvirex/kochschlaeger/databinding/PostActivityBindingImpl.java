package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

/**
 * Binds the post detail screen in its default layout, where the comments follow the content in
 * one scrolling column. One view model is handed down to the three included child bindings.
 */
public class PostActivityBindingImpl extends PostActivityBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mContentContainer;
    private long mDirtyFlags;

    static {
        // The root at 0 holds the app bar at 2; the column at 1 holds the content at 3 and the
        // comments at 4. The scroll view at 5 is looked up by id only.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"post_activity_header"}, new int[]{2}, new int[]{R.layout.post_activity_header});
        sIncludes.setIncludes(1, new String[]{"post_activity_content", "post_activity_comments"}, new int[]{3, 4}, new int[]{R.layout.post_activity_content, R.layout.post_activity_comments});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll, 5);
    }

    public PostActivityBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private PostActivityBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 3, null, (PostCommentsBinding) objects[4], (PostHeaderBinding) objects[3], (CoordinatorLayout) objects[0], (PostAppBarBinding) objects[2], (NestedScrollView) objects[5], null);
        this.mDirtyFlags = -1;
        this.mRootLayout.setTag(null);
        this.mContentContainer = (LinearLayout) objects[1];
        this.mContentContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Dirty bits are 8 view model set and 16 full rebind; the children rebind themselves.
     */
    public void setViewModel(PostDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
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
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PostDetailViewModel ViewModel = this.mViewModel;
        if ((dirtyFlags & 24) != 0) {
            this.mPostComments.setViewModel(ViewModel);
            this.mPostHeader.setViewModel(ViewModel);
            this.mPostAppBar.setViewModel(ViewModel);
        }
        executeBindingsOn(this.mPostAppBar);
        executeBindingsOn(this.mPostHeader);
        executeBindingsOn(this.mPostComments);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16;
        }
        this.mPostAppBar.invalidateAll();
        this.mPostHeader.invalidateAll();
        this.mPostComments.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.mPostAppBar.hasPendingBindings() || this.mPostHeader.hasPendingBindings()
                || this.mPostComments.hasPendingBindings();
    }
}
