/*
 * Checks that a BindingRecyclerAdapter still forwards changes in its ObservableArrayList after
 * being detached from one RecyclerView and attached to another.
 */
package de.pelvirex.kochschlaeger.ui.recycler;

import static org.junit.Assert.assertEquals;

import android.databinding.ObservableArrayList;
import android.support.v7.widget.RecyclerView;

import de.pelvirex.kochschlaeger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingRecyclerAdapterTest {
    @Test
    public void anAdapterMovedToANewListStillReportsItsChanges() {
        final ObservableArrayList<String> items = new ObservableArrayList<>();
        final BindingRecyclerAdapter<String> adapter = new BindingRecyclerAdapter<>(
                new BindingRecyclerAdapter.ConstantItemTypeMapper<String>(-1, R.layout.loading_indicator), items);
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        list.setAdapter(null);
        // Detaching from the first list must not leave the adapter deaf to its items; it has to
        // listen again once it is attached to the second list.
        new RecyclerView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
        final int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        items.add("a");
        items.add("b");
        // Each add reports one inserted item, so two adds give 2.
        assertEquals(2, inserted[0]);
    }
}
