package de.pelvirex.kochschlaeger.ui.util;

import android.databinding.BaseObservable;
import android.databinding.Observable;

/**
 * Tells whether a form is valid, and notifies its callbacks whenever one of the form's fields
 * changes.
 */
public class FormValidator extends BaseObservable {
    private final Validator validator;

    public FormValidator(Validator validator, Observable... fields) {
        this.validator = validator;
        OnPropertyChangedCallback fieldChanged = new OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                notifyChange();
            }
        };
        for (Observable field : fields) {
            field.addOnPropertyChangedCallback(fieldChanged);
        }
    }

    public boolean isValid() {
        return validator.validate();
    }

    /**
     * The rule a valid form meets.
     */
    public interface Validator {
        boolean validate();
    }
}
