package co.valmera.app;

import android.app.Application;
import android.content.Context;

import androidx.media3.datasource.DataSource;
import appinfo.DeviceInfo;
import co.valmera.app.di.AppComponent;
import co.valmera.app.utils.RxBus;
import data.DataManager;

/**
 * The application: holds the app-wide objects (the component that builds them, the event buses)
 * and the process-wide values that static code reads.
 */
public class ValmeraApplication extends Application {
    public static Context context;
    public static String ORG_CODE;
    public static boolean isAppOpenedViaDeeplink;
    public static boolean isUserIdentified;
    /** Failed gateway calls and timeouts in a row; a successful org details fetch resets it. */
    public static int retryCount;
    private static ValmeraApplication instance;

    private AppComponent appComponent;
    private final RxBus eventBus = new RxBus();
    private final RxBus socketEventBus = new RxBus();

    public static ValmeraApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        ORG_CODE = DeviceInfo.getOrgCode();
        appComponent = new AppComponent(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public DataManager getDataManager() {
        return appComponent.get(DataManager.class);
    }

    public RxBus getEventBus() {
        return eventBus;
    }

    public RxBus getSocketEventBus() {
        return socketEventBus;
    }

    /** The source that HLS streams are read through. */
    public DataSource.Factory buildHttpDataSourceFactory() {
        return new DataSource.Factory() {
        };
    }

    // chat window
    /** The conversation the chat screen has open. */
    public static String activeConversationId;
}
