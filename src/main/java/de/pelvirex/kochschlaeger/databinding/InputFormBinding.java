package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import de.pelvirex.kochschlaeger.ui.viewmodel.CommentFormViewModel;

/**
 * Base for the comment form. Subclasses pass the name, email and message inputs in that order and
 * set the presenter themselves.
 */
public abstract class InputFormBinding extends ViewDataBinding  {

    public final EditText nameInput;
    public final EditText emailInput;
    public final EditText messageInput;
    protected CommentFormViewModel presenter;

    protected InputFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , EditText nameInput, EditText emailInput, EditText messageInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.messageInput = messageInput;
    }

}
