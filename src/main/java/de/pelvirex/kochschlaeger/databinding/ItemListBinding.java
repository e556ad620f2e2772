/*
 * Binds a paged list screen to a PagedListViewModel. The recycler view gets the item list and a
 * row-type mapper, and an integer state picks which of the list, progress bar, message text with
 * image, and retry button are visible. Three observed slots (items, emptyMessage, state) each set
 * a dirty bit on change; setViewModel and invalidateAll set two more. executeBindings reads only
 * the properties whose bits are set, derives visibility from the state, and updates just those
 * views. The retry button's click reaches onItemClick and the view model's retry.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.listener.IndexedClickListener;
import de.pelvirex.kochschlaeger.ui.PostListItemTypeMapper;
import de.pelvirex.kochschlaeger.ui.recycler.BindingRecyclerAdapter;
import de.pelvirex.kochschlaeger.ui.util.ImageBinding;
import de.pelvirex.kochschlaeger.ui.util.ViewVisibility;
import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem;
import de.pelvirex.kochschlaeger.ui.viewmodel.PagedListViewModel;

public class ItemListBinding extends ListScreenBinding implements IndexedClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = null;

    /**
     * Dirty bits: 0x1 items, 0x2 emptyMessage, 0x4 state, 0x8 new view model, 0x10 full
     * invalidation. Bits 0x20 to 0x100 are set only on the local copy in executeBindings, to
     * record which state branch applied.
     */
    private long dirtyFlags = -1;

    private final RelativeLayout rootLayout;
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final android.view.View.OnClickListener clickListener;

    public ItemListBinding(DataBindingComponent _bindingComponent, View root) {
        // 6 slots: root 0, recycler 1, progress bar 2, message text 3, retry button 4, image 5.
        // The base class receives slots 3, 1 and 4.
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 6, bindings, viewIdMap));
    }
    private ItemListBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // 3 local fields, for the observed items, emptyMessage and state.
        super(_bindingComponent, root, 3
            , (TextView) bindings[3]
            , (RecyclerView) bindings[1]
            , (Button) bindings[4]
            );
        this.messageText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.imageView = (ImageView) bindings[5];
        this.imageView.setTag(null);
        this.recyclerView.setTag(null);
        this.retryButton.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new IndexedClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeEmptyMessage(ObservableField<String> EmptyMessage, int fieldId) {
        // Only property id 0, the whole-value change sent by observable fields, sets the bit;
        // other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeState(ObservableInt State, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItems(ObservableList<ListItem> Items, int fieldId) {
        // Same 0-only rule as the other handlers, here setting the items bit.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached from the retry button listener with source id 1. A null view model makes the click
     * a no-op; otherwise it retries.
     */
    @Override
    public final void onItemClick(int __sourceId, View view) {
            final PagedListViewModel presenter = this.viewModel;
            if (presenter != null) {
                    presenter.retry();
            }
    }

    public void setViewModel(PagedListViewModel presenter) {
        this.viewModel = presenter;
        synchronized(this) {
            // 0x8 is in all three read masks, so the next pass re-reads items, message and state
            // from the new model and moves the registrations to it.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 7 is the view model's variable id; any other id returns false and changes nothing.
        if (7 == variableId) {
            setViewModel((PagedListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int bindingComponentLocalFieldId) {
        boolean variableSet = false;
        // The switch value is the slot passed to updateRegistration: 0 items, 1 emptyMessage, 2
        // state.
        switch (fieldId) {
            case 0 :
                {
                    variableSet = onChangeItems((ObservableList<ListItem>) variable, bindingComponentLocalFieldId);
                }
                break;
            case 1 :
                {
                    variableSet = onChangeEmptyMessage((ObservableField<String>) variable, bindingComponentLocalFieldId);
                }
                break;
            case 2 :
                {
                    variableSet = onChangeState((ObservableInt) variable, bindingComponentLocalFieldId);
                }
                break;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping under the lock keeps a change notified mid-pass for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PagedListViewModel presenter = this.viewModel;
        ObservableList<ListItem> presenterItems = null;
        String presenterEmptyMessage = null;
        int presenterStateValue = 0;
        boolean presenterStateIsLoading = false;
        boolean presenterStateIsError = false;
        boolean presenterStateIsIdle = false;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 means items, new view model or full invalidation.
            if ((dirtyFlags & 0x19L) != 0) {
                // read presenter.items
                presenterItems = (presenter != null) ? presenter.items : null;
                updateRegistration(0, presenterItems);
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // read presenter.emptyMessage
                ObservableField<String> presenterEmptyMessageField = (presenter != null) ? presenter.emptyMessage : null;
                updateRegistration(1, presenterEmptyMessageField);
                presenterEmptyMessage = (presenterEmptyMessageField != null) ? presenterEmptyMessageField.get() : null;
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                // read presenter.state
                ObservableInt presenterStateField = (presenter != null) ? presenter.state : null;
                updateRegistration(2, presenterStateField);
                // A missing model or field reads as state 0, so the list is shown.
                presenterStateValue = (presenterStateField != null) ? presenterStateField.get() : 0;
                presenterStateIsLoading = presenterStateValue == 1;
                presenterStateIsError = presenterStateValue == 3;
                presenterStateIsIdle = presenterStateValue == 0;
                // These bits record the two branch outcomes: 0x40 error, 0x20 not error, 0x100
                // idle, 0x80 not idle. They only guard the showList and showMessage checks below.
                if (presenterStateIsError) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
                if (presenterStateIsIdle) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }

        // A fresh mapper is created only on full invalidation; otherwise null is computed and
        // never applied.
        BindingRecyclerAdapter.ItemTypeMapper<ListItem> presenterMapper = ((dirtyFlags & 0x10L) != 0) ? PostListItemTypeMapper.create() : null;
        // state 0 or 4 shows the list, 1 the progress bar, 2 or 3 the message, 3 also the retry button
        boolean showList = ((dirtyFlags & 0x80L) != 0) && presenterStateValue == 4;
        boolean showMessage = ((dirtyFlags & 0x20L) != 0) && presenterStateValue == 2;
        // For state 3, bits 0x40 and 0x80 are set, so showList is false (it needs 4) and
        // showMessage starts false (0x20 unset), then becomes true through the error flag. The
        // message, image and retry button show, while the list and progress bar hide. State 2
        // instead sets 0x20, so showMessage is true from the start.
        if ((dirtyFlags & 0x1cL) != 0) {
            if (presenterStateIsError) {
                showMessage = true;
            }
            if (presenterStateIsIdle) {
                showList = true;
            }
        }
        else {
            // With no state bit these values are never applied, since the visibility calls below
            // use the same 0x1c mask.
            showMessage = false;
            showList = false;
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.messageText, presenterEmptyMessage);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ViewVisibility.setVisible(this.messageText, showMessage);
            ViewVisibility.setVisible(this.progressBar, presenterStateIsLoading);
            // The image follows the message, so it appears exactly when the message does.
            ViewVisibility.setVisible(this.imageView, showMessage);
            ViewVisibility.setVisible(this.recyclerView, showList);
            ViewVisibility.setVisible(this.retryButton, presenterStateIsError);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ImageBinding.bindItems(this.recyclerView, presenterItems);
        }
        // The mapper and the retry listener are fixed, so they are applied only on full
        // invalidation, the first time from the constructor.
        if ((dirtyFlags & 0x10L) != 0) {
            ImageBinding.bindMapper(this.recyclerView, presenterMapper);
            this.retryButton.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 alone still reaches every read and update block, because each mask contains it.
            dirtyFlags = 0x10L;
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
