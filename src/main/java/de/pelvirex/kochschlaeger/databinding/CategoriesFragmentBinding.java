package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import de.pelvirex.kochschlaeger.ui.util.ImageBinding;
import de.pelvirex.kochschlaeger.ui.viewmodel.CategoryItemViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.CategoryListViewModel;

/**
 * Binds the category list to viewModel.categories. Flags: 0x1 categories, 0x2 view model, 0x4
 * full invalidate.
 */
public class CategoriesFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = null;

    private long dirtyFlags = -1;

    public final RecyclerView recyclerView;
    protected CategoryListViewModel viewModel;

    public CategoriesFragmentBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 1, bindings, viewIdMap));
    }
    private CategoriesFragmentBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // One observed field: 0 categories.
        super(_bindingComponent, root, 1);
        this.recyclerView = (RecyclerView) bindings[0];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeCategories(ObservableList<CategoryItemViewModel> categories, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Marks 0x2 and notifies property 1, the id setVariable accepts.
     */
    public void setViewModel(CategoryListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (1 == variableId) {
            setViewModel((CategoryListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int bindingComponentLocalFieldId) {
        if (fieldId == 0) {
            return onChangeCategories((ObservableList<CategoryItemViewModel>) variable, bindingComponentLocalFieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ObservableList<CategoryItemViewModel> viewModelCategories = null;
        CategoryListViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            // read viewModel.categories
            viewModelCategories = (viewModel != null) ? viewModel.categories : null;
            updateRegistration(0, viewModelCategories);
            ImageBinding.bindItems(this.recyclerView, viewModelCategories);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
