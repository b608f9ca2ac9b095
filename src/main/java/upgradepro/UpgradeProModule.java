/*
 * Holds the fragment activity given to it at construction, for the upgrade-to-pro wiring.
 */
package upgradepro;

import androidx.fragment.app.FragmentActivity;

/**
 * The upgrade-to-pro dialog's module: it holds the dialog's activity.
 */
public class UpgradeProModule {
    private final FragmentActivity activity;

    public UpgradeProModule(FragmentActivity activity) {
        this.activity = activity;
    }
}
