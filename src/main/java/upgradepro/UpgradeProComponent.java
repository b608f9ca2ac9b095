/*
 * Declares the single injection point for the upgrade-to-pro tutor fragment.
 */
package upgradepro;

import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;

/**
 * The upgrade-to-pro dialog's wiring: the app's objects, with the dialog's activity.
 */
public interface UpgradeProComponent {
    void inject(UpgradeProTutorFragment fragment);
}
