/*
 * Holds only the name of an organization's toolbar action.
 */
package co.valmera.app.data.model.base;

/**
 * An action the organization puts in the home toolbar.
 */
public class ToolbarItem {
    private String name;

    public String getName() { return name; }
}
