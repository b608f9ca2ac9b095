/*
 * ViewModelProvider factory that builds the requested view model through the component's get. Its
 * @Inject constructor and fields are filled from the screen's wiring, and the provider keeps the
 * instance for its owner.
 */
package co.valmera.app.di;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds a screen's view model through the wiring.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final AppComponent component;

    public ViewModelFactory(AppComponent component) {
        this.component = component;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return component.get(modelClass);
    }
}
