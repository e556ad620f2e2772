package de.pelvirex.kochschlaeger.ui;

import android.content.Context;
import android.databinding.n;
import android.widget.Toast;

import com.d.b.u;

import de.pelvirex.kochschlaeger.ui.util.ResizableImageDrawable;

public class UiHelper {
    private final Context context;

    public UiHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds a new ResizableImageDrawable from this helper's context resources and the given text
     * provider on every call.
     */
    public ResizableImageDrawable createFormatter(n textProvider) {
        return new ResizableImageDrawable(context.getResources(),
                u.a(context),
                textProvider);
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
