package de.pelvirex.kochschlaeger.data.models;

/**
 * An object that can be indented below a parent.
 */
public interface Indentable {
    /**
     * Gets a unique id of an object
     */
    int getId();

    /**
     * Sets the indention.
     */
    void setIndention(int level);

    /**
     * Gets the parents id.
     */
    int getParentId();

    /**
     * Gets the level of indention.
     */
    int getIndention();
}
