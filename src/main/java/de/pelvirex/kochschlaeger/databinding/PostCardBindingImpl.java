/*
 * Binds one post card from a PostItem: the item's post supplies the title, excerpt and thumbnail,
 * and a click on the container is forwarded to the item. Bit 1 of mDirtyFlags marks a new item and
 * bit 2 a full rebind. executeBindings reads the post when either bit is set, and wires the
 * listener and title style only on a full rebind. Nothing inside the item is observed, so edits to
 * its post show only after setItem or invalidateAll.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.listener.IndexedClickListener;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.util.ImageLoader;
import de.pelvirex.kochschlaeger.ui.util.TitleStyle;
import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem.PostItem;

public class PostCardBindingImpl extends PostCardBinding implements IndexedClickListener.ItemClickCallback {
    private static final IncludedLayouts sIncludes = null;
    /**
     * With no id map, mapBindings finds every view by tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Created once in the constructor with this binding as its callback and index 1. It is
     * attached to the container only on a full rebind.
     */
    private final View.OnClickListener mCallback2;
    private final CardView mCard;
    private final RelativeLayout mContainer;
    private long mDirtyFlags;

    public PostCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PostCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slot 3 is the image, 4 the title and 2 the excerpt; slot 0 is the card and slot 1 the
        // container.
        super(bindingComponent, root, 0, (ImageView) objects[3], (TextView) objects[4], (TextView) objects[2]);
        this.mDirtyFlags = -1;
        this.mCard = (CardView) objects[0];
        this.mCard.setTag(null);
        this.mContainer = (RelativeLayout) objects[1];
        this.mContainer.setTag(null);
        this.mImage.setTag(null);
        this.mTitle.setTag(null);
        this.mExcerpt.setTag(null);
        setRootTag(root);
        this.mCallback2 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Read into a local once, so the null check and the call see the same item. With no item a
        // click does nothing, and the position argument is not used.
        PostItem mItem = this.mItem;
        if (mItem != null) {
            mItem.onClick(view);
        }
    }

    /**
     * Bit 1 marks a new item, and notifyPropertyChanged(4) reports variable 4 to observers of this
     * binding.
     */
    public void setItem(PostItem Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (4 != variableId) {
            return false;
        }
        setItem((PostItem) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is nothing to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        String excerpt;
        String title;
        String thumbnail;
        long dirtyFlags;
        // Snapshot and clear under the lock, so a later setItem marks the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PostItem Item = this.mItem;
        // 3 is 1|2, so the post is read on a new item or a full rebind. A null item or a null post
        // gives null for all three values, and those nulls are still written below.
        if ((dirtyFlags & 3) != 0) {
            Post mItemPost;
            if (Item != null) {
                mItemPost = Item.post;
            } else {
                mItemPost = null;
            }
            if (mItemPost != null) {
                excerpt = mItemPost.getExcerpt();
                title = mItemPost.getTitle();
                thumbnail = mItemPost.getThumbnail();
            } else {
                excerpt = null;
                title = null;
                thumbnail = null;
            }
        } else {
            excerpt = null;
            title = null;
            thumbnail = null;
        }
        // Only bit 2, set by invalidateAll, attaches the click listener and applies the title
        // style. A plain setItem leaves flags at 1, and 1 & 2 is 0, so it skips both.
        if ((dirtyFlags & 2) != 0) {
            this.mContainer.setOnClickListener(this.mCallback2);
            TitleStyle.apply(this.mTitle, true);
        }
        if ((dirtyFlags & 3) != 0) {
            // Example: after setItem with a post, dirty is 1 and 1 & 3 is 1, so the image, title
            // and excerpt are rewritten from that post.
            ImageLoader.loadImage(this.mImage, thumbnail);
            TextViewBindingAdapter.setText(this.mTitle, title);
            TextViewBindingAdapter.setText(this.mExcerpt, excerpt);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 2, which also falls within the 1|2 mask for the
            // texts.
            this.mDirtyFlags = 2;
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
