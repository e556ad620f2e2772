package de.pelvirex.kochschlaeger.ui.recycler;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * A RecyclerView adapter that binds its items to data binding layouts.
 *
 * @param <T> The type of the model objects.
 */
public class BindingRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * This interface assigns a ViewDataBinding constant (generated from data-binding xml),
     * and a layout ID to a data model object. This mapping can vary by data type, view type, etc.
     *
     * @param <M> The type of the data model object.
     */
    public interface ItemTypeMapper<M> {
        /**
         * Return -1 for a layout without an item variable. bindItem then skips setVariable.
         */
        int getBindingId(M model);

        /**
         * Also used as the RecyclerView view type, so items with equal layouts share recycled
         * holders.
         */
        int getLayoutId(M model);
    }

    /**
     * A simple implementation of ItemTypeMapper that maps every item to the same binding ID and layout ID.
     *
     * @param <M> The type of the data model object.
     */
    public static class ConstantItemTypeMapper<M> implements ItemTypeMapper<M> {
        protected final int bindingId;
        protected final int layoutId;

        public ConstantItemTypeMapper(int bindingId, int layoutId) {
            this.bindingId = bindingId;
            this.layoutId = layoutId;
        }

        @Override
        public int getBindingId(M model) {
            return bindingId;
        }

        @Override
        public int getLayoutId(M model) {
            return layoutId;
        }
    }

    private final ListChangeCallback<T> listCallback;
    private final ItemTypeMapper<T> typeMapper;
    private ObservableList<T> items;

    public BindingRecyclerAdapter(ItemTypeMapper<T> typeMapper, Collection<T> items) {
        this.typeMapper = typeMapper;
        listCallback = new ListChangeCallback<>(this);
        setItems(items);
    }

    @Override
    public int getItemCount() {
        // A null collection shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate viewType
        // directly.
        return typeMapper.getLayoutId(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBinding(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingViewHolder) holder, position);
    }

    /**
     * Looks up the data model object and binding ID from the given ViewDataBinding, for the given position,
     * then binds the two together.
     *
     * @param holder   the view holder being bound.
     * @param position the position of the ViewDataBinding for which the model object is tied to.
     */
    public void bindItem(BindingViewHolder holder, int position) {
        T item = items.get(position);
        int bindingId = typeMapper.getBindingId(item);
        // -1 marks a layout without an item variable. Pending bindings still run, so the row is
        // updated within this bind pass.
        if (bindingId != -1) {
            holder.binding.setVariable(bindingId, item);
        }
        holder.binding.executePendingBindings();
    }

    /**
     * Sets the list of items to use for data binding. This may be any type of Collection,
     * but if it is an ObservableList, it will also set up a listener to automatically call
     * the notifyDataSetChanged etc. methods as appropriate when the list is changed.
     *
     * @param items the collection of data model objects.
     */
    public void setItems(Collection<T> items) {
        // Passing the same instance again, or null twice, does nothing, so the callback is never
        // registered twice.
        if (this.items == items) {
            return;
        }
        // If there was a previous dataset, remove listeners
        // and tell the recyclerview to remove items
        if (this.items != null) {
            // Detach first so later changes to the old list no longer reach this adapter.
            this.items.removeOnListChangedCallback(listCallback);

            // Yes, this is effectively removeAll();
            this.notifyItemRangeRemoved(0, this.items.size());
        }

        // ok now register the new datasource for changes
        if (items instanceof ObservableList) {
            // this takes care of adding 'listCallback' for future changes.
            this.items = (ObservableList) items;
            // Notify before registering. The current contents are announced once as a single
            // insert, e.g. 5 items as positions 0 to 4, and later changes arrive through the
            // callback.
            this.notifyItemRangeInserted(0, this.items.size());
            this.items.addOnListChangedCallback(listCallback);
        } else if (items != null) {
            // The callback is registered before `.addAll()`, so it
            // takes care of updating the adapter.
            this.items = new ObservableArrayList<>();
            this.items.addOnListChangedCallback(listCallback);
            this.items.addAll(items);
        } else {
            this.items = null;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers again after a detach. The list keeps a callback only once.
        if (this.items != null) {
            items.addOnListChangedCallback(listCallback);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops list change notifications once no RecyclerView uses this adapter.
        if (this.items != null) {
            items.removeOnListChangedCallback(listCallback);
        }
    }

    /**
     * Inflates a new ViewDataBinding using the view model's mapping for the layout and binding ID
     * for the given model object.
     *
     * @param parent   the parent view group into which the new view should be inflated.
     * @param viewType the value that getItemViewType() returned for the given item.
     * @return a new view holder instance which can be held in the recycled pool, or reused later.
     */
    public BindingViewHolder createBinding(ViewGroup parent, int viewType) {
        // Taken from the first parent's context and reused for every later view holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because RecyclerView adds the item view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        return new BindingViewHolder(binding);
    }

    /**
     * Store a reference to the current layout inflater, so we don't re-look it up every time.
     */
    private LayoutInflater inflater;

    /**
     * A simple view holder that can be used with any data binding ViewDataBinding.
     */
    public static class BindingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so bindItem can set the variable on this holder's layout.
         */
        final ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * The ListChangedCallback for adding/removing items from this adapter when their position within
     * the ObservableList changes.
     * <p/>
     * This is a separate class to avoid keeping / leaking a reference to the adapter when the list is updated.
     *
     * @param <T> the type of the data model objects.
     */
    private static class ListChangeCallback<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {
        /**
         * Once the adapter has been collected, every callback below does nothing.
         */
        private final WeakReference<BindingRecyclerAdapter<T>> adapterRef;

        /**
         * Instantiates a new list changed callback.
         *
         * @param adapter the adapter for which updates to the list should notify.
         */
        public ListChangeCallback(BindingRecyclerAdapter<T> adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        /*
         * Called when the list changed in a way that is not described by the other callbacks.
         */
        @Override
        public void onChanged(ObservableList observableList) {
            BindingRecyclerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Fallback for unspecific changes: every row is rebound.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeRemoved(ObservableList observableList, int start, int count) {
            BindingRecyclerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(start, count);
            }
        }

        @Override
        public void onItemRangeChanged(ObservableList observableList, int start, int count) {
            BindingRecyclerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(start, count);
            }
        }

        @Override
        public void onItemRangeInserted(ObservableList observableList, int start, int count) {
            BindingRecyclerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeInserted(start, count);
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList observableList, int from, int to, int count) {
            BindingRecyclerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemMoved(from, to);
            }
        }
    }
}
