/*
 * Holds two separate lists of package names. The getters return the stored lists themselves, so a
 * caller's changes reach them, and unset lists read null.
 */
package co.valmera.app.data.model.common;

import java.util.ArrayList;

/**
 * The lists of blocked packages.
 */
public class BlockedPackagesData {
    private ArrayList<String> blockedPackages;
    private ArrayList<String> cmsBlockedPackages;

    public ArrayList<String> getBlockedPackages() { return blockedPackages; }

    public ArrayList<String> getCmsBlockedPackages() { return cmsBlockedPackages; }
}
