package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.pelvirex.kochschlaeger.ui.viewmodel.CommentFormViewModel;

/**
 * Binds the comment form both ways: the inputs show presenter.name, email and message, and what
 * the user types is written back to them. Flags: 0x1 name, 0x2 email, 0x4 message, 0x8 presenter,
 * 0x10 full invalidate.
 */
public class AddCommentDialogBinding extends InputFormBinding {

    private static final ViewDataBinding.IncludedLayouts bindings = null;
    private static final SparseIntArray viewIdMap = null;

    private long dirtyFlags = -1;

    private final LinearLayout rootLayout;
    private final InverseBindingListener nameInputListener = new TextListener(0);
    private final InverseBindingListener emailInputListener = new TextListener(1);
    private final InverseBindingListener messageInputListener = new TextListener(2);

    public AddCommentDialogBinding(DataBindingComponent _bindingComponent, View root) {
        this(_bindingComponent, root, mapBindings(_bindingComponent, root, 4, bindings, viewIdMap));
    }
    private AddCommentDialogBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
        // Three observed fields: 0 name, 1 email, 2 message.
        super(_bindingComponent, root, 3
            , (EditText) bindings[1], (EditText) bindings[2], (EditText) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameInput.setTag(null);
        this.emailInput.setTag(null);
        this.messageInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Writes an input's text back to the matching field of the presenter.
     */
    private class TextListener implements InverseBindingListener {
        private final int field;

        TextListener(int field) {
            this.field = field;
        }

        @Override
        public void onChange() {
            CommentFormViewModel presenter = AddCommentDialogBinding.this.presenter;
            if (presenter == null) {
                return;
            }
            EditText input = field == 0 ? nameInput : field == 1 ? emailInput : messageInput;
            field(presenter, field).set(TextViewBindingAdapter.getTextString(input));
        }
    }

    private static ObservableField<String> field(CommentFormViewModel presenter, int field) {
        return field == 0 ? presenter.name : field == 1 ? presenter.email : presenter.message;
    }

    /**
     * Marks 0x8 and notifies property 8, the id setVariable accepts.
     */
    public void setPresenter(CommentFormViewModel presenter) {
        this.presenter = presenter;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (8 == variableId) {
            setPresenter((CommentFormViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object variable, int bindingComponentLocalFieldId) {
        if (fieldId < 0 || fieldId > 2 || bindingComponentLocalFieldId != 0) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 1L << fieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CommentFormViewModel presenter = this.presenter;
        EditText[] inputs = {nameInput, emailInput, messageInput};
        for (int i = 0; i < 3; i++) {
            // A field is re-read when it changed, the presenter changed, or on a full invalidate.
            if ((dirtyFlags & ((1L << i) | 0x18L)) != 0) {
                ObservableField<String> value = (presenter != null) ? field(presenter, i) : null;
                updateRegistration(i, value);
                TextViewBindingAdapter.setText(inputs[i], (value != null) ? value.get() : null);
            }
        }
        // The text watchers are attached once per full invalidate.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameInputListener);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, emailInputListener);
            TextViewBindingAdapter.setTextWatcher(this.messageInput, null, null, null, messageInputListener);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
