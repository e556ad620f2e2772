/*
 * Base for screens whose view is a data-bound layout driven by a child view model. The model is
 * handed in through setViewModel before the view is built. onCreateView inflates the layout and
 * binds it under the variable id, and subclasses then reach the views through getBinding.
 * Retaining the instance keeps the model across rotations, and the model is cleared when the view
 * is destroyed for good.
 */
package de.pelvirex.kochschlaeger.ui.screen;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

public abstract class BindingFragment<B extends ViewDataBinding, VM extends ChildViewModel<?>> extends Fragment {
    private VM viewModel;
    private B binding;

    private final int layoutId;
    private final int variableId;

    public BindingFragment(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        binding.setVariable(variableId, viewModel);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    public void setViewModel(VM vm) {
        this.viewModel = vm;
    }

    public VM getViewModel() {
        return viewModel;
    }

    protected B getBinding() {
        return binding;
    }

    @Override
    public void onDestroyView() {
        // Not on configuration changes, where the retained instance keeps the model for the
        // recreated view.
        if (getViewModel() != null && !getActivity().isChangingConfigurations()) {
            getViewModel().onCleared();
        }

        // Dropped because the retained instance outlives its views.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
