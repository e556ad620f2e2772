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
 * filled, and the action button calls reply on the model.
 */
public class PostFooterBindingImpl extends PostFooterBinding implements IndexedClickListener.ItemClickCallback {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final View.OnClickListener mCallback1;
    private final RelativeLayout mRootLayout;
    private long mDirtyFlags;

    public PostFooterBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PostFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // There are four observed fields: 0 pending, 1 text, 2 timeAgo and 3 content.
        super(bindingComponent, root, 4, (View) objects[1], (ImageButton) objects[2], (TextView) objects[5], (TextView) objects[4], (TextView) objects[3]);
        this.mDirtyFlags = -1;
        this.mSeparator.setTag(null);
        this.mRootLayout = (RelativeLayout) objects[0];
        this.mRootLayout.setTag(null);
        this.mActionButton.setTag(null);
        this.mNameView.setTag(null);
        this.mDateView.setTag(null);
        this.mContentView.setTag(null);
        setRootTag(root);
        // The listener is created once and attached only on a full rebind (bit 32).
        this.mCallback1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Bits are 1 pending, 2 text, 4 timeAgo, 8 content, 16 model set and 32 full rebind. Bits 64
     * and 128 record pending false or true during binding.
     */
    private boolean onChangeViewModelFlag(ObservableBoolean viewModelFlag, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> viewModelTitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewModelSubtitle(ObservableField<String> viewModelSubtitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeViewModelBody(ObservableField<CharSequence> viewModelBody, int fieldId) {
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
        // The model is read once so the null check and the call use the same reference. Without a
        // model, a click does nothing.
        CommentItemViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.reply();
        }
    }

    /**
     * This sets bit 16. The row's variable id is 8.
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
        if (8 != variableId) {
            return false;
        }
        setViewModel((CommentItemViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelTitle((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelSubtitle((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelBody((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        float viewModelFlagGetFloatFlag1;
        int viewModelGetIndention;
        String nPostItemViewModelTimeAgo;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CommentItemViewModel ViewModel = this.mViewModel;
        CharSequence nPostItemViewModelContent = null;
        float alpha = 0.0f;
        int indention = 0;
        String nPostItemViewModelText;
        // 63 covers bits 1 to 32, so nothing is read when nothing is dirty.
        if ((dirtyFlags & 63) != 0) {
            // 49 = 1|16|32, meaning pending changed, the model changed or a full rebind.
            long flagDirtyFlag = dirtyFlags & 49;
            if (flagDirtyFlag != 0) {
                ObservableBoolean viewModelFlag;
                boolean viewModelFlagGet;
                if (ViewModel != null) {
                    viewModelFlag = ViewModel.pending;
                } else {
                    viewModelFlag = null;
                }
                updateRegistration(0, viewModelFlag);
                if (viewModelFlag != null) {
                    viewModelFlagGet = viewModelFlag.get();
                } else {
                    viewModelFlagGet = false;
                }
                if (flagDirtyFlag != 0) {
                    // 64 and 128 go only into the local copy. No later check in this method reads
                    // them.
                    dirtyFlags |= viewModelFlagGet ? 128 : 64;
                }
                // Dim the views while the flag is set
                if (viewModelFlagGet) {
                    alpha = 0.4f;
                } else {
                    alpha = 1.0f;
                }
            }
            viewModelFlagGetFloatFlag1 = alpha;
            // 48 = 16|32. getIndention is not observed, so it is re-read only for a new model or a
            // full rebind.
            if ((dirtyFlags & 48) != 0) {
                if (ViewModel != null) {
                    viewModelGetIndention = ViewModel.getIndention();
                } else {
                    viewModelGetIndention = 0;
                }
                // Each level is 8. For example, getIndention() of 3 gives 24, and a null model
                // gives 0.
                indention = viewModelGetIndention * 8;
            }
            // 50 = 2|16|32, meaning text changed, the model changed or a full rebind.
            if ((dirtyFlags & 50) != 0) {
                ObservableField<String> postItemViewModelText;
                if (ViewModel != null) {
                    postItemViewModelText = ViewModel.name;
                } else {
                    postItemViewModelText = null;
                }
                // Re-registering follows a replaced text field, so its later changes set bit 2.
                updateRegistration(1, postItemViewModelText);
                if (postItemViewModelText != null) {
                    nPostItemViewModelText = postItemViewModelText.get();
                } else {
                    nPostItemViewModelText = null;
                }
            } else {
                nPostItemViewModelText = null;
            }
            // 52 = 4|16|32, meaning timeAgo changed, the model changed or a full rebind.
            if ((dirtyFlags & 52) != 0) {
                ObservableField<String> postItemViewModelTimeAgo2;
                if (ViewModel != null) {
                    postItemViewModelTimeAgo2 = ViewModel.timeAgo;
                } else {
                    postItemViewModelTimeAgo2 = null;
                }
                updateRegistration(2, postItemViewModelTimeAgo2);
                if (postItemViewModelTimeAgo2 != null) {
                    nPostItemViewModelTimeAgo = postItemViewModelTimeAgo2.get();
                } else {
                    nPostItemViewModelTimeAgo = null;
                }
            } else {
                nPostItemViewModelTimeAgo = null;
            }
            // 56 = 8|16|32, meaning content changed, the model changed or a full rebind.
            if ((dirtyFlags & 56) != 0) {
                ObservableField<CharSequence> postItemViewModelContent;
                if (ViewModel != null) {
                    postItemViewModelContent = ViewModel.content;
                } else {
                    postItemViewModelContent = null;
                }
                updateRegistration(3, postItemViewModelContent);
                if (postItemViewModelContent != null) {
                    nPostItemViewModelContent = postItemViewModelContent.get();
                }
            }
        } else {
            // These defaults are never applied, because every setter below is guarded by a mask
            // inside 63.
            viewModelFlagGetFloatFlag1 = 0.0f;
            nPostItemViewModelTimeAgo = null;
            nPostItemViewModelText = null;
        }
        // View.setAlpha exists from API 11. Below that, the pending dimming is not shown.
        if ((dirtyFlags & 49) != 0 && getBuildSdkInt() >= 11) {
            this.mSeparator.setAlpha(viewModelFlagGetFloatFlag1);
            this.mNameView.setAlpha(viewModelFlagGetFloatFlag1);
            this.mDateView.setAlpha(viewModelFlagGetFloatFlag1);
            this.mContentView.setAlpha(viewModelFlagGetFloatFlag1);
        }
        if ((dirtyFlags & 48) != 0) {
            ViewVisibility.setIndention(this.mRootLayout, indention);
        }
        // The callback reads mViewModel at click time, so a model change needs no reattach.
        if ((dirtyFlags & 32) != 0) {
            this.mActionButton.setOnClickListener(this.mCallback1);
        }
        if ((dirtyFlags & 56) != 0) {
            TextViewBindingAdapter.setText(this.mContentView, nPostItemViewModelContent);
        }
        if ((dirtyFlags & 52) != 0) {
            TextViewBindingAdapter.setText(this.mDateView, nPostItemViewModelTimeAgo);
        }
        if ((dirtyFlags & 50) != 0) {
            TextViewBindingAdapter.setText(this.mNameView, nPostItemViewModelText);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is the full-rebind bit and falls within the mask 63.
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
