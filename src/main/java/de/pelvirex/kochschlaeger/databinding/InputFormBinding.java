package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import de.pelvirex.kochschlaeger.ui.viewmodel.CommentFormViewModel;

/**
 * Base for a three-field input form. Subclasses pass the views in first, second, third order and
 * set the presenter themselves.
 */
public abstract class InputFormBinding extends ViewDataBinding  {

    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    protected CommentFormViewModel presenter;

    protected InputFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , EditText firstInput, EditText secondInput, EditText thirdInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }

}
