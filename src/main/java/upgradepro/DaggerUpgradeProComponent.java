/*
 * A hand-written component built through a Dagger-style builder. The builder keeps only the app
 * component and does not store the module it is given. inject forwards the fragment to the app
 * component's own inject.
 */
package upgradepro;

import co.valmera.app.di.AppComponent;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;

/**
 * Builds UpgradeProComponent by hand, as Dagger would: injection goes to the app's component.
 */
public final class DaggerUpgradeProComponent implements UpgradeProComponent {
    private final AppComponent appComponent;

    private DaggerUpgradeProComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(UpgradeProTutorFragment fragment) {
        appComponent.inject(fragment);
    }

    public static final class Builder {
        private AppComponent appComponent;

        public Builder upgradeProModule(UpgradeProModule module) {
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = appComponent;
            return this;
        }

        /**
         * appComponent must be given before build, since inject calls through it.
         */
        public UpgradeProComponent build() {
            return new DaggerUpgradeProComponent(appComponent);
        }
    }
}
