package co.valmera.app.ui.tutor.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import co.valmera.app.ui.tutor.feemanagement.FeeManagementActivity;
import tutorhome.HomeMvpPresenter;
import tutorhome.HomeView;

/**
 * The tutor's home: loads the user and org details, the bottom tabs and the force-update check.
 * Sign-up and onboarding open it for a tutor with a plain intent (see start).
 */
public class HomeActivity extends BaseActivity implements HomeView {
    /** The tab that opens fee management. */
    static final String SCREEN_FEES = "SCREEN_FEES";

    @Inject
    HomeMvpPresenter<HomeView> presenter;

    private Toolbar toolbar;
    private TextView tvWelcome;
    private TextView tvAppSharing;
    private LinearLayout llBottomTabs;

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_home);
        toolbar = findViewById(R.id.toolbar);
        tvWelcome = findViewById(R.id.tv_welcome);
        tvAppSharing = findViewById(R.id.tv_app_sharing);
        llBottomTabs = findViewById(R.id.ll_bottom_tabs);
        getActivityComponent().inject(this);
        presenter.attachView(this);
        presenter.fetchUserDetails();
        presenter.fetchBottomTabs();
        presenter.checkForceUpdate(ValmeraApplication.ORG_CODE, versionName());
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    @Override
    protected void onRetry(Bundle bundle, String errorType) {
        presenter.retryApiCall(bundle, errorType);
    }

    @Override
    public void showCategorySelection() {
        new AlertDialog.Builder(this).setMessage(R.string.tutor_home_select_category)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void handleForceUpdate(Integer forceUpdate) {
        if (forceUpdate != null && forceUpdate == 1) {
            new AlertDialog.Builder(this).setMessage(R.string.tutor_home_update_required)
                    .setCancelable(false).setPositiveButton(android.R.string.ok, (d, w) -> finish()).show();
        }
    }

    @Override
    public void setupBottomTabs(ArrayList<BottomTabs> tabs, FixedModel subscription) {
        llBottomTabs.removeAllViews();
        if (tabs == null) return;
        for (BottomTabs tab : tabs) {
            TextView tabView = new TextView(this);
            tabView.setText(tab.getName());
            tabView.setPadding(24, 24, 24, 24);
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (SCREEN_FEES.equals(tab.getScreen())) {
                tabView.setOnClickListener(v -> FeeManagementActivity.start(this));
            }
            llBottomTabs.addView(tabView);
        }
    }

    @Override
    public void setToolbarItems(ArrayList<ToolbarItem> toolbarItems) {
        toolbar.getMenu().clear();
        if (toolbarItems == null) return;
        for (ToolbarItem item : toolbarItems) {
            toolbar.getMenu().add(item.getName());
        }
    }

    @Override
    public void onOrgDetailsFetched() {
        OrganizationDetails organizationDetails = presenter.getOrganizationDetails();
        if (organizationDetails != null) toolbar.setTitle(organizationDetails.getOrgName());
    }

    @Override
    public void onUserDetailsFetched(UserLoginDetails userLoginDetails) {
        tvWelcome.setText(getString(R.string.tutor_home_welcome, userLoginDetails.getUser().getName()));
    }

    @Override
    public void showAppSharing(AppSharingData appSharingData) {
        tvAppSharing.setText(appSharingData.getTitle());
        tvAppSharing.setVisibility(View.VISIBLE);
    }
}
