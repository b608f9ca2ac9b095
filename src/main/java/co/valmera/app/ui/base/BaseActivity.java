/*
 * Base for every screen. It creates the screen's ActivityComponent on first use and builds view
 * models through it. It shows toasts, a reusable progress dialog and a retry dialog, and it
 * listens to the app event bus only while resumed, turning each UiAction into one of these. It
 * also tracks one pending permission request, reports its outcome, and clears the task when it
 * sends the user to login.
 */
package co.valmera.app.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.ErrorModel;
import co.valmera.app.ui.base.BaseViewModel.Companion.UiAction;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.di.ActivityComponent;
import co.valmera.app.di.ViewModelFactory;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.utils.AppConstants;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import mvp.MvpBaseView;
import utils.PermissionUseCase;

/**
 * The base of every screen: its wiring, messages, progress, the retry dialog, the view models'
 * UiAction events and the way to login after a logout.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpBaseView {
    private ActivityComponent activityComponent;
    private AlertDialog progressDialog;
    private Disposable uiActions;

    public ActivityComponent getActivityComponent() {
        // Created once per activity instance, on first use, so all injections and view models of
        // this screen share one component.
        if (activityComponent == null) {
            activityComponent = new ActivityComponent(((ValmeraApplication) getApplication()).getAppComponent(), this);
        }
        return activityComponent;
    }

    /** A launcher start of a task that already runs the app only brings that task forward. */
    protected boolean shouldAbortLaunch() {
        Intent intent = getIntent();
        // All three must hold: the activity is not the root of its task, the intent has the
        // launcher category, and the action is MAIN; any other start goes ahead.
        if (!isTaskRoot() && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
            return true;
        }
        return false;
    }

    /** While the screen is in front it acts on the view models' UiAction events. */
    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing in onResume and disposing in onPause ties event handling to the screen in
        // front and gives each subscription exactly one dispose.
        uiActions = ((ValmeraApplication) getApplication()).getEventBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUiAction);
    }

    @Override
    protected void onPause() {
        if (uiActions != null) uiActions.dispose();
        super.onPause();
    }

    protected void onUiAction(Object action) {
        // Unknown actions and a ShowMessage with a null message do nothing, and only the first
        // matching type is handled.
        if (action instanceof UiAction.ShowError) {
            showToast(((UiAction.ShowError) action).getMessage());
        } else if (action instanceof UiAction.ShowMessage && ((UiAction.ShowMessage) action).getMessage() != null) {
            showToast(((UiAction.ShowMessage) action).getMessage());
        } else if (action instanceof UiAction.ShowConflict) {
            showToast(((UiAction.ShowConflict) action).getConflictMessage());
        } else if (action instanceof UiAction.ShowApiError) {
            UiAction.ShowApiError error = (UiAction.ShowApiError) action;
            // The tag becomes the retry's errorType, and the message chooses the dialog text in
            // showRetryError.
            showRetryError(error.getBundle(), error.getTag(), error.getMessage());
        } else if (action instanceof UiAction.ShowProgress) {
            if (((UiAction.ShowProgress) action).getLoading()) showLoading(); else hideLoading();
        } else if (action instanceof UiAction.ShowLogin) {
            navigateToLogin();
        }
    }

    public ActivityComponent activityComponent() {
        return getActivityComponent();
    }

    public ViewModelFactory getViewModelFactory() {
        // Each call makes a new factory over the same component.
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
        // A null model, or a model without a message, falls back to the some_error text.
        if (errorModel != null && errorModel.getMessage() != null) {
            showToast(errorModel.getMessage());
        } else {
            showToast(R.string.some_error);
        }
    }

    @Override
    public void showLoading() {
        // One dialog per screen, built on first use and then reused; it can't be cancelled, so
        // only hideLoading closes it.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this).setView(new ProgressBar(this)).setCancelable(false).create();
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading was never called.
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
        // UPDATE_MODE picks update_mode_error, INTERRUPTION picks interruption_error, and any
        // other value, null included, picks some_error.
        int message = AppConstants.AppErrorType.UPDATE_MODE.getValue().equals(appErrorType) ? R.string.update_mode_error
                : AppConstants.AppErrorType.INTERRUPTION.getValue().equals(appErrorType) ? R.string.interruption_error
                : R.string.some_error;
        // Each call shows a new dialog; Cancel only closes it and doesn't call onRetry.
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

    /** After a logout the screen leaves for the login landing. */
    @Override
    public void onLogoutComplete() {
        navigateToLogin();
    }

    @Override
    public void navigateToLogin() {
        // NEW_TASK with CLEAR_TASK removes every screen of the task before login opens, so Back
        // can't return to them.
        startActivity(new Intent(this, LoginLandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public int getOrgId() {
        // The org id comes from DeviceInfo as a string; a value that isn't a whole number makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(config.DeviceInfo.getOrgId());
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
        // Dismissing here hides only the progress dialog.
        hideLoading();
    }

    // The view model factory and runtime permissions
    private PermissionUseCase pendingPermission;

    public ViewModelProvider.Factory getVmFactory() {
        return getViewModelFactory();
    }

    public boolean hasPermission(String permission) {
        // Checks the current grant without asking the user.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the use case's permissions; the answer comes back through onPermissionResult. */
    public void askForPermissions(PermissionUseCase useCase) {
        // Only one request is tracked, so a second ask before the answer arrives replaces the
        // first use case.
        pendingPermission = useCase;
        String[] names = new String[useCase.getPermissions().length];
        // Each permission is passed on as its toString value.
        for (int i = 0; i < names.length; i++) names[i] = useCase.getPermissions()[i].toString();
        ActivityCompat.requestPermissions(this, names, useCase.getRequestCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUseCase useCase = pendingPermission;
        // Answers that carry another request code, or that arrive with nothing pending, are
        // ignored.
        if (useCase == null || useCase.getRequestCode() != requestCode) return;
        // Cleared before the callback, so a use case that asks again from onPermissionResult stays
        // pending.
        pendingPermission = null;
        // Granted only if there is at least one result and every result is granted. An empty
        // array, as on an interrupted request, counts as denied, and [GRANTED, DENIED] gives
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        // The outcome is stored on the use case before onPermissionResult reads it.
        useCase.setGranted(granted);
        onPermissionResult(useCase);
    }

    public void onPermissionResult(PermissionUseCase useCase) {
    }

    public boolean isProgressShowing() {
        // False before the first showLoading.
        return progressDialog != null && progressDialog.isShowing();
    }

    public ViewModelFactory getFactory() {
        return getViewModelFactory();
    }

    public void showToastMessage(String message) {
        showToast(message);
    }

    public void onError(String message) {
        // A null message falls back to the some_error text.
        showToast(message != null ? message : getString(R.string.some_error));
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showError(int resId) {
        showToast(resId);
    }

    // A long toast when asked
    public void showToast(String message, boolean isLong) {
        // isLong picks LENGTH_LONG instead of the usual LENGTH_SHORT.
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
