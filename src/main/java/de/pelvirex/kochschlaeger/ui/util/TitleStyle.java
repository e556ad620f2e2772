package de.pelvirex.kochschlaeger.ui.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Binding adapter for the look of a card's text.
 */
public final class TitleStyle {
    private static final int SHORTENED_LINES = 3;

    private TitleStyle() {
    }

    /**
     * A shortened text shows at most three lines and ends in an ellipsis where it is cut.
     */
    public static void apply(TextView text, boolean shortened) {
        text.setMaxLines(shortened ? SHORTENED_LINES : Integer.MAX_VALUE);
        text.setEllipsize(shortened ? TextUtils.TruncateAt.END : null);
    }
}
