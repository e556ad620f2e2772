/*
 * The library's separate title item is here this class with title true, which only the constructor
 * can set, since build always passes false.
 */
package com.danielstone.materialaboutlibrary.items;

import android.graphics.drawable.Drawable;

/**
 * Stand-in (about-list library): one row of a card, with an icon, a text, a second line and an
 * action for a tap. The app title row is one too, shown larger.
 */
public class MaterialAboutActionItem {
    private final CharSequence text;
    private final CharSequence subText;
    private final Drawable icon;
    private final MaterialAboutItemOnClickAction onClickAction;
    private final boolean title;

    public MaterialAboutActionItem(CharSequence text, CharSequence subText, Drawable icon,
                                   MaterialAboutItemOnClickAction onClickAction, boolean title) {
        this.text = text;
        this.subText = subText;
        this.icon = icon;
        this.onClickAction = onClickAction;
        this.title = title;
    }

    public CharSequence getText() {
        return text;
    }

    public CharSequence getSubText() {
        return subText;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MaterialAboutItemOnClickAction getOnClickAction() {
        return onClickAction;
    }

    public boolean isTitle() {
        return title;
    }

    public static class Builder {
        private CharSequence text;
        private CharSequence subText;
        private Drawable icon;
        private MaterialAboutItemOnClickAction onClickAction;

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder subText(CharSequence subText) {
            this.subText = subText;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setOnClickAction(MaterialAboutItemOnClickAction onClickAction) {
            this.onClickAction = onClickAction;
            return this;
        }

        public MaterialAboutActionItem build() {
            return new MaterialAboutActionItem(text, subText, icon, onClickAction, false);
        }
    }
}
