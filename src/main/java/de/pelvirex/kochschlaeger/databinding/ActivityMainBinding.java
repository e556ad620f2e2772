/*
 * Binds the main screen layout. The constructor maps the root coordinator layout and the app bar,
 * toolbar and fragment container views found by id, passes the last three to the toolbar base, and
 * schedules a first rebind. The view model arrives through setVariable with id 5 and is stored
 * without marking anything dirty. executeBindings only takes and clears the pending flags, so a
 * rebind changes no view. hasPendingBindings reports true from construction until that first pass
 * has run.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.viewmodel.RecipeListViewModel;

public class ActivityMainBinding extends ToolbarBinding  {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    /**
     * Maps layout view ids to slots in the array that mapBindings fills. Slot 0 is the root, so
     * the three ids take slots 1 to 3, matching the indices read in the private constructor.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    private long dirtyFlags = -1;

    private final CoordinatorLayout coordinatorLayout;

    static {
        viewIdMap.put(R.id.app_bar_layout, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.fragment_container, 3);
    }

    public ActivityMainBinding(DataBindingComponent _bindingComponent, View root) {
        // 4 is the slot count: the root plus the three mapped views.
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 4, bindings, viewIdMap));
    }
    private ActivityMainBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // 0 local observable fields means nothing in this layout is observed for changes, which is
        // why onFieldChange returns false.
        super(_bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (FrameLayout) bindings[3]
            , (Toolbar) bindings[2]
            );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setPresenter(RecipeListViewModel presenter) {
        // Stores the view model only: no dirty bit is set and no rebind is requested.
        this.viewModel = presenter;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            setPresenter((RecipeListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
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
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets a single bit so hasPendingBindings turns true until executeBindings clears it.
            dirtyFlags = 0x2L;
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
