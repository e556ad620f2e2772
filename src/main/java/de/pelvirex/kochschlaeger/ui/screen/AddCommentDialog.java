/*
 * Shows a titled alert dialog holding a bound comment form, whose send button is enabled only
 * while the form's validator reports valid input. The base class inflates the layout and binds the
 * model, and this class adds the buttons. Between onStart and onStop it listens to the validator,
 * so the send button follows every change. Pressing send hands the form to the model's submit.
 */
package de.pelvirex.kochschlaeger.ui.screen;

import android.content.DialogInterface;
import android.databinding.Observable;
import android.support.v7.app.AlertDialog;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.databinding.InputFormBinding;
import de.pelvirex.kochschlaeger.ui.viewmodel.CommentFormViewModel;

public class AddCommentDialog extends BindingDialogFragment<InputFormBinding, CommentFormViewModel> {

    /**
     * Registered in onStart and removed in onStop, so it touches the button only while the dialog
     * is shown.
     */
    private Observable.OnPropertyChangedCallback commentChangeListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(getViewModel().formValidator.isValid());
        }
    };

    public AddCommentDialog() {
        super(R.layout.add_comment_dialog, 8);
    }

    @Override
    protected void configureDialog(AlertDialog.Builder builder) {
        builder.setTitle("Kommentar erstellen");

        builder.setPositiveButton("Senden", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getViewModel().submit();
            }
        });

        builder.setNegativeButton("Abbrechen", null);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restored by the system without its form, the dialog has nothing to send and closes.
        if (getViewModel() == null) {
            dismissAllowingStateLoss();
            return;
        }
        getViewModel().formValidator.addOnPropertyChangedCallback(commentChangeListener);
        // This runs after super.onStart, which shows the dialog; AlertDialog.getButton returns
        // null before that. It sets the initial state because the callback only fires on later
        // changes.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(getViewModel().formValidator.isValid());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getViewModel() != null) {
            getViewModel().formValidator.removeOnPropertyChangedCallback(commentChangeListener);
        }
    }

}
