/*
 * Binds the wide post detail layout by handing one PostDetailViewModel to three child bindings
 * (app bar, header and comments) and then running each child's bindings in turn. A ten-slot array
 * built by mapBindings supplies the root, two containers, the three included child bindings and
 * three views found by id. Dirty bits in mDirtyFlags are guarded by the instance lock: 1, 2 and 4
 * stand for the three children, 8 for a new view model and 16 for a full rebind. Only bits 8 and
 * 16 push the model down again, and the children run on every pass.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

/**
 * Binds the post detail screen in its wide layout, with the comments in a panel beside the
 * content. One view model is handed down to three included child bindings, and each child binds
 * its own views.
 */
public class PostActivityBindingW820dpImpl extends PostActivityBinding {
    /**
     * Records which layouts are included and in which slots. It is filled once in the static
     * block, before any instance maps its views.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CoordinatorLayout mCoordinator;
    private final LinearLayout mContentContainer;
    private final LinearLayout mCommentsContainer;
    private long mDirtyFlags;

    static {
        // Each setIncludes call names the slot of the parent view (1, 2 or 3) and the slot that
        // receives the included binding (4, 5 or 6). Ten matches the slot count passed to
        // mapBindings.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(2, new String[]{"post_activity_content"}, new int[]{5}, new int[]{R.layout.post_activity_content});
        sIncludes.setIncludes(3, new String[]{"post_activity_comments"}, new int[]{6}, new int[]{R.layout.post_activity_comments});
        sIncludes.setIncludes(1, new String[]{"post_activity_header"}, new int[]{4}, new int[]{R.layout.post_activity_header});
        // Views with no binding expressions are located by id into slots 7, 8 and 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll, 7);
        sViewsWithIds.put(R.id.app_bar_layout_comments, 8);
        sViewsWithIds.put(R.id.toolbar_comments, 9);
    }

    public PostActivityBindingW820dpImpl(DataBindingComponent bindingComponent, View view) {
        // The private constructor consumes the ten-slot array and casts each slot to its view or
        // binding type.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private PostActivityBindingW820dpImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 3, (AppBarLayout) objects[8], (PostCommentsBinding) objects[6], (PostHeaderBinding) objects[5], (CoordinatorLayout) objects[0], (PostAppBarBinding) objects[4], (NestedScrollView) objects[7], (Toolbar) objects[9]);
        // -1 lasts only until invalidateAll below replaces it with 16.
        this.mDirtyFlags = -1;
        this.mRootLayout.setTag(null);
        this.mCoordinator = (CoordinatorLayout) objects[1];
        this.mCoordinator.setTag(null);
        this.mContentContainer = (LinearLayout) objects[2];
        this.mContentContainer.setTag(null);
        this.mCommentsContainer = (LinearLayout) objects[3];
        this.mCommentsContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Sets bit 1 for a change reported in registration slot 0. A true result lets ViewDataBinding
     * schedule a rebind, and any fieldId other than 0 is ignored.
     */
    private boolean onChangeComments(PostCommentsBinding comments, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Same pattern for slot 1, setting bit 2.
     */
    private boolean onChangeHeader(PostHeaderBinding header, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Same pattern for slot 2, setting bit 4.
     */
    private boolean onChangeAppBar(PostAppBarBinding appBar, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * The model is stored before the rebind is requested, so that rebind reads the new model.
     * notifyPropertyChanged(3) tells observers of this binding that variable 3 changed.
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
        // Only variable id 3 is accepted. Any other id returns false, so the caller knows it was
        // not set here.
        if (3 != variableId) {
            return false;
        }
        setViewModel((PostDetailViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id picks the child handler: 0 for comments, 1 for header, 2 for app bar.
        // Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeComments((PostCommentsBinding) object, fieldId);
            case 1:
                return onChangeHeader((PostHeaderBinding) object, fieldId);
            case 2:
                return onChangeAppBar((PostAppBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared under the lock, so a change that arrives while binding
        // runs sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PostDetailViewModel ViewModel = this.mViewModel;
        // 24 is 8|16, so the model is pushed to all three children only after setViewModel or
        // invalidateAll. Example: with only bit 1 set, 1 & 24 is 0, so the children keep their
        // model and simply rebind below.
        if ((dirtyFlags & 24) != 0) {
            this.mPostComments.setViewModel(ViewModel);
            this.mPostHeader.setViewModel(ViewModel);
            this.mPostAppBar.setViewModel(ViewModel);
        }
        // Each child runs its own pending bindings on every pass, whatever bits were set here.
        executeBindingsOn(this.mPostAppBar);
        executeBindingsOn(this.mPostHeader);
        executeBindingsOn(this.mPostComments);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so a full rebind replaces any bits already
            // pending.
            this.mDirtyFlags = 16;
        }
        // The children are invalidated too, so their own views are rebound and not only their
        // model.
        this.mPostAppBar.invalidateAll();
        this.mPostHeader.invalidateAll();
        this.mPostComments.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding has any bit set or any of the three children still has work.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mPostAppBar.hasPendingBindings() || this.mPostHeader.hasPendingBindings()) {
            return true;
        }
        if (this.mPostComments.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
