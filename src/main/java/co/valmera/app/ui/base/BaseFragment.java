package co.valmera.app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import co.valmera.app.data.model.base.ErrorModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.di.ActivityComponent;
import mvp.MvpBaseView;

/**
 * The base of every fragment screen: what it shows goes through its BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements MvpBaseView {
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

    // student home: the home screen's tabs load their data once, when first shown
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void loadData() {
        loaded = true;
    }
}
