/*
 * Sets the process-wide statics and builds the dependency component once in onCreate. It also
 * keeps objects that live as long as the process: two separate event buses, one for app events and
 * one for socket events, and a socket manager. The home-screen prompt flags are plain instance
 * fields that start true and are turned off through their setters.
 */
package co.valmera.app;

import android.app.Application;
import android.content.Context;

import androidx.media3.datasource.DataSource;
import co.valmera.app.di.AppComponent;
import co.valmera.app.utils.RxBus;
import config.DeviceInfo;
import data.DataManager;

/**
 * The application: holds the app-wide objects (the component that builds them, the event buses)
 * and the process-wide values that static code reads.
 */
public class ValmeraApplication extends Application {
    /**
     * context, ORG_CODE and instance stay null until onCreate runs, so static code that reads them
     * earlier gets null.
     */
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
        // Read once per process; a later change is not seen until the process restarts.
        ORG_CODE = DeviceInfo.getOrgCode();
        // Built after context and ORG_CODE are set, so anything it builds already finds them set.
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

    private final co.valmera.app.data.network.SocketManager socketManager = new co.valmera.app.data.network.SocketManager();

    public co.valmera.app.data.network.SocketManager getSocketManager() {
        return socketManager;
    }

    // The home screen's prompts each show once per run of the app.
    /** Launches of the home screen not yet handled; the tabs from the splash settle them. */
    public static int pendingLaunchCount;
    /**
     * These flags are not saved anywhere, so all three are true again in every new process.
     */
    private boolean appSharingPending = true;
    private boolean feedbackPending = true;
    private boolean categoryPending = true;

    public boolean isAppSharingPending() {
        return appSharingPending;
    }

    public void setAppSharingPending(boolean pending) {
        appSharingPending = pending;
    }

    public boolean isFeedbackPending() {
        return feedbackPending;
    }

    public void setFeedbackPending(boolean pending) {
        feedbackPending = pending;
    }

    public boolean isCategoryPending() {
        return categoryPending;
    }

    public void setCategoryPending(boolean pending) {
        categoryPending = pending;
    }
    /** The conversation the chat screen has open. */
    public static String activeConversationId;
}
