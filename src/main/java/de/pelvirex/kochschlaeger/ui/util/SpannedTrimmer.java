package de.pelvirex.kochschlaeger.ui.util;

/**
 * Trims the white space around a text, such as the line breaks Html.fromHtml leaves after the
 * last paragraph, and keeps the spans of what remains.
 */
public final class SpannedTrimmer {
    private SpannedTrimmer() {
    }

    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }
}
