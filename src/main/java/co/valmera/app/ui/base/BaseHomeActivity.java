/*
 * Sets up a home screen in a fixed order: onCreate subscribes to the application's event bus,
 * picks out blocked-package lists and socket events, and passes them to saveBlockedPackages and
 * onGlobalSocketEvent, which subclasses override. onPostCreate then resolves the route before the
 * tabs load. The subscription lives until onDestroy disposes it. The pager adapter is built on the
 * first request and reused after that.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import adapters.HomePagerAdapter;
import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.tabs.BottomTabs;
import helpers.DeeplinkHelper;
import io.reactivex.disposables.Disposable;

/**
 * The base of the home screens: tabs in a pager, the route a notification names, and what the
 * view model sends on the app's event bus (blocked packages, socket events).
 */
public abstract class BaseHomeActivity extends BaseActivity {
    private HomePagerAdapter pagerAdapter;
    private Disposable events;

    public abstract BaseViewModel getHomeViewModel();

    public abstract Object getViewBinding();

    /** Shows the tabs: from the intent or fetched. */
    public abstract void loadBottomTabs();

    /** Reads the tab and batch a notification or the intent names. */
    public abstract void handleNotificationIntent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        events = ((ValmeraApplication) getApplication()).getEventBus().toObservable().subscribe(event -> {
            // Any other event type on the bus is ignored here.
            if (event instanceof BaseViewModel.Companion.UiAction.ShowBlockedPackages) {
                saveBlockedPackages(((BaseViewModel.Companion.UiAction.ShowBlockedPackages) event).getBlockedPackages());
            } else if (event instanceof BaseViewModel.Companion.UiAction.ShowSocketEvent) {
                onGlobalSocketEvent(((BaseViewModel.Companion.UiAction.ShowSocketEvent) event).getSocketEvent());
            }
        });
    }

    /** The screen is built by now: the route comes first, since the tabs open on it. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handleNotificationIntent();
        loadBottomTabs();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops bus events from reaching an activity that is being destroyed.
        events.dispose();
        super.onDestroy();
    }

    /** Screens set up their views here, once the view model is there. */
    public void initViews() {
    }

    public HomePagerAdapter getPagerAdapter() {
        // Built lazily, so it exists only after the first call; every later call returns the same
        // adapter.
        if (pagerAdapter == null) pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        return pagerAdapter;
    }

    public void onGlobalSocketEvent(GlobalSocketEvent gse) {
    }

    public void saveBlockedPackages(ArrayList<String> blockedPackages) {
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void hideProgressDialog() {
        hideLoading();
    }

    public void startLoading() {
        showProgressDialog();
    }

    public void showErrorMessage(String message) {
        // A null message falls back to the generic error string.
        if (message != null) {
            showToast(message);
        } else {
            showToast(R.string.some_error);
        }
    }

    /** The index of the first tab showing the screen, or null. */
    public Integer getTabIndex(String screen, ArrayList<BottomTabs> tabs) {
        // Example: screens [A, B, B] and "B" give 1, the first match; "C" gives null, so callers
        // must check for null before unboxing. The screen must not be null, since equals is called
        // on it.
        for (int i = 0; i < tabs.size(); i++) {
            if (screen.equals(tabs.get(i).getScreen())) return i;
        }
        return null;
    }

    public void openOfflinePayment() {
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_OFFLINE_PAYMENT");
        DeeplinkHelper.openDeeplink(this, model, null);
    }

    public void markChatsSeen() {
    }

    public void updateToolbar() {
        invalidateOptionsMenu();
    }

    public void refreshHome() {
        // recreate rebuilds the activity, so onCreate and onPostCreate run again and the route and
        // tabs load afresh.
        recreate();
    }
}
