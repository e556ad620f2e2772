/*
 * Shows a category filter item's observable title in a single text view. The title field is
 * observed in slot 0. A change to it, a new view model from setViewModel or setVariable id 6, or a
 * full invalidation sets a dirty bit. executeBindings then re-reads the title and re-registers the
 * observer.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem.CategoryFilterItem;

public class TextItemBinding extends SingleTextBinding  {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = null;

    /**
     * Bits: 0x1 title changed, 0x2 new view model, 0x4 full invalidation; executeBindings reacts
     * to any of them through mask 0x7.
     */
    private long dirtyFlags = -1;

    private final TextView textView;

    public TextItemBinding(DataBindingComponent _bindingComponent, View root) {
        // 1 slot, because the text view is the root.
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 1, bindings, viewIdMap));
    }
    private TextItemBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        super(_bindingComponent, root, 1
            );
        this.textView = (TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeText(ObservableField<String> Text, int fieldId) {
        // Only the whole-value change id 0 marks the title dirty; other property ids return false
        // and trigger no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    public void setViewModel(CategoryFilterItem viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Makes the next pass move the title observer from the old item's field to this one's.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CategoryFilterItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int bindingComponentLocalFieldId) {
        boolean variableSet = false;
        switch (fieldId) {
            case 0 :
                {
                    variableSet = onChangeText((ObservableField<String>) variable, bindingComponentLocalFieldId);
                }
                break;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing under the lock keeps a title change notified during the pass for the next
            // pass.
            this.dirtyFlags = 0;
        }
        String viewModelTitle = null;
        ObservableField<String> viewModelTitleField = null;

        CategoryFilterItem viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                    // read viewModel.title
                    viewModelTitleField = (viewModel != null) ? viewModel.title : null;
                    // Registers null when there is no item, which drops any observer on the
                    // previous title field.
                    updateRegistration(0, viewModelTitleField);


                    // A missing item or field gives a null title, which is passed on to setText as
                    // is.
                    viewModelTitle = (viewModelTitleField != null) ? viewModelTitleField.get() : null;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.textView, viewModelTitle);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls within 0x7, so a full invalidation rebinds the title.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
