/*
 * Lets a picker read and flip an item's selected state and show its name.
 */
package co.valmera.app.ui.base;

/**
 * An item of a list the user picks from.
 */
public interface Selectable {
    boolean isSelected();

    // The multi-item selector shows and ticks the items
    String getName();

    void setSelected(boolean selected);
}
