/*
 * Wraps a Context for view models that need UI services: a ResizableImageDrawable that loads
 * images through Picasso and is bound to the given observable field, and short toasts.
 */
package de.pelvirex.kochschlaeger.ui;

import android.content.Context;
import android.databinding.ObservableField;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.pelvirex.kochschlaeger.ui.util.ResizableImageDrawable;

public class UiHelper {
    private final Context context;

    public UiHelper(Context context) {
        this.context = context;
    }

    public ResizableImageDrawable createImageGetter(ObservableField textProvider) {
        return new ResizableImageDrawable(context.getResources(),
                Picasso.with(context),
                textProvider);
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
