/*
 * Binds one comment row to a CommentItemViewModel by observing its pending, name, timeAgo and
 * content fields, each registered in its own slot during executeBindings. A change to one field
 * sets one dirty bit. executeBindings then rereads and writes only what that bit, a new model or a
 * full rebind reaches, so a name change touches only the name text. Indention is not observable
 * and is refreshed only for a new model or a full rebind. The reply listener is attached on full
 * rebinds, the first of which comes from the constructor.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.listener.IndexedClickListener;
import de.pelvirex.kochschlaeger.ui.util.ViewVisibility;
import de.pelvirex.kochschlaeger.ui.viewmodel.CommentItemViewModel;

/**
 * Binds a single comment. The row is dimmed while pending and indented by depth, three texts are
 * filled, and the reply button calls reply on the model.
 */
public class PostFooterBindingImpl extends PostFooterBinding implements IndexedClickListener.ItemClickCallback {
    /**
     * With neither includes nor an id map, mapBindings finds all six views by tag.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Created once in the constructor with this binding as its callback and index 1. It is set on
     * the reply button only when bit 32 is present.
     */
    private final View.OnClickListener mCallback1;
    /**
     * Slot 0, the row container that receives the indention.
     */
    private final RelativeLayout mRootLayout;
    private long mDirtyFlags;

    public PostFooterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 row, 1 separator, 2 reply button, 3 content, 4 date, 5 name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PostFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // There are four observed fields: 0 pending, 1 name, 2 timeAgo and 3 content.
        super(bindingComponent, root, 4, (View) objects[1], (ImageButton) objects[2], (TextView) objects[5], (TextView) objects[4], (TextView) objects[3]);
        // -1 lasts only until invalidateAll below replaces it with 32.
        this.mDirtyFlags = -1;
        this.mSeparator.setTag(null);
        this.mRootLayout = (RelativeLayout) objects[0];
        this.mRootLayout.setTag(null);
        this.mReplyButton.setTag(null);
        this.mNameView.setTag(null);
        this.mDateView.setTag(null);
        this.mContentView.setTag(null);
        setRootTag(root);
        this.mCallback1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Bits are 1 pending, 2 name, 4 timeAgo, 8 content, 16 model set and 32 full rebind. Bits 64
     * and 128 record pending false or true during binding.
     */
    private boolean onChangeViewModelPending(ObservableBoolean viewModelPending, int fieldId) {
        // Only fieldId 0 counts. Returning true lets ViewDataBinding schedule a rebind for bit 1.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelName(ObservableField<String> viewModelName, int fieldId) {
        // Same pattern for slot 1, setting bit 2.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewModelTimeAgo(ObservableField<String> viewModelTimeAgo, int fieldId) {
        // Same pattern for slot 2, setting bit 4.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeViewModelContent(ObservableField<CharSequence> viewModelContent, int fieldId) {
        // Same pattern for slot 3, setting bit 8; this field holds a CharSequence rather than a
        // String.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Read once into a local. With no model the click is ignored, and the position argument is
        // unused.
        CommentItemViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.reply();
        }
    }

    /**
     * Marks bit 16 and reports variable 8. The new model's fields are registered only when the
     * requested rebind runs executeBindings.
     */
    public void setViewModel(CommentItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 8 is accepted; others return false.
        if (8 != variableId) {
            return false;
        }
        setViewModel((CommentItemViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These slot numbers match the updateRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelPending((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelName((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelTimeAgo((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelContent((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        int viewModelGetIndention;
        String viewModelTimeAgoGet;
        long dirtyFlags;
        // Snapshot and clear under the lock, so field changes that arrive mid-pass set bits for
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CommentItemViewModel ViewModel = this.mViewModel;
        CharSequence viewModelContentGet = null;
        // alpha and indention are written below only under the same masks that compute them, so
        // these zero defaults never reach a view.
        float alpha = 0.0f;
        int indention = 0;
        String viewModelNameGet;
        // 63 covers all six input bits. With none set, nothing is read, and the else branch sets
        // the texts to null, but no write below runs then.
        if ((dirtyFlags & 63) != 0) {
            // 49 is 1|16|32: pending changed, a new model or a full rebind.
            long pendingDirtyFlags = dirtyFlags & 49;
            if (pendingDirtyFlags != 0) {
                ObservableBoolean viewModelPending;
                boolean viewModelPendingGet;
                if (ViewModel != null) {
                    viewModelPending = ViewModel.pending;
                } else {
                    viewModelPending = null;
                }
                // Registering slot 0 here follows the current model's pending field and drops any
                // previous one.
                updateRegistration(0, viewModelPending);
                // A null model or null field counts as not pending, which gives alpha 1.0.
                if (viewModelPending != null) {
                    viewModelPendingGet = viewModelPending.get();
                } else {
                    viewModelPendingGet = false;
                }
                if (pendingDirtyFlags != 0) {
                    dirtyFlags |= viewModelPendingGet ? 128 : 64;
                }
                // Dim the views while the comment is pending
                if (viewModelPendingGet) {
                    alpha = 0.4f;
                } else {
                    alpha = 1.0f;
                }
            }
            // 48 is 16|32; getIndention is a plain getter, so only a new model or a full rebind
            // reads it. Example: a value of 2 gives 16 for setIndention, and a null model gives 0.
            if ((dirtyFlags & 48) != 0) {
                if (ViewModel != null) {
                    viewModelGetIndention = ViewModel.getIndention();
                } else {
                    viewModelGetIndention = 0;
                }
                indention = viewModelGetIndention * 8;
            }
            // 50 = 2|16|32, meaning name changed, the model changed or a full rebind.
            if ((dirtyFlags & 50) != 0) {
                ObservableField<String> viewModelName;
                if (ViewModel != null) {
                    viewModelName = ViewModel.name;
                } else {
                    viewModelName = null;
                }
                // Re-registering follows a replaced name field, so its later changes set bit 2.
                updateRegistration(1, viewModelName);
                if (viewModelName != null) {
                    viewModelNameGet = viewModelName.get();
                } else {
                    viewModelNameGet = null;
                }
            } else {
                viewModelNameGet = null;
            }
            // 52 is 4|16|32, so a timeAgo change alone leaves the name and content untouched.
            if ((dirtyFlags & 52) != 0) {
                ObservableField<String> viewModelTimeAgo;
                if (ViewModel != null) {
                    viewModelTimeAgo = ViewModel.timeAgo;
                } else {
                    viewModelTimeAgo = null;
                }
                updateRegistration(2, viewModelTimeAgo);
                if (viewModelTimeAgo != null) {
                    viewModelTimeAgoGet = viewModelTimeAgo.get();
                } else {
                    viewModelTimeAgoGet = null;
                }
            } else {
                viewModelTimeAgoGet = null;
            }
            // 56 is 8|16|32. With a null model or null field, the content stays null and null is
            // written to the text.
            if ((dirtyFlags & 56) != 0) {
                ObservableField<CharSequence> viewModelContent;
                if (ViewModel != null) {
                    viewModelContent = ViewModel.content;
                } else {
                    viewModelContent = null;
                }
                updateRegistration(3, viewModelContent);
                if (viewModelContent != null) {
                    viewModelContentGet = viewModelContent.get();
                }
            }
        } else {
            viewModelTimeAgoGet = null;
            viewModelNameGet = null;
        }
        // setAlpha needs API 11, so on older builds the pending dimming is skipped.
        if ((dirtyFlags & 49) != 0 && getBuildSdkInt() >= 11) {
            this.mSeparator.setAlpha(alpha);
            this.mNameView.setAlpha(alpha);
            this.mDateView.setAlpha(alpha);
            this.mContentView.setAlpha(alpha);
        }
        if ((dirtyFlags & 48) != 0) {
            ViewVisibility.setIndention(this.mRootLayout, indention);
        }
        if ((dirtyFlags & 32) != 0) {
            // Only a full rebind attaches the listener. A new model alone keeps the listener
            // already set, which reads the current model at click time.
            this.mReplyButton.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 56) != 0) {
            TextViewBindingAdapter.setText(this.mContentView, viewModelContentGet);
        }
        if ((dirtyFlags & 52) != 0) {
            TextViewBindingAdapter.setText(this.mDateView, viewModelTimeAgoGet);
        }
        // Example: a name change alone leaves the flags at 2. 2 & 50 is 2, so the name is written,
        // while 2 & 49, 2 & 52 and 2 & 56 are all 0.
        if ((dirtyFlags & 50) != 0) {
            TextViewBindingAdapter.setText(this.mNameView, viewModelNameGet);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 32, which every read and write mask above includes.
            this.mDirtyFlags = 32;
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
