package com.danielstone.materialaboutlibrary.model;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in (about-list library): the cards of an about screen, in order.
 */
public class MaterialAboutList {
    private final List<MaterialAboutCard> cards;

    public MaterialAboutList(MaterialAboutCard... cards) {
        this.cards = Arrays.asList(cards);
    }

    public List<MaterialAboutCard> getCards() {
        return cards;
    }
}
