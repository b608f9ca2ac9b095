/*
 * Hands every user-facing request of the MvpBaseView contract (toasts, errors, loading, logout,
 * retry, the organisation id) to the host BaseActivity, so a fragment screen uses its activity's
 * dialogs and state instead of its own. Data-specific callbacks do nothing by default, and screens
 * override only the ones they use. The view lifecycle is hooked twice: onViewCreated hands the
 * ready view to onViewReady, and onDestroyView releases any binding stored through setUnBinder.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import co.valmera.app.data.model.base.ErrorModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.di.ActivityComponent;
import mvp.MvpBaseView;

/**
 * The base of every fragment screen: what it shows goes through its BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements MvpBaseView {
    /**
     * requireActivity throws when the fragment is not attached, and the cast fails if the host is
     * not a BaseActivity, so every forwarding method below may run only while attached to one.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    public ActivityComponent getActivityComponent() {
        return getBaseActivity().getActivityComponent();
    }

    @Override
    public void showToast(int resId) {
        getBaseActivity().showToast(resId);
    }

    @Override
    public void showToast(String message) {
        getBaseActivity().showToast(message);
    }

    @Override
    public void onLoggedOut() {
        getBaseActivity().onLoggedOut();
    }

    @Override
    public void onLogoutComplete() {
        getBaseActivity().onLogoutComplete();
    }

    @Override
    public void navigateToLogin() {
        getBaseActivity().navigateToLogin();
    }

    @Override
    public void showErrorRes(int resId) {
        getBaseActivity().showErrorRes(resId);
    }

    @Override
    public void onError(ErrorModel errorModel) {
        getBaseActivity().onError(errorModel);
    }

    @Override
    public void showError(ErrorModel errorModel) {
        getBaseActivity().showError(errorModel);
    }

    @Override
    public void showLoading() {
        getBaseActivity().showLoading();
    }

    @Override
    public void hideLoading() {
        getBaseActivity().hideLoading();
    }

    @Override
    public int getOrgId() {
        return getBaseActivity().getOrgId();
    }

    @Override
    public void showRetryError(Bundle bundle, String errorType, String appErrorType) {
        getBaseActivity().showRetryError(bundle, errorType, appErrorType);
    }

    /**
     * Empty defaults: a screen overrides the ones its presenter calls.
     */
    @Override
    public void onDataLoaded() {
    }

    @Override
    public void showLeadCreated(CreateLeadResponse response) {
    }

    @Override
    public void onFeeSettingsUpdated() {
    }

    @Override
    public void showFeeSettings(FeeSettingsModel model) {
    }

    @Override
    public void dismissDialog() {
        getBaseActivity().dismissDialog();
    }

    // The home screen's tabs load their data once, when first shown
    private boolean loaded;

    /**
     * False until loadData runs; an override of loadData must call super or this stays false.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void loadData() {
        loaded = true;
    }

    private Unbinder unBinder;

    public void setUnBinder(Unbinder unBinder) {
        this.unBinder = unBinder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
    }

    /** The fragment's view is there: a screen starts its work here. */
    public void onViewReady(View view) {
    }

    @Override
    public void onDestroyView() {
        // The binding is released before super and the field is cleared, so a later onDestroyView
        // with no new setUnBinder does nothing.
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
        super.onDestroyView();
    }

    /** A touch outside a text field hides the keyboard, in the given view and all it holds. */
    public void setupUi(View view) {
        // Text fields get no listener, so touching them still opens the keyboard; any touch
        // listener a view already had is replaced. The listener returns false, so the touch is not
        // consumed and still reaches the view.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                getBaseActivity().hideKeyboard();
                return false;
            });
        }
        // Walks down nested groups: for a layout holding a form with two fields, the layout, the
        // form and every child that is not a text field get the listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUi(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Called by a fragment that shows its own progress instead of the screen's. */
    public void onLoadingShown() {
    }

    public void onLoadingHidden() {
    }

    public void showMessage(String message) {
        getBaseActivity().showMessage(message);
    }
}
