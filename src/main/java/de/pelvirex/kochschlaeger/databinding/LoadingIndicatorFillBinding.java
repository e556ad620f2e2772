package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

/**
 * Binds the loading screen that fills a whole window. Like the loading row, it has nothing to
 * bind.
 */
public class LoadingIndicatorFillBinding extends LoadingIndicatorBinding {
    public LoadingIndicatorFillBinding(DataBindingComponent _bindingComponent, View root) {
        super(_bindingComponent, root);
    }
}
