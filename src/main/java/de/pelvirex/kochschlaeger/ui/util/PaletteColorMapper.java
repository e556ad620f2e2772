/*
 * Turns an image's Palette into a pair of primary and accent colours. The app's fallback colours
 * are read from resources once, in the constructor.
 */
package de.pelvirex.kochschlaeger.ui.util;

import android.content.res.Resources;
import android.support.v7.graphics.Palette;

import de.pelvirex.kochschlaeger.R;

/**
 * Picks the screen's colours from an image's palette, falling back to its dominant colour
 * and the app's own colours.
 */
public class PaletteColorMapper {
    private final int defaultPrimary;
    private final int defaultAccent;

    public PaletteColorMapper(Resources resources) {
        defaultPrimary = resources.getColor(R.color.colorPrimary);
        defaultAccent = resources.getColor(R.color.colorAccent);
    }

    /**
     * Each Palette getter returns its argument when that swatch is missing, so the nesting forms
     * fallback chains. The primary colour tries dark vibrant, then dark muted, then dominant, then
     * colorPrimary. The accent tries vibrant, then light vibrant, then colorAccent.
     */
    public PaletteColors fromPalette(Palette palette) {
        return new PaletteColors(
                palette.getDarkVibrantColor(palette.getDarkMutedColor(palette.getDominantColor(defaultPrimary))),
                palette.getVibrantColor(palette.getLightVibrantColor(defaultAccent)));
    }

    public static class PaletteColors {
        public final int primaryColor;
        public final int accentColor;

        public PaletteColors(int primaryColor, int accentColor) {
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }
    }
}
