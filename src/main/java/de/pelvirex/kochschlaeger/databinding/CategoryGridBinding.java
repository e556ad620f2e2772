/*
 * Binds a horizontal strip of six text views to a top-categories item. Each view shows the title
 * of the category at the matching array position, all six are shown or hidden together by the
 * item's loaded flag, and a click on a view opens the category at that position. Changes arrive
 * through two observed slots, loaded in slot 0 and topCategories in slot 1, each setting its own
 * dirty bit; setViewModel and invalidateAll set others. executeBindings uses the bits to redo only
 * the affected views. Click listeners carry source ids 1 to 6, which onItemClick turns into
 * positions 0 to 5.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.data.models.Category;
import de.pelvirex.kochschlaeger.listener.IndexedClickListener;
import de.pelvirex.kochschlaeger.ui.util.ViewVisibility;
import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem.TopCategoriesItem;

public class CategoryGridBinding extends CategoryBindingBase implements IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = null;

    /**
     * Dirty bits: 0x1 loaded changed, 0x2 topCategories changed, 0x4 new view model, 0x8 full
     * invalidation. They are read and cleared together under the lock in executeBindings.
     */
    private long dirtyFlags = -1;

    private final HorizontalScrollView scrollView;
    private final TextView categoryText1;
    private final TextView categoryText2;
    private final TextView categoryText3;
    private final TextView categoryText4;
    private final TextView categoryText5;
    private final TextView categoryText6;
    private final android.view.View.OnClickListener clickListener6;
    private final android.view.View.OnClickListener clickListener5;
    private final android.view.View.OnClickListener clickListener4;
    private final android.view.View.OnClickListener clickListener3;
    private final android.view.View.OnClickListener clickListener2;
    private final android.view.View.OnClickListener clickListener1;

    public CategoryGridBinding(DataBindingComponent _bindingComponent, View root) {
        // 7 slots: the scroll view root at 0 and the six text views at 1 to 6, since no view ids
        // are mapped.
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 7, bindings, viewIdMap));
    }
    private CategoryGridBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // 2 local fields, one per observed property of the item: loaded and topCategories.
        super(_bindingComponent, root, 2
            );
        this.scrollView = (HorizontalScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.categoryText1 = (TextView) bindings[1];
        // Each text view is tagged with its zero-based position in the strip.
        this.categoryText1.setTag("0");
        this.categoryText2 = (TextView) bindings[2];
        this.categoryText2.setTag("1");
        this.categoryText3 = (TextView) bindings[3];
        this.categoryText3.setTag("2");
        this.categoryText4 = (TextView) bindings[4];
        this.categoryText4.setTag("3");
        this.categoryText5 = (TextView) bindings[5];
        this.categoryText5.setTag("4");
        this.categoryText6 = (TextView) bindings[6];
        this.categoryText6.setTag("5");
        setRootTag(root);
        // listeners
        this.clickListener6 = new IndexedClickListener(this, 6);
        this.clickListener5 = new IndexedClickListener(this, 5);
        this.clickListener4 = new IndexedClickListener(this, 4);
        this.clickListener3 = new IndexedClickListener(this, 3);
        this.clickListener2 = new IndexedClickListener(this, 2);
        this.clickListener1 = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeLoaded(ObservableBoolean Loaded, int fieldId) {
        // fieldId here is the property id of the notification. Only 0, the whole-value change an
        // observable field sends, marks the loaded bit; other ids return false and trigger no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule as onChangeLoaded, for the categories array with bit 0x2.
     */
    private boolean onChangeCategories(ObservableField<Category[]> Categories, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onItemClick(int __sourceId, View view) {
        // Each case reads the view model once into a local, so a concurrent setViewModel can't
        // swap it between the null check and the call. With no view model the click does nothing,
        // and an id outside 1 to 6 matches no case.
        switch(__sourceId) {
            case 1: {
                    final TopCategoriesItem viewModel = this.viewModel;
                    if (viewModel != null) {
                            viewModel.openCategory(0);
                    }
                break;
            }
            case 2: {
                    final TopCategoriesItem viewModel = this.viewModel;
                    if (viewModel != null) {
                            viewModel.openCategory(1);
                    }
                break;
            }
            case 3: {
                    final TopCategoriesItem viewModel = this.viewModel;
                    if (viewModel != null) {
                            viewModel.openCategory(2);
                    }
                break;
            }
            case 4: {
                    final TopCategoriesItem viewModel = this.viewModel;
                    if (viewModel != null) {
                            viewModel.openCategory(3);
                    }
                break;
            }
            case 5: {
                    final TopCategoriesItem viewModel = this.viewModel;
                    if (viewModel != null) {
                            viewModel.openCategory(4);
                    }
                break;
            }
            case 6: {
                    final TopCategoriesItem viewModel = this.viewModel;
                    if (viewModel != null) {
                            viewModel.openCategory(5);
                    }
                break;
            }
        }
    }

    public void setViewModel(TopCategoriesItem viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 is in both read masks (0xd and 0xe), so the next pass re-reads loaded and
            // topCategories from the new item and moves the observer registrations to it.
            dirtyFlags |= 0x4L;
        }
        // 8 is the same variable id that setVariable accepts.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id is refused with false, leaving the view model unchanged.
        if (8 == variableId) {
            setViewModel((TopCategoriesItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int bindingComponentLocalFieldId) {
        boolean variableSet = false;
        // The switch value is the local slot given to updateRegistration: 0 for loaded, 1 for
        // topCategories.
        switch (fieldId) {
            case 0 :
                {
                    variableSet = onChangeLoaded((ObservableBoolean) variable, bindingComponentLocalFieldId);
                }
                break;
            case 1 :
                {
                    variableSet = onChangeCategories((ObservableField<Category[]>) variable, bindingComponentLocalFieldId);
                }
                break;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change notified during the pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean viewModelLoadedBoolean = false;
        String categoryTitle0 = null;
        String categoryTitle1 = null;
        String categoryTitle2 = null;
        String categoryTitle3 = null;
        String categoryTitle4 = null;
        String categoryTitle5 = null;

        TopCategoriesItem viewModel = this.viewModel;

        // 0xf covers all four bits; if none is set, the reads are skipped and none of the update
        // blocks below runs either.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd means loaded, new view model or full invalidation. For example, after only a
            // topCategories change (0x2) this block is skipped, and so are the visibility calls
            // below.
            if ((dirtyFlags & 0xdL) != 0) {
                    // read viewModel.loaded
                    ObservableBoolean viewModelLoaded = (viewModel != null) ? viewModel.loaded : null;
                    // Registering null when there is no view model drops the observer on any
                    // previous item's flag.
                    updateRegistration(0, viewModelLoaded);
                    // With no item or no flag, loaded reads as false and the texts are hidden.
                    viewModelLoadedBoolean = (viewModelLoaded != null) ? viewModelLoaded.get() : false;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                    // read viewModel.topCategories
                    ObservableField<Category[]> viewModelTopCategories = (viewModel != null) ? viewModel.topCategories : null;
                    updateRegistration(1, viewModelTopCategories);
                    Category[] topCategories = (viewModelTopCategories != null) ? viewModelTopCategories.get() : null;

                    Category category0 = null;
                    Category category1 = null;
                    Category category2 = null;
                    Category category3 = null;
                    Category category4 = null;
                    Category category5 = null;
                    // getFromArray yields null for an index past the array end, so an array of
                    // four categories leaves titles 4 and 5 null.
                    if (topCategories != null) {
                        category2 = getFromArray(topCategories, 2);
                        category4 = getFromArray(topCategories, 4);
                        category1 = getFromArray(topCategories, 1);
                        category3 = getFromArray(topCategories, 3);
                        category0 = getFromArray(topCategories, 0);
                        category5 = getFromArray(topCategories, 5);
                    }
                    categoryTitle2 = (category2 != null) ? category2.getTitle() : null;
                    categoryTitle4 = (category4 != null) ? category4.getTitle() : null;
                    categoryTitle1 = (category1 != null) ? category1.getTitle() : null;
                    categoryTitle3 = (category3 != null) ? category3.getTitle() : null;
                    categoryTitle0 = (category0 != null) ? category0.getTitle() : null;
                    categoryTitle5 = (category5 != null) ? category5.getTitle() : null;
            }
        }
        // This is the same mask as the read above, so the visibility flag used here was freshly
        // read in this pass.
        if ((dirtyFlags & 0xdL) != 0) {
            ViewVisibility.setVisible(this.categoryText1, viewModelLoadedBoolean);
            ViewVisibility.setVisible(this.categoryText2, viewModelLoadedBoolean);
            ViewVisibility.setVisible(this.categoryText3, viewModelLoadedBoolean);
            ViewVisibility.setVisible(this.categoryText4, viewModelLoadedBoolean);
            ViewVisibility.setVisible(this.categoryText5, viewModelLoadedBoolean);
            ViewVisibility.setVisible(this.categoryText6, viewModelLoadedBoolean);
        }
        // Text view i+1 shows categoryTitle i, keeping the zero-based array order from left to
        // right.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.categoryText1, categoryTitle0);
            TextViewBindingAdapter.setText(this.categoryText2, categoryTitle1);
            TextViewBindingAdapter.setText(this.categoryText3, categoryTitle2);
            TextViewBindingAdapter.setText(this.categoryText4, categoryTitle3);
            TextViewBindingAdapter.setText(this.categoryText5, categoryTitle4);
            TextViewBindingAdapter.setText(this.categoryText6, categoryTitle5);
        }
        // The listeners never change, so they are attached only on a full invalidation (0x8),
        // which the constructor triggers once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.categoryText1.setOnClickListener(this.clickListener1);
            this.categoryText2.setOnClickListener(this.clickListener2);
            this.categoryText3.setOnClickListener(this.clickListener3);
            this.categoryText4.setOnClickListener(this.clickListener4);
            this.categoryText5.setOnClickListener(this.clickListener5);
            this.categoryText6.setOnClickListener(this.clickListener6);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs; 0x8 alone still reaches every block because each mask
            // includes it.
            dirtyFlags = 0x8L;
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
