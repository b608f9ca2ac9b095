/*
 * The callbacks every screen offers its presenter. They cover toasts and errors by resource id or
 * message, loading indicators, login and logout steps, and a retry error carrying the Bundle and
 * type of the failed request. A few payment lead and fee settings results are also shared through
 * this base. getContext and getOrgId give presenters the screen's context and organisation id.
 */
package mvp;

import android.content.Context;
import android.os.Bundle;

import co.valmera.app.data.model.base.ErrorModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;

/**
 * What every MVP screen offers its presenter. BaseActivity and BaseFragment implement it.
 */
public interface MvpBaseView {
    void showToast(int resId);

    void showToast(String message);

    Context getContext();

    void onLoggedOut();

    void onLogoutComplete();

    void navigateToLogin();

    void showErrorRes(int resId);

    void onError(ErrorModel errorModel);

    void showError(ErrorModel errorModel);

    void showLoading();

    void hideLoading();

    int getOrgId();

    void showRetryError(Bundle bundle, String errorType, String appErrorType);

    void onDataLoaded();

    void showLeadCreated(CreateLeadResponse response);

    void onFeeSettingsUpdated();

    void showFeeSettings(FeeSettingsModel model);

    void dismissDialog();
}
