package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.listener.IndexedClickListener;
import de.pelvirex.kochschlaeger.ui.viewmodel.CategoryItemViewModel;

/**
 * Binds one category row: its name, and a click that opens the category. Flags: 0x1 view model,
 * 0x2 full invalidate.
 */
public class CategoryItemBinding extends ViewDataBinding implements IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = null;

    private long dirtyFlags = -1;

    public final TextView nameText;
    protected CategoryItemViewModel viewModel;
    private final android.view.View.OnClickListener clickListener;

    public CategoryItemBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 1, bindings, viewIdMap));
    }
    private CategoryItemBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        super(_bindingComponent, root, 0);
        this.nameText = (TextView) bindings[0];
        this.nameText.setTag(null);
        setRootTag(root);
        this.clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int __sourceId, View view) {
        final CategoryItemViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.openCategory();
        }
    }

    /**
     * Marks 0x1 and notifies property 8, the id setVariable accepts.
     */
    public void setViewModel(CategoryItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (8 == variableId) {
            setViewModel((CategoryItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int bindingComponentLocalFieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CategoryItemViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, (viewModel != null) ? viewModel.name : null);
        }
        // The click listener is attached once per full invalidate.
        if ((dirtyFlags & 0x2L) != 0) {
            this.nameText.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
