/*
 * Child wiring for one activity that registers the activity as both Activity and Context. Lookups
 * check this child first, so here Context means the activity, not the application.
 */
package co.valmera.app.di;

import android.app.Activity;
import android.content.Context;

/**
 * The wiring of one screen: the app's, with the screen as its Activity and Context.
 */
public class ActivityComponent extends AppComponent {
    public ActivityComponent(AppComponent appComponent, Activity activity) {
        super(appComponent);
        provide(Activity.class, activity);
        provide(Context.class, activity);
    }
}
