package co.valmera.app.data.model.base;

/**
 * An item of the home screen's toolbar.
 */
public class ToolbarItem {
}
