package com.danielstone.materialaboutlibrary.model;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (about-list library): a card of items under an optional title, given as text or as a
 * string resource.
 */
public class MaterialAboutCard {
    private final CharSequence title;
    private final int titleRes;
    private final List<MaterialAboutActionItem> items;

    private MaterialAboutCard(CharSequence title, int titleRes, List<MaterialAboutActionItem> items) {
        this.title = title;
        this.titleRes = titleRes;
        this.items = items;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public List<MaterialAboutActionItem> getItems() {
        return items;
    }

    public static class Builder {
        private CharSequence title;
        private int titleRes;
        private final List<MaterialAboutActionItem> items = new ArrayList<>();

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Only action items can be added in this stub, while the library's builder takes any
         * MaterialAboutItem.
         */
        public Builder addItem(MaterialAboutActionItem item) {
            items.add(item);
            return this;
        }

        public MaterialAboutCard build() {
            return new MaterialAboutCard(title, titleRes, new ArrayList<>(items));
        }
    }
}
