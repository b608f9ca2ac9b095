/*
 * On create it asks the presenter for the user details, the bottom tabs and a force-update check
 * with the org code and the installed version name. After that it only reacts to callbacks, each
 * filling one part of the screen: the welcome text, the toolbar title and menu, the tab row and
 * the sharing banner. The tab row is built in code, and the only tab that navigates is the one
 * whose screen is SCREEN_FEES, which opens fee management.
 */
package co.valmera.app.ui.tutor.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.tutor.feemanagement.FeeManagementActivity
import tutorhome.HomeMvpPresenter
import tutorhome.HomeView
import javax.inject.Inject

/**
 * The tutor's home: loads the user and org details, the bottom tabs and the force-update check.
 * Sign-up and onboarding open it for a tutor with a plain intent (see start).
 */
class HomeActivity : BaseActivity(), HomeView {
    @Inject
    lateinit var presenter: HomeMvpPresenter<HomeView>

    /**
     * These getters look the view up on every access and throw if the id is absent from the
     * layout.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
    private val tvAppSharing get() = findViewById<TextView>(R.id.tv_app_sharing)!!
    private val llBottomTabs get() = findViewById<LinearLayout>(R.id.ll_bottom_tabs)!!

    companion object {
        /** The tab that opens fee management. */
        const val SCREEN_FEES = "SCREEN_FEES"

        @JvmStatic
        fun createIntent(context: Context) = Intent(context, HomeActivity::class.java)

        @JvmStatic
        fun start(context: Context) = context.startActivity(createIntent(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_home)
        activityComponent.inject(this)
        presenter.attachView(this)
        presenter.fetchUserDetails()
        presenter.fetchBottomTabs()
        presenter.checkForceUpdate(ValmeraApplication.ORG_CODE, packageManager.getPackageInfo(packageName, 0).versionName)
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onRetry(bundle: Bundle?, errorType: String?) = presenter.retryApiCall(bundle, errorType)

    override fun showCategorySelection() {
        AlertDialog.Builder(this).setMessage(R.string.tutor_home_select_category).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun handleForceUpdate(forceUpdate: Int?) {
        // Only the value 1 blocks: the dialog cannot be dismissed and its OK closes the activity;
        // null or any other value does nothing.
        if (forceUpdate == 1) {
            AlertDialog.Builder(this).setMessage(R.string.tutor_home_update_required).setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> finish() }.show()
        }
    }

    override fun setupBottomTabs(tabs: ArrayList<BottomTabs>?, subscription: FixedModel?) {
        // Cleared first so a repeated call replaces the tabs instead of adding a second row; null
        // tabs leave the row empty.
        llBottomTabs.removeAllViews()
        tabs?.forEach { tab ->
            llBottomTabs.addView(TextView(this).apply {
                text = tab.name
                setPadding(24, 24, 24, 24)
                // Zero width with weight 1 splits the row evenly, e.g. four tabs get a quarter
                // each.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                if (tab.screen == SCREEN_FEES) setOnClickListener { FeeManagementActivity.start(this@HomeActivity) }
            })
        }
    }

    override fun setToolbarItems(toolbarItems: ArrayList<ToolbarItem>?) {
        // Cleared for the same reason, then each item becomes a menu entry titled with its name.
        toolbar.menu.clear()
        toolbarItems?.forEach { toolbar.menu.add(it.name) }
    }

    override fun onOrgDetailsFetched() {
        // The title is left as it was when the presenter has no organization details.
        presenter.getOrganizationDetails()?.let { toolbar.title = it.orgName }
    }

    override fun onUserDetailsFetched(userLoginDetails: UserLoginDetails) {
        findViewById<TextView>(R.id.tv_welcome)!!.text = getString(R.string.tutor_home_welcome, userLoginDetails.user.name)
    }

    override fun showAppSharing(appSharingData: AppSharingData) {
        tvAppSharing.text = appSharingData.title
        tvAppSharing.visibility = View.VISIBLE
    }
}
