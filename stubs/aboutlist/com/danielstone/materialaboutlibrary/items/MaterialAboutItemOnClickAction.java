package com.danielstone.materialaboutlibrary.items;

/**
 * Stand-in (about-list library): what a tap on an item does.
 */
public interface MaterialAboutItemOnClickAction {
    void onClick();
}
