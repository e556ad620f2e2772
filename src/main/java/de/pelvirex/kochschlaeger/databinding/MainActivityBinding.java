package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostViewModel;

/**
 * Binds the home screen: the toolbar, the tabs and the pager. The view model is stored, but no
 * view reads it, so executeBindings only clears the pending flags.
 */
public class MainActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    private long dirtyFlags = -1;

    private final CoordinatorLayout coordinatorLayout;
    public final Toolbar toolbar;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    protected PostViewModel viewModel;

    static {
        // Slot 0 is the root coordinator layout; the views looked up by id take slots 1 to 3.
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.tab_layout, 2);
        viewIdMap.put(R.id.view_pager, 3);
    }

    public MainActivityBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 4, bindings, viewIdMap));
    }
    private MainActivityBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        super(_bindingComponent, root, 0);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.tabLayout = (TabLayout) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(PostViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the only one this layout accepts.
        if (2 == variableId) {
            setViewModel((PostViewModel) variable);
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
        synchronized(this) {
            dirtyFlags = 0;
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
