/*
 * Base for dialogs whose content is a data-bound layout tied to a child view model. The caller
 * sets the model with setViewModel. onCreateDialog then lets the subclass fill the builder,
 * inflates the layout and binds the model under the given variable id. The instance is retained
 * across configuration changes, so the model survives a rotation and is cleared only when the view
 * goes away for good.
 */
package de.pelvirex.kochschlaeger.ui.screen;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

public abstract class BindingDialogFragment<B extends ViewDataBinding, VM extends ChildViewModel<?>> extends DialogFragment {
    /**
     * Exposed so subclasses can reach the dialog's buttons once it is shown.
     */
    protected AlertDialog alertDialog;
    private B binding;
    private VM viewModel;

    private final int layoutId;
    private final int variableId;

    public BindingDialogFragment(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }

    protected abstract void configureDialog(AlertDialog.Builder builder);

    public void setViewModel(VM vm) {
        this.viewModel = vm;
    }

    public VM getViewModel() {
        return viewModel;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        configureDialog(builder);

        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), layoutId, null, false);
        // Binds whatever model is set at this moment, so setViewModel must come before the dialog
        // is created.
        binding.setVariable(variableId, viewModel);

        builder.setView(binding.getRoot());

        alertDialog = builder.create();
        return alertDialog;
    }


    @Override
    public void onDestroyView() {
        // Not on configuration changes, where the retained instance keeps the model for the
        // recreated dialog.
        if (getViewModel() != null && !getActivity().isChangingConfigurations()) {
            getViewModel().onCleared();
        }

        binding = null;
        super.onDestroyView();
    }
}
