/*
 * Wraps BlockedPackagesData in a data field, which reads null when never set.
 */
package co.valmera.app.data.model.common;

/**
 * The packages the app must not run beside.
 */
public class BlockedPackagesResponse {
    private BlockedPackagesData data;

    public BlockedPackagesData getData() { return data; }
}
