package co.valmera.app.ui.base;

/**
 * An item of a list the user picks from.
 */
public interface Selectable {
    boolean isSelected();
}
