package co.valmera.app;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the process-wide context that static code (AppConstants' labels) reads.
 */
public class ValmeraApplication extends Application {
    public static Context context;
    private static ValmeraApplication instance;

    public static ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}
