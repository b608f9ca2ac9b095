/*
 * Holds the force-update flag as a boxed Integer, so callers must handle null besides 0 and 1.
 */
package co.valmera.app.data.model.base;

/**
 * The answer to the force-update check: forceUpdate is 1 when the installed version is below the
 * organization's minimum.
 */
public class ForceUpdateModel {
    private Integer forceUpdate;

    public Integer getForceUpdate() { return forceUpdate; }
}
