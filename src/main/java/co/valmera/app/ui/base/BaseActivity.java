package co.valmera.app.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.ErrorModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.di.ActivityComponent;
import co.valmera.app.di.ViewModelFactory;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.utils.AppConstants;
import mvp.MvpBaseView;

/**
 * The base of every screen: its wiring, messages, progress, the retry dialog and the way to
 * login after a logout.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpBaseView {
    private ActivityComponent activityComponent;
    private AlertDialog progressDialog;

    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            activityComponent = new ActivityComponent(((ValmeraApplication) getApplication()).getAppComponent(), this);
        }
        return activityComponent;
    }

    public ActivityComponent activityComponent() {
        return getActivityComponent();
    }

    public ViewModelFactory getViewModelFactory() {
        return new ViewModelFactory(getActivityComponent());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showErrorRes(int resId) {
        showToast(resId);
    }

    @Override
    public void onError(ErrorModel errorModel) {
        showError(errorModel);
    }

    @Override
    public void showError(ErrorModel errorModel) {
        if (errorModel != null && errorModel.getMessage() != null) {
            showToast(errorModel.getMessage());
        } else {
            showToast(R.string.some_error);
        }
    }

    @Override
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).setView(new ProgressBar(this)).setCancelable(false).create();
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The retry dialog: its message follows the kind of failure; Retry hands the failed call back
     * through onRetry.
     */
    @Override
    public void showRetryError(Bundle bundle, String errorType, String appErrorType) {
        int message = AppConstants.AppErrorType.UPDATE_MODE.getValue().equals(appErrorType) ? R.string.update_mode_error
                : AppConstants.AppErrorType.INTERRUPTION.getValue().equals(appErrorType) ? R.string.interruption_error
                : R.string.some_error;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.retry, (dialog, which) -> onRetry(bundle, errorType))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Screens whose calls can be retried replay the call named by errorType. */
    protected void onRetry(Bundle bundle, String errorType) {
    }

    @Override
    public void onLoggedOut() {
    }

    @Override
    public void onLogoutComplete() {
    }

    @Override
    public void navigateToLogin() {
        startActivity(new Intent(this, LoginLandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public int getOrgId() {
        return Integer.parseInt(appinfo.DeviceInfo.getOrgId());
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
        hideLoading();
    }

    // Coupons: CouponCreateDiscountType, CreateCoupon; create class: CreateClassActivity
    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showError(int resId) {
        showToast(resId);
    }
}
