/*
 * Runs the student home screen: a ViewPager of tab fragments driven by a bottom navigation bar
 * built from server tab definitions, plus a sticky course card and an in-app checkout flow.
 * onCreate binds the views and creates the view model, then subscribes to many view-model LiveData
 * streams. Each stream goes to a handler that shows or hides a progress indicator and reacts to
 * LOADING, SUCCESS or ERROR. Checkout is a chain: onCheckoutDeeplink may apply a coupon, then
 * payment gateways are fetched, then placeOrder creates a cart, and the cart result either opens a
 * deeplink or launches a payment activity whose result becomes a webview deeplink. The fields
 * recentCourseInfo, redemptionId, paymentParamThree, paymentParamFive, pendingDeeplink,
 * checkoutDeeplink and dataCart carry state between those steps. Tab navigation relies on each
 * menu item id equalling its tab index, and on pendingScreen, which intent or notification
 * handling sets before the tabs are built.
 */
package co.valmera.app.ui.student.home

import adapters.HomePagerAdapter
import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import appshare.AppSharingListener
import attendance.BatchAttendanceFragment
import co.valmera.app.ui.base.BaseFragment
import base.Resource
import base.ResourceError
import batches.BatchesFragment
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.InAppRoadblockResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.dynamiccards.revampModels.RecentCourseInfoCardModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.ui.base.BaseHomeActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.appSharability.data.AnalyticsEventData
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.chatV2.FeedbackActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.Gson
import databinding.StudentHomeBinding
import dialoglisteners.EditTextDialogListener
import dialogs.EditTextDialog
import dialogs.FullScreenDialog
import dynamiccards.CheckoutListener
import dynamiccards.DynamicCardsFragment
import dynamiccards.DynamicCardsListener
import events.PaymentResultEvent
import co.valmera.app.utils.PlayerAction
import extensions.hasText
import extensions.isGreaterThan
import extensions.isNotNull
import extensions.isOne
import extensions.toVisibility
import feed.FeedFragment
import funnel.FunnelEvent
import helpers.AppUtils
import helpers.DeeplinkHelper
import helpers.Logger
import com.bumptech.glide.request.target.SimpleTarget
import notifications.NotificationsFragment
import org.json.JSONObject
import payment.PaymentMethodBottomSheet
import placeholder.PlaceholderFragment
import profile.ProfileFragment
import rebus.permissionutils.PermissionEnum
import reports.ReportsFragment
import sharing.AppSharingDialog
import state.ViewState
import store.StoreFragment
import storefront.StoreFrontFragment
import timetable.TimetableFragment
import tracking.EventTracker
import viewmodels.StudentHomeViewModel
import java.net.HttpURLConnection
import java.util.Locale

/**
 * Implements the callback interfaces of its tab fragments, the sharing dialog, the dynamic cards
 * and the payment-method sheet, so those components call back into this activity instead of
 * holding their own navigation or checkout logic.
 */
class StudentHomeActivity : BaseHomeActivity(), BatchesFragment.Listener, TimetableFragment.Listener,
    ChatsListFragment.Listener, FeedFragment.Listener, NotificationsFragment.Listener,
    ProfileFragment.Listener, AppSharingListener, DynamicCardsListener, CheckoutListener {

    companion object {}

    /**
     * Assigned in onCreate before any other use; getViewBinding hands this same instance to the
     * base class.
     */
    lateinit var binding: StudentHomeBinding
    /**
     * Assigned in setupViewModel during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    lateinit var studentHomeViewModel: StudentHomeViewModel
    /**
     * True only between showCard and a dismissal, a load error or a successful payment;
     * onPageSelected reads it to bring the card back when leaving the batches tab, which always
     * hides it.
     */
    private var cardVisible = false
    /**
     * Filled from notification payloads in handleNotificationIntent and handed to BatchesFragment
     * when setupTabs creates it.
     */
    private var batchCode: String? = null
    /**
     * Screen name to jump to once tabs exist; navigateOnTabList matches it case-insensitively
     * against tab screens, and a non-null value makes setupBottomNavigation navigate.
     */
    private var pendingScreen: String? = null
    private var chatMessage: DbMessage? = null
    /**
     * The tab list after the five-tab cap in showTabs; entry i matches pager page i and menu item
     * id i, which the navigation code depends on.
     */
    private var bottomTabs: ArrayList<BottomTabs>? = null
    /**
     * Index of the last selected page; onPageSelected reads it before overwriting so it can reset
     * the previous tab's icon.
     */
    private var selectedTabIndex = 0
    /**
     * Parsed from the JSON in a deeplink's paramFour by showCard or onCheckoutDeeplink; supplies
     * course list, amount and coupon data to cart creation, the payment page and card analytics.
     */
    private var recentCourseInfo: RecentCourseInfoCardModel? = null
    /**
     * Set from a successful coupon application; if a coupon code exists but this is still empty,
     * handleGatewaysPayload abandons checkout.
     */
    private var redemptionId: String? = null
    /**
     * Taken from the checkout deeplink; applyPendingCoupon sends it to updateCouponStatus when a
     * coupon is involved.
     */
    private var paymentParamFive: String? = null
    /**
     * Taken from the checkout deeplink and passed to createCart as its paymentId.
     */
    private var paymentParamThree: String? = null
    /**
     * Fallback deeplink opened by openPendingDeeplink whenever checkout cannot continue.
     */
    private var pendingDeeplink: DeeplinkModel? = null
    /**
     * The PAYMENT_CHECKOUT deeplink, kept so gateways can be fetched after the coupon call
     * returns.
     */
    private var checkoutDeeplink: DeeplinkModel? = null
    /**
     * Latest cart from createCart; the payment result handler builds its success and error URLs
     * from it.
     */
    private var dataCart: DataCart? = null
    /**
     * Starts as "default" and stays so unless readIntentExtras finds a non-empty
     * LAST_FUNNEL_ACTION extra; sent with the store funnel event.
     */
    private var lastFunnelAction: String? = "default"

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; result codes other than OK and CANCELED are ignored.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val deeplinkModel = DeeplinkModel()
        // Both outcomes open the same course overview webview screen and differ only in the URL
        // placed in paramOne.
        deeplinkModel.screen = "COURSE_OVERVIEW_WEBVIEW"
        // On success the payment id is appended with '&', so completeUrl must already carry a
        // query string: completeUrl "X?o=1" with id "p1" becomes "X?o=1&gatewayPaymentId=p1"; a
        // PaymentResultEvent goes on the app event bus first on both branches.
        if (result.resultCode == RESULT_OK) {
            (getContext()?.applicationContext as? ValmeraApplication)
                ?.eventBus?.send(PaymentResultEvent())
            // A paid course no longer needs its buy-now card, so it is hidden and cardVisible
            // cleared so tab switches do not bring it back.
            binding.layoutStickyCard.clStickyCard.visibility = View.GONE
            cardVisible = false
            val paymentId = result.data?.getStringExtra("PARAM_RAZORPAY_ID")
            deeplinkModel.paramOne = "${dataCart?.completeUrl}&gatewayPaymentId=$paymentId"
            DeeplinkHelper.openDeeplink(this, deeplinkModel, null)
        } else if (result.resultCode == RESULT_CANCELED) {
            (getContext()?.applicationContext as? ValmeraApplication)
                ?.eventBus?.send(PaymentResultEvent())
            // On cancel the cart's error URL is opened instead; it is null when no cart was
            // stored.
            deeplinkModel.paramOne = dataCart?.errorUrl
            DeeplinkHelper.openDeeplink(this, deeplinkModel, null)
        }
    }

    /**
     * Holds all per-tab side effects; setupBottomNavigation also calls onPageSelected directly
     * when the restored page is not the first.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        @SuppressLint("RestrictedApi")
        override fun onPageSelected(position: Int) {
            // Restores the unselected icon of the tab being left; this must run before
            // selectedTabIndex is overwritten on the next line, otherwise the new tab's icon would
            // be reset.
            bottomTabs?.let { loadTabIcon(it[selectedTabIndex].imageUrl, selectedTabIndex) }
            selectedTabIndex = position
            refreshPages()
            updateToolbar()

            // The cast assumes every pager page is a BaseFragment.
            val fragment = (pagerAdapter.getItem(position) as BaseFragment)
            // Every page except DynamicCardsFragment sends a pause action on the event bus when it
            // becomes selected.
            if (fragment !is DynamicCardsFragment) (getContext()?.applicationContext as? ValmeraApplication)
                ?.eventBus?.send(PlayerAction(AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null))

            // Handle tab icons
            setTabBadgeVisible(selectedTabIndex, false)

            // Handle card
            binding.layoutStickyCard.clStickyCard.visibility =
                (cardVisible && fragment !is BatchesFragment).toVisibility()

            // Handle chat count and labels
            if (fragment is BatchesFragment) {
                // A batchFabFlag that isOne hides the floating button on the batches tab; any
                // other value shows it, the same rule setupTabs applies on first build.
                if (studentHomeViewModel.dataManager.batchFabFlag.isOne()) {
                    binding.fab.hide()
                } else {
                    binding.fab.show()
                }
            } else if (fragment is ChatsListFragment) {
                // Selecting chats notifies the fragment, logs chat_icon_click with screen_name
                // "home", then calls markChatsSeen.
                fragment.onTabVisible()
                binding.fab.hide()
                val map = HashMap<String, Any>()
                map["screen_name"] = "home"
                Analytics.logEvent("chat_icon_click", map, this@StudentHomeActivity)
                markChatsSeen()
            } else if (fragment is ReportsFragment) {
                binding.fab.hide()
            } else if (fragment is DynamicCardsFragment) {
                binding.fab.hide()
            } else if (fragment is StoreFrontFragment) {
                binding.fab.hide()
            } else if (fragment is ProfileFragment) {
                binding.fab.hide()
            } else if (fragment is StoreFragment) {
                binding.fab.hide()
            }

            // Loads data lazily, once per fragment, and only when it is attached, so revisiting a
            // tab does not refetch.
            if (!fragment.isLoaded() && fragment.isAdded) fragment.loadData()
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun getHomeViewModel(): StudentHomeViewModel {
        return studentHomeViewModel
    }

    override fun getViewBinding(): StudentHomeBinding {
        return binding
    }

    /**
     * Order matters: the binding must exist before the view model and views are set up, and
     * observers are added after fetchInitialData, which works because LiveData delivers its latest
     * value to a new observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StudentHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViewModel()
        initViews()
        studentHomeViewModel.fetchInitialData()
        readIntentExtras()
        observeViewModel()
        // A caller can ask this screen to start a chat with a tutor right away through the
        // IS_CHAT_WITH_TUTOR_FLOW extra.
        if (intent.getBooleanExtra("IS_CHAT_WITH_TUTOR_FLOW", false)) {
            getHomeViewModel().startChatWithTutor()
        }
        // App-sharing data is fetched only when the application object flags sharing as pending.
        if ((application as ValmeraApplication).isAppSharingPending) {
            getHomeViewModel().fetchAppSharingData()
        }
    }

    fun setupViewModel() {
        studentHomeViewModel = ViewModelProvider(this, viewModelFactory)[StudentHomeViewModel::class.java]
        activityComponent.inject(this)
    }

    /**
     * Retry requests from error views are forwarded unchanged to the view model's handleAction.
     */
    override fun onRetry(bundle: Bundle?, errorType: String?) = studentHomeViewModel.handleAction(bundle, errorType)

    fun observeViewModel() {
        studentHomeViewModel.bottomTabsLiveData.observe(this) {
            observeTabs(it)
        }

        studentHomeViewModel.roadblockLiveData.observe(this) {
            showInAppRoadblock(it)
        }

        studentHomeViewModel.chatDeeplinkLiveData.observe(this) {
            onChatDeeplinkState(it)
        }

        studentHomeViewModel.categoryLiveData.observe(this) {
            onBooleanState(it)
        }

        studentHomeViewModel.toolbarItemsLiveData.observe(this) {
            onToolbarItemsState(it)
        }

        studentHomeViewModel.appSharingLiveData.observe(this) {
            onAppSharingState(it)
        }

        studentHomeViewModel.batchCodeLiveData.observe(this) {
            handleBatchCodeResult(it)
        }

        studentHomeViewModel.feedbackLiveData.observe(this) {
            onFeedbackState(it)
        }

        // The sticky card is requested before its observer is attached; the LiveData keeps the
        // latest value, so the result still reaches onCardState.
        studentHomeViewModel.fetchStickyCard()
        cardVisible = false
        studentHomeViewModel.stickyCardLiveData.observe(this) {
            onCardState(it)
        }

        studentHomeViewModel.stickyCardDismissLiveData.observe(this) {
            onMessageState(it)
        }

        studentHomeViewModel.couponLiveData.observe(this) {
            onCouponApplied(it)
        }

        studentHomeViewModel.gatewaysLiveData.observe(this) {
            onGatewaysLoaded(it)
        }

        studentHomeViewModel.couponStatusLiveData.observe(this) {
            onCartHandled(it)
        }

        studentHomeViewModel.cartLiveData.observe(this) {
            onCartResult(it)
        }
    }

    /**
     * Status 0 opens the batch from the intent extras; any other value falls back to the home tab,
     * so "0" from the batch-code call leads to openBatchDetails.
     */
    fun navigateOnBatchResult(status: Int) {
        if (status == 0) {
            openBatchDetails()
        } else {
            pendingScreen = "SCREEN_HOME"
            navigateToTabs()
        }
    }

    /**
     * Hides the progress dialog even when the response or its tab list is null; more than five
     * tabs are cut to the first five, so seven tabs keep indices 0 to 4.
     */
    fun showTabs(bottomTabsResponse: BottomTabsResponse?) {
        hideProgressDialog()

        bottomTabsResponse?.data?.tabs?.let { tabs ->

            val isTabSizeExceeded = tabs.size isGreaterThan 5
            if (isTabSizeExceeded) {
                val filterTabs = ArrayList(tabs.subList(0, 5))
                setupTabs(filterTabs, bottomTabsResponse.data?.subscription)
            } else {
                setupTabs(tabs, bottomTabsResponse.data?.subscription)
            }
        }
    }

    /**
     * Reads the batch target from the intent; a missing or empty tab name becomes "OVERVIEW", and
     * nothing opens without a batch code.
     */
    fun openBatchDetails() {

        val batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        var tabName = intent.getStringExtra("PARAM_BATCH_TAB_NAME")
        val videoId = intent.getStringExtra("PARAM_VIDEO_ID")

        if (tabName.isNullOrEmpty()) tabName = "OVERVIEW"

        if (batchCode.hasText()) {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "SCREEN_BATCH_DETAILS"
            deeplinkModel.paramOne = batchCode
            deeplinkModel.paramTwo = tabName
            deeplinkModel.paramThree = videoId
            DeeplinkHelper.openDeeplink(this, deeplinkModel, null)
        }
    }

    /**
     * Shared fallback for every checkout path that stops early: the coupon status is updated
     * first, then the stored deeplink opens if present.
     */
    fun openPendingDeeplink() {
        applyPendingCoupon()
        pendingDeeplink?.let {
            DeeplinkHelper.openDeeplink(this, it, null)
        }
    }

    override fun onRefreshRequested() {
        refreshHome()
    }

    /**
     * Shows the progress dialog only if one is not already up, so repeated LOADING states do not
     * stack dialogs.
     */
    private fun observeTabs(state: Resource) {
        when (state.status) {
            ResourceStatus.LOADING -> if (!isProgressShowing()) showProgressDialog()

            ResourceStatus.SUCCESS -> showTabs(state.data as BottomTabsResponse?)

            ResourceStatus.ERROR -> hideProgressDialog()

            else -> {}
        }
    }

    private fun onFeedbackState(state: Resource) {
        if (state.status == ResourceStatus.SUCCESS) {
            showFeedbackIfPending()
        }
    }

    /**
     * The pending flag is cleared before launching, so the feedback screen opens at most once per
     * flag set.
     */
    fun showFeedbackIfPending() {
        if ((application as ValmeraApplication).isFeedbackPending) {
            (application as ValmeraApplication).isFeedbackPending = false
            val intent = Intent(getContext(), FeedbackActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * A success first hides any old card and only shows a new one when the response carries data;
     * an error hides the card too.
     */
    private fun onCardState(state: Resource) {
        when (state.status) {
            ResourceStatus.SUCCESS -> {
                binding.layoutStickyCard.clStickyCard.visibility = View.GONE
                cardVisible = false
                if ((state.data as DynamicCardCommonResponseModel?)?.data != null) {
                    showCard((state.data as DynamicCardCommonResponseModel).data)
                }
            }

            ResourceStatus.ERROR -> {
                binding.layoutStickyCard.clStickyCard.visibility = View.GONE
                cardVisible = false
            }

            else -> {}
        }
    }

    /**
     * A successful dismissal clears cardVisible and hides the card, showing the server message as
     * a toast when it has text.
     */
    private fun onMessageState(state: Resource) {
        if (state.status == ResourceStatus.SUCCESS) {
            cardVisible = false
            if ((state.data as BaseResponseModel?)?.message.hasText()) {
                (state.data as BaseResponseModel?)?.message?.let { showToast(it) }
            }
            binding.layoutStickyCard.clStickyCard.visibility = View.GONE
        }
    }

    /**
     * On success with an errors list the first error message is shown and checkout falls back to
     * the pending deeplink; with no errors the redemption id is stored and gateways are fetched
     * using the saved checkoutDeeplink.
     */
    private fun onCouponApplied(state: Resource) {
        when (state.status) {
            ResourceStatus.LOADING -> if (!isProgressShowing()) showProgressDialog()

            ResourceStatus.SUCCESS -> {
                hideProgressDialog()
                // Unit when the response carried errors, null otherwise
                val result =
                    (state.data as CourseCouponApplyModel?)?.errors?.let {
                        if (it[0].errorMessage.hasText()) it[0].errorMessage?.let { message -> showToast(message) }
                        openPendingDeeplink()
                    }
                // Null here means the response had no errors list, which is the only case that
                // continues checkout.
                if (result == null) {
                    redemptionId = (state.data as CourseCouponApplyModel?)?.data?.redemptionId
                    studentHomeViewModel.fetchPaymentGateways(checkoutDeeplink)
                }
            }

            ResourceStatus.ERROR -> {
                hideProgressDialog()
                openPendingDeeplink()
                // The toast appears only when the error is a ResourceError that carries an
                // exception; otherwise the fallback deeplink opens silently.
                if (state.error is ResourceError && (state.error as ResourceError).exception != null) {
                    showToast((state.error as ResourceError).exception.errorMessage)
                }
            }

            else -> {}
        }
    }

    /**
     * Gateway results feed handleGatewaysPayload; an error aborts checkout through
     * openPendingDeeplink.
     */
    private fun onGatewaysLoaded(state: Resource) {
        when (state.status) {
            ResourceStatus.LOADING -> if (!isProgressShowing()) showProgressDialog()

            ResourceStatus.SUCCESS -> {
                hideProgressDialog()
                handleGatewaysPayload(state.data as GatewaysPayloadData?)
            }

            ResourceStatus.ERROR -> {
                hideProgressDialog()
                openPendingDeeplink()
                if (state.error is ResourceError && (state.error as ResourceError).exception != null) {
                    showToast((state.error as ResourceError).exception.errorMessage)
                }
            }

            else -> {}
        }
    }

    /**
     * Handles the result of updateCouponStatus; it only hides the progress dialog and reports
     * errors, with no LOADING branch.
     */
    private fun onCartHandled(state: Resource) {
        when (state.status) {
            ResourceStatus.SUCCESS -> hideProgressDialog()

            ResourceStatus.ERROR -> {
                hideProgressDialog()
                if (state.error is ResourceError && (state.error as ResourceError).exception != null) {
                    showToast((state.error as ResourceError).exception.errorMessage)
                }
            }

            else -> {}
        }
    }

    /**
     * Stores the cart, then dispatches on gatewayCode: the first listed gateway code and any
     * unknown code launch the in-app payment page, while the other two open the cart's deeplink
     * with the user's type.
     */
    private fun onCartResult(state: Resource) {
        when (state.status) {
            ResourceStatus.LOADING -> if (!isProgressShowing()) showProgressDialog()

            ResourceStatus.SUCCESS -> {
                hideProgressDialog()
                // Saved before dispatch because the activity result handler later reads
                // completeUrl and errorUrl from this field.
                dataCart = state.data as DataCart?
                applyPendingCoupon()
                when (dataCart?.gatewayCode) {
                    AppConstants.PaymentGateway.RAZORPAY.value -> openPaymentPage(dataCart)
                    AppConstants.PaymentGateway.TAZAPAY.value -> {
                        dataCart?.deepLink?.let {
                            DeeplinkHelper.openDeeplink(
                                this,
                                it,
                                studentHomeViewModel.userDetails.type
                            )
                        }
                    }

                    AppConstants.PaymentGateway.RAPIDPAY.value -> {
                        dataCart?.deepLink?.let {
                            DeeplinkHelper.openDeeplink(
                                this,
                                it,
                                studentHomeViewModel.userDetails.type
                            )
                        }
                    }

                    else -> openPaymentPage(dataCart)
                }
            }

            ResourceStatus.ERROR -> {
                hideProgressDialog()
                if (state.error is ResourceError && (state.error as ResourceError).exception != null) {
                    // A 400 response falls back to the pending deeplink without a toast; other
                    // failures show the message and update the coupon status.
                    if ((state.error as ResourceError).exception.code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        openPendingDeeplink()
                    } else {
                        showToast((state.error as ResourceError).exception.errorMessage)
                        applyPendingCoupon()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Skips roadblocks whose category id already has an entry in dataManager.shownRoadblocks and
     * tries to show only the first remaining one.
     */
    private fun showInAppRoadblock(state: Resource) {
        if (state.status == ResourceStatus.SUCCESS) {
            (state.data as InAppRoadblockResponseModel?)?.data?.let { roadblocks ->
                // Shows the first roadblock whose category has not been shown yet
                for (roadblock in roadblocks) {
                    if (!studentHomeViewModel.dataManager.shownRoadblocks.isEmpty() &&
                        studentHomeViewModel.dataManager.shownRoadblocks.containsKey(roadblock.roadblockCategoryId)
                    ) {
                        continue
                    }
                    // submit loads the creative as a bitmap without a view target; the dialog is
                    // created inside the listener once the bitmap is ready.
                    Glide.with(this).asBitmap().load(roadblock.creative).listener(object :
                        RequestListener<Bitmap> {

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning true ends handling of the failure here; since the loop has
                            // already stopped, no other roadblock is tried.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            FullScreenDialog.newInstance(
                                roadblock, resource, studentHomeViewModel.dataManager
                            ).show(supportFragmentManager, "FullScreenDialog")
                            return true
                        }
                    }).submit()
                    // Stops after the first unseen roadblock whether or not its image later loads.
                    break
                }
            }
        }
    }

    /**
     * The success payload is the chat identifier string, placed in paramFour of a CHAT_DETAILS
     * deeplink.
     */
    private fun onChatDeeplinkState(state: Resource) {
        when (state.status) {
            ResourceStatus.LOADING -> showLoading()

            ResourceStatus.SUCCESS -> {
                hideLoading()
                val deeplinkModel = DeeplinkModel()
                deeplinkModel.screen = "CHAT_DETAILS"
                deeplinkModel.paramFour = state.data as String?
                deeplinkModel.paramSource = "PARAM_IS_FROM_ON_APP_LINK"
                DeeplinkHelper.openDeeplink(this, deeplinkModel, null)
            }

            ResourceStatus.ERROR -> hideLoading()
            else -> {}
        }
    }

    override fun onNoOp() {
    }

    /**
     * Only a true value opens the category screen; false and null do nothing.
     */
    private fun onBooleanState(value: Boolean?) {
        if (value == true) {
            showCategoryIfNeeded()
        }
    }

    private fun onToolbarItemsState(state: ViewState<ArrayList<ToolbarItem>>) {
        if (state.isSuccess) {
            val toolbarItems = state.data
            showToolbarItems(toolbarItems)
        }
    }

    private fun onAppSharingState(state: ViewState<AppSharingData?>) {
        if (state.isSuccess) {
            showAppSharing(state.data)
        }
    }

    /**
     * Success data is a numeric string passed to navigateOnBatchResult; a non-numeric value makes
     * toInt throw NumberFormatException.
     */
    private fun handleBatchCodeResult(state: Resource) {
        when (state.status) {
            ResourceStatus.LOADING -> if (!isProgressShowing()) showProgressDialog()

            ResourceStatus.SUCCESS -> {
                hideProgressDialog()
                (state.data as String?)?.let { navigateOnBatchResult(it.toInt()) }
            }

            ResourceStatus.ERROR -> {
                hideProgressDialog()
                state.error?.let {
                    (it as ResourceError).exception?.let { error ->
                        when (error.code) {
                            // A 400 shows the server message and stays on the current screen.
                            HttpURLConnection.HTTP_BAD_REQUEST -> {
                                showErrorMessage(error.errorMessage)
                            }

                            // A 404 reopens the batch-code dialog, using the state's data as the
                            // dialog's error text.
                            HttpURLConnection.HTTP_NOT_FOUND -> {
                                (state.data as String?)?.let { batchCode -> showBatchCodeDialog(batchCode) }
                            }

                            else -> {
                                // Any other failure shows the message and sends the user to the
                                // home tab.
                                showErrorMessage(error.errorMessage)
                                pendingScreen = "SCREEN_HOME"
                                navigateToTabs()
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Compares the fragment on the current pager page, so it relies on page index matching adapter
     * order.
     */
    override fun isChatsTabSelected(): Boolean {
        return (pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment) is ChatsListFragment
    }

    /**
     * Stores the list as one JSON string under "packages" in the "blocked_packages" preferences,
     * replacing any earlier list; ["a","b"] is saved as the text ["a","b"], and apply writes
     * asynchronously.
     */
    override fun saveBlockedPackages(blockedPackages: ArrayList<String>) {
        val prefs = this.getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val packagesJson = Gson().toJson(blockedPackages)
        prefs.edit().putString("packages", packagesJson).apply()
    }

    override fun getBottomTabList() = bottomTabs

    /**
     * Forwarded only when the current page is ProfileFragment; otherwise the call is dropped.
     */
    override fun setBatchListLoading(isLoading: Boolean) {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (fragment is ProfileFragment) {
            fragment.setLoading(isLoading)
        }
    }

    /**
     * The new name reaches the profile only if it is the visible page.
     */
    override fun onProfileNameUpdated(name: String) {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (fragment is ProfileFragment) {
            fragment.updateName(name)
        }
    }

    /**
     * Refreshes only batches or chats pages; any exception is logged instead of crashing the
     * activity.
     */
    override fun refreshCurrentTab() {
        try {
            val map = HashMap<String, Any>()
            val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem)
            if (fragment is BatchesFragment) {
                map["fromScreen"] = "BATCHES"
                fragment.refresh()
            } else if (fragment is ChatsListFragment) {
                map["fromScreen"] = "CHAT"
                fragment.refresh()
            }
        } catch (exception: Exception) {
            AppUtils.logException(exception)
        }
    }

    override fun reloadStickyCard() {
        studentHomeViewModel.fetchStickyCard()
    }

    /**
     * Tabs passed in the intent as JSON are used directly, skipping the network fetch; a missing
     * reviewer flag is saved as -1 and a positive pendingLaunchCount is reset to 0.
     */
    override fun loadBottomTabs() {
        if (intent.hasExtra("PARAM_IS_HOME_TABS_RESPONSE")) {
            if (!isProgressShowing()) showProgressDialog()
            val response = Gson().fromJson(
                intent.getStringExtra("PARAM_IS_HOME_TABS_RESPONSE"),
                BottomTabsResponse::class.java
            )
            studentHomeViewModel.dataManager.saveReviewerStatus(response.data?.isReviewer ?: -1)
            showTabs(response)
            if (ValmeraApplication.pendingLaunchCount > 0) {
                ValmeraApplication.pendingLaunchCount = 0
            }
        } else {
            studentHomeViewModel.fetchBottomTabs()
        }
    }

    /**
     * Permission checks are delegated to the view model with the same varargs spread back out.
     */
    override fun checkPermissions(vararg permissions: String): Array<PermissionEnum> {
        return studentHomeViewModel.checkPermissions(*permissions)
    }

    /**
     * With a buy-now deeplink the card enters the checkout flow, keeping the card's own deeplink
     * as the fallback; without one the tap just opens that deeplink.
     */
    private fun onCardBuyNowClick(cardData: CardResponseModel, view: View) {
        val buyNowDeeplink = cardData.cta2?.deeplink
        if (buyNowDeeplink != null) {
            trackCardEvent("course_sticky_card_buy_now_click")
            onCheckoutDeeplink(cardData.cta?.deeplink, buyNowDeeplink)
        } else {
            cardData.cta?.deeplink?.let {
                trackCardEvent("course_overview_sticky_card")
                DeeplinkHelper.openDeeplink(this, it, null)
            }
        }
    }

    /**
     * A tap on the card body always opens its primary deeplink and logs
     * course_overview_sticky_card.
     */
    private fun onCardClick(cardData: CardResponseModel, view: View) {
        cardData.cta?.deeplink?.let {
            trackCardEvent("course_overview_sticky_card")
            DeeplinkHelper.openDeeplink(this, it, null)
        }
    }

    /**
     * Dismissal goes through the view model; the card hides only when stickyCardDismissLiveData
     * reports success.
     */
    private fun onCardCloseClick(view: View) {
        studentHomeViewModel.dismissStickyCard()
    }

    /**
     * Returns early without a card; course info is parsed from the buy-now deeplink's paramFour,
     * and a parse failure is only printed, so the card still shows with whatever info was there
     * before.
     */
    fun showCard(model: DynamicCardCommonDataModel?) {
        val card = model?.card ?: return
        try {
            recentCourseInfo =
                Gson().fromJson(card.cta2?.deeplink?.paramFour, RecentCourseInfoCardModel::class.java)
            // When the parsed info has no course name, the card title is used so analytics and the
            // payment page still get a name.
            if (recentCourseInfo?.courseName.isNullOrEmpty()) {
                recentCourseInfo?.courseName = card.title
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        cardVisible = true
        binding.layoutStickyCard.clStickyCard.visibility = View.VISIBLE
        binding.layoutStickyCard.clStickyCard.alpha = 0.97f
        // Passes the model's background colour with "#E5E5E5" as the fallback argument.
        ViewUtils.setBackgroundColor(binding.layoutStickyCard.clStickyCard, model.bgColor, "#E5E5E5")
        binding.layoutStickyCard.tvTitle.text = card.title
        ViewUtils.setTextColor(
            binding.layoutStickyCard.tvTitle,
            card.titleColor,
            ViewUtils.getColor(this, co.valmera.app.R.color.white)
        )
        ViewUtils.loadImage(
            binding.layoutStickyCard.ivCourse,
            card.imageUrl,
            co.valmera.app.R.drawable.course_placeholder
        )
        card.emblem1?.let { emblem ->
            binding.layoutStickyCard.tvEmblem.text = emblem.text
            ViewUtils.setTextColor(
                binding.layoutStickyCard.tvEmblem,
                emblem.color,
                ViewUtils.getColor(this, co.valmera.app.R.color.color_3C4852)
            )
        }
        // Button visibility follows cta, while its label, colours and click handling come from
        // cta2.
        binding.layoutStickyCard.tvBuyNow.visibility = (card.cta != null).toVisibility()
        card.cta2?.let { cta2 ->
            binding.layoutStickyCard.tvBuyNow.text = cta2.text
            ViewUtils.setTextColor(
                binding.layoutStickyCard.tvBuyNow,
                cta2.color,
                ViewUtils.getColor(this, co.valmera.app.R.color.white)
            )
            ViewUtils.setDrawableTint(
                AppUtils.getDrawable(co.valmera.app.R.drawable.shape_rectangle_filled_primary_r4, this),
                binding.layoutStickyCard.tvBuyNow,
                cta2.bgColor,
                ViewUtils.getColor(this, co.valmera.app.R.color.colorPrimary)
            )
        }
        // Listeners are rebound on each showCard so they always capture the latest card.
        binding.layoutStickyCard.tvBuyNow.setOnClickListener { onCardBuyNowClick(card, it) }
        binding.layoutStickyCard.clStickyCard.setOnClickListener { onCardClick(card, it) }
        binding.layoutStickyCard.ivClose.setOnClickListener { onCardCloseClick(it) }
    }

    /**
     * The payment-method sheet reports the chosen gateway and method, which go straight into cart
     * creation.
     */
    override fun onGatewayMethodSelected(methodModel: GatewayMethodModel) {
        placeOrder(methodModel.gatewayCode, methodModel.methodCode)
    }

    /**
     * Both deeplinks are stored for later steps; only a PAYMENT_CHECKOUT deeplink continues,
     * applying its coupon first when the parsed info has one, otherwise fetching gateways
     * directly.
     */
    override fun onCheckoutDeeplink(model: DeeplinkModel?, paymentDeeplink: DeeplinkModel?) {
        pendingDeeplink = model
        checkoutDeeplink = paymentDeeplink

        if (paymentDeeplink?.screen == "PAYMENT_CHECKOUT") {
            paymentParamFive = paymentDeeplink.paramFive
            paymentParamThree = paymentDeeplink.paramThree

            recentCourseInfo =
                Gson().fromJson(paymentDeeplink.paramFour, RecentCourseInfoCardModel::class.java)
            if (recentCourseInfo?.couponCode.hasText()) {
                studentHomeViewModel.applyCoupon(recentCourseInfo?.couponCode, recentCourseInfo?.courseStringArray)
            } else {
                studentHomeViewModel.fetchPaymentGateways(paymentDeeplink)
            }
        }
    }

    /**
     * Fills the payment activity's extras from recentCourseInfo and the cart and launches it
     * through activityResultLauncher so the result comes back there; a null course list or timeout
     * becomes the string "null" through toString.
     */
    fun openPaymentPage(cart: DataCart?) {
        val intent = Intent(this, CommonOnlinePayActivity::class.java)
            .putExtra("PARAM_AMOUNT", recentCourseInfo?.currentAmount)
            .putExtra("PARAM_ID", cart?.orderId)
            .putExtra("PARAM_ID_LABEL", "orderId")
            .putExtra(
                "PARAM_IS_COUPON_APPLIED",
                recentCourseInfo?.isCouponApplied
            )
            .putExtra("PARAM_COUPON_CODE", recentCourseInfo?.couponCode)
            .putExtra("PARAM_REDEMPTION_ID", redemptionId)
            .putExtra(
                "PARAM_COURSE_ID",
                recentCourseInfo?.courseList?.get(0).toString()
            )
            .putExtra(
                "PARAM_COURSE_NAME",
                recentCourseInfo?.courseName
            )
            .putExtra(
                "PARAM_GATEWAY_ORDER_ID",
                cart?.gatewayOrderId
            )
            .putExtra("PARAM_GATEWAY_KEY", cart?.gatewayKey)
            .putExtra("PARAM_GATEWAY_NOTES", cart?.gatewayNotes)
            .putExtra("PARAM_PREFILL_DATA", cart?.prefillData)
            .putExtra("PARAM_GATEWAY_CONFIG", cart?.gatewayConfig)
            .putExtra("PARAM_TIMEOUT", cart?.gatewayTimeout.toString())
        activityResultLauncher.launch(intent)
    }

    /**
     * A coupon code without a redemption id means the coupon step did not redeem, so checkout
     * falls back; otherwise a showModal that isOne opens the method sheet, which later calls
     * onGatewayMethodSelected, and any other value orders with the default gateway and no method.
     */
    fun handleGatewaysPayload(data: GatewaysPayloadData?) {
        if (recentCourseInfo?.couponCode.hasText() && redemptionId.isNullOrEmpty()) {
            openPendingDeeplink()
        } else {
            if (data?.response?.showModal.isOne()) {
                PaymentMethodBottomSheet(this, data?.response?.methods)
                    .show(supportFragmentManager, "PaymentMethodBottomSheet")
            } else {
                placeOrder(data?.response?.defaultGatewayCode, null)
            }
        }
    }

    /**
     * Null data shows nothing; otherwise analytics data is built from the data's own source before
     * the dialog opens.
     */
    fun showAppSharing(data: AppSharingData?) {
        if (data != null) {
            data.analyticsEventData = AnalyticsEventData(data.source, null)
            val dialog = AppSharingDialog.newInstance(this, data, this)
            dialog.show()
        }
    }

    fun showToolbarItems(toolbarItems: ArrayList<ToolbarItem>?) {}

    /**
     * Takes a snapshot of bottomTabs now and posts navigation to the pager's message queue, so it
     * runs after the current adapter and menu setup.
     */
    fun navigateToTabs() {
        val tabs = bottomTabs
        binding.viewPagerHome.post {
            navigateOnTabList(tabs)
        }
    }

    /**
     * Picks the first tab whose screen equals pendingScreen ignoring case and selects the menu
     * item with that index, which works because item ids equal tab indices.
     */
    private fun navigateOnTabList(tabs: ArrayList<BottomTabs>?) {
        if (tabs.isNullOrEmpty()) {
            AppUtils.logException(Exception("Error: Can't navigate to specific tab as tabs are empty"))
            return
        }
        var tabIndex = -1
        for (i in tabs.indices) {
            val screen = tabs[i].screen
            if (screen != null && screen.equals(pendingScreen, ignoreCase = true)) {
                tabIndex = i
                break
            }
        }
        // Falls back to the old store tab when the new one is missing
        if (tabIndex == -1 && pendingScreen.equals("SCREEN_STORE", ignoreCase = true)) {
            // This fallback loop has no break, so the last SCREEN_STORE_OLD tab wins: tabs [HOME,
            // STORE_OLD] with pendingScreen "screen_store" select index 1.
            for (i in tabs.indices) {
                val screen = tabs[i].screen
                if (screen != null && screen.equals("SCREEN_STORE_OLD", ignoreCase = true)) {
                    tabIndex = i
                }
            }
        }
        // The bound check skips tabs that have a page but no menu item.
        if (tabIndex != -1 && tabIndex < binding.bottomView.menu.size()) {
            binding.bottomView.selectedItemId = tabIndex
        }
    }

    /**
     * Runs only when both a coupon code and the checkout's paramFive are present.
     */
    fun applyPendingCoupon() {
        if (recentCourseInfo?.couponCode.hasText() && paymentParamFive.hasText()) {
            studentHomeViewModel.updateCouponStatus(paymentParamFive)
        }
    }

    /**
     * An OPEN_BATCH_REQUEST extra opens the batch-code dialog with that value as its error text; a
     * SCREEN_MATERIAL activity name opens the free-resources screen with the given tab and video.
     */
    fun readIntentExtras() {
        if (intent.hasExtra("OPEN_BATCH_REQUEST")) {
            try {
                showBatchCodeDialog(intent.getStringExtra("OPEN_BATCH_REQUEST"))
            } catch (exception: Exception) {
                AppUtils.logException(exception)
            }
        }

        val activityName = intent.getStringExtra("PARAM_ACTIVITY_NAME")

        lastFunnelAction = intent.getStringExtra("LAST_FUNNEL_ACTION")
        // Null or empty values fall back to "default" so the funnel event always has an action.
        if (lastFunnelAction.isNullOrEmpty()) lastFunnelAction = "default"

        if (activityName != null && activityName.equals(
                "SCREEN_MATERIAL",
                ignoreCase = true
            )
        ) {
            val tabName = intent.getStringExtra("PARAM_TAB_NAME")
            val videoId = intent.getStringExtra("PARAM_VIDEO_ID")
            FreeResourcesActivity.start(this, tabName, videoId)
        }
    }

    /**
     * Only the exact event name "visited_store" is tracked; anything else is ignored.
     */
    fun storeVisitAck(eventName: String?) {
        if (eventName == "visited_store") {
            EventTracker.track(this, "visited_store", null)
        }
    }

    /**
     * Builds a flat string map from recentCourseInfo: a course list [42], amount 499 and coupon
     * "SAVE" give course_id "42", course_price "499" and coupon_code "SAVE", the last only when
     * isCouponApplied isOne; null values become "null", and failures are logged.
     */
    fun trackCardEvent(eventName: String?) {
        try {
            val map = HashMap<String, Any>()
            if (recentCourseInfo?.courseList?.size isGreaterThan 0) {
                map["course_id"] = recentCourseInfo?.courseList?.get(0).toString()
            }
            map["course_name"] = recentCourseInfo?.courseName.toString()
            map["course_price"] = recentCourseInfo?.currentAmount.toString()
            map["has_coupon"] = recentCourseInfo?.isCouponApplied.isOne().toString()
            if (recentCourseInfo?.isCouponApplied.isOne()) {
                map["coupon_code"] = recentCourseInfo?.couponCode.toString()
            }
            map["is_installment"] = recentCourseInfo?.installmentId.isOne().toString()
            map["screen_name"] = "sticky_card".lowercase(Locale.ROOT)

            Analytics.logEvent(
                eventName,
                map,
                this
            )
        } catch (exception: Exception) {
            AppUtils.logException(exception)
        }
    }

    /**
     * The pending flag is cleared before launching so the category screen opens at most once per
     * flag set.
     */
    fun showCategoryIfNeeded() {
        if ((application as ValmeraApplication).isCategoryPending) {
            (application as ValmeraApplication).isCategoryPending = false
            startActivity(Intent(getContext(), CategoryActivity::class.java).putExtra("IS_FROM_STUDENT", true))
        }
    }

    /**
     * The errorMessage argument appears in the dialog, which is how a 404 or an OPEN_BATCH_REQUEST
     * value is shown; the listener is attached before show.
     */
    fun showBatchCodeDialog(errorMessage: String?) {
        val dialog = EditTextDialog.newInstance(
            getString(co.valmera.app.R.string.enter_batch_code),
            getString(co.valmera.app.R.string.cancel),
            getString(co.valmera.app.R.string.ok),
            getString(co.valmera.app.R.string.fragment_overview_id_tv_batch_code_text),
            false,
            errorMessage
        )
        dialog.attachListener(BatchCodeDialogListener(dialog, this))
        dialog.show(supportFragmentManager, EditTextDialog.TAG)
    }

    /**
     * Holds the dialog and the activity so a confirmed code can start loading and call the view
     * model.
     */
    private class BatchCodeDialogListener(
        private val dialog: EditTextDialog,
        private val activity: StudentHomeActivity
    ) : EditTextDialogListener {

        override fun onPositiveClick(text: String) {
            // Empty input is ignored and the dialog stays open.
            if (text.isNotEmpty()) {
                dialog.updateErrorText("")
                activity.startLoading()
                // The code is lowercased with the root locale before joining, so "AB12" is sent
                // as "ab12".
                activity.studentHomeViewModel.joinBatchByCode(text.lowercase(Locale.ROOT))
                dialog.dismiss()
            }
        }

        override fun onNegativeClick(text: String) {
            dialog.updateErrorText("")
            dialog.dismiss()
        }
    }

    /**
     * A null url keeps the current icon; otherwise the bitmap is loaded with a 48-pixel override
     * and set on the menu item whose id is index.
     */
    fun loadTabIcon(url: String?, index: Int) {
        if (url == null) return

        Glide.with(baseContext)
            .applyDefaultRequestOptions(
                RequestOptions()
                    .override(48)
            )
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.bottomView.menu.findItem(index)?.icon =
                        BitmapDrawable(resources, resource)
                }

                // The retry uses MenuIconTarget and no size override, unlike the first attempt.
                override fun onLoadFailed(placeholder: Drawable?) {
                    super.onLoadFailed(placeholder)
                    // Retries the icon over plain http
                    Glide.with(baseContext).asBitmap()
                        .load(url.replace("https://", "http://"))
                        .into(MenuIconTarget(this@StudentHomeActivity, index))
                }
            })
    }

    /**
     * Tells every chats and timetable page that the selected page changed, whether or not it is
     * the one now visible.
     */
    override fun refreshPages() {
        for (i in 0 until pagerAdapter.count) {
            val fragment = pagerAdapter.getItem(i)
            if (fragment is ChatsListFragment) {
                fragment.onPageChanged()
            } else if (fragment is TimetableFragment) {
                fragment.onPageChanged()
            }
        }
    }

    /**
     * Puts a green badge on the tab's menu item; the tab must be found in bottomTabs by equality.
     */
    fun highlightTab(tabs: BottomTabs?) {
        val tabIndex = bottomTabs?.indexOf(tabs)
        val menu = binding.bottomView.menu

        if (tabIndex == null) return

        binding.bottomView.getOrCreateBadge(menu.getItem(tabIndex).itemId).apply {
            setVisible(true)
            setBackgroundColor(Color.GREEN)
        }
    }

    /**
     * getOrCreateBadge creates the badge on first use; index must be a valid menu position or
     * getItem throws.
     */
    fun setTabBadgeVisible(index: Int, visible: Boolean) {
        val itemId = binding.bottomView.menu.getItem(index).itemId
        binding.bottomView.getOrCreateBadge(itemId).setVisible(visible)
        binding.bottomView.getOrCreateBadge(itemId).setBackgroundColor(Color.GREEN)
    }

    /**
     * Runs inside with(recentCourseInfo) so null course info sends nulls; '#' characters are
     * stripped from the impression id, so "#a1#" is sent as "a1".
     */
    fun placeOrder(gatewayCode: String?, methodCode: String?) {
        with(recentCourseInfo) {
            getHomeViewModel().createCart(
                paymentId = paymentParamThree,
                gatewayCode = gatewayCode,
                courseList = this?.courseList,
                redemptionId = redemptionId,
                amount = this?.currentAmount,
                couponCode = this?.couponCode,
                isCouponApplied = this?.isCouponApplied,
                address = this?.deliveryAddressId,
                returnUrl = this?.returnUrl,
                customisedAmount = null,
                customisedPriceId = null,
                methodCode = methodCode,
                impressionId = getHomeViewModel().dataManager.impressionId?.replace("#", "")
            )
        }
    }

    /**
     * Named retry target for tab icons, setting the bitmap on the menu item whose id is menuIndex.
     */
    private class MenuIconTarget(private val activity: StudentHomeActivity, val menuIndex: Int) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            activity.binding.bottomView.menu.findItem(menuIndex)?.icon =
                BitmapDrawable(activity.resources, resource)
        }
    }

    /**
     * Rebuilds pager pages and menu items from the list, reusing fragments the fragment manager
     * restored at each index before creating new ones by screen name, with PlaceholderFragment for
     * unknown screens.
     */
    fun setupTabs(list: ArrayList<BottomTabs>, model: FixedModel?) {
        bottomTabs = list
        val menu = binding.bottomView.menu
        list.forEachIndexed { index, tabs ->
            var fragment = HomePagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerHome.id,
                index
            )
            if (fragment == null) {
                fragment = when (tabs.screen) {
                    "SCREEN_BATCHES" -> BatchesFragment.newInstance(batchCode, pendingScreen)
                    "SCREEN_PROFILE" -> ProfileFragment.newInstance(studentHomeViewModel.userDetails.id, "")
                    "SCREEN_TIMETABLE" -> TimetableFragment.newInstance()
                    "SCREEN_REPORTS" -> ReportsFragment.newInstance()
                    "SCREEN_STORE_OLD" -> StoreFragment.newInstance("")
                    "SCREEN_CHATS" -> ChatsListFragment.newInstance(chatMessage)
                    "SCREEN_STORE" -> StoreFrontFragment.newInstance(tabs.query, index != 0)
                    "SCREEN_GROW" -> DynamicCardsFragment.newInstance(tabs.query, model, false, tabs.screen)
                    "SCREEN_HOME" -> DynamicCardsFragment.newInstance(tabs.query, model, false, tabs.screen)
                    else -> PlaceholderFragment()
                }
            }
            // Every tab gets a pager page, but at most five get menu items.
            pagerAdapter.addFragment(fragment, tabs.name)
            if (menu.size() < 5) {
                menu.add(0, index, 0, tabs.name).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // Right after adding the first item the menu size is 1, so only the first tab
                // starts with its selected icon.
                loadTabIcon(if (menu.size() == 1) tabs.selectedImageUrl else tabs.imageUrl, index)
                if (tabs.isHighlighted.isOne()) {
                    highlightTab(tabs)
                }
            }
        }
        // Adding an item rebuilds the item views, so the "new" badges go on once all items are in.
        list.forEachIndexed { index, tabs ->
            if (index < menu.size()) {
                // The first child of the bottom view is expected to be its
                // BottomNavigationMenuView; if not, the cast yields null and no badge is added.
                val menuView = binding.bottomView.getChildAt(0) as? BottomNavigationMenuView
                if (tabs.isNew == AppConstants.TriState.YES.value) {
                    val badgeView = LayoutInflater.from(this)
                        .inflate(co.valmera.app.R.layout.view_new_badge, menuView, false)
                    (menuView?.getChildAt(index) as? BottomNavigationItemView)?.addView(badgeView)
                }
            }
        }
        binding.viewPagerHome.adapter = pagerAdapter
        // Keeps every page alive, so getItem and the restored-fragment lookup always return live
        // fragments.
        binding.viewPagerHome.offscreenPageLimit = pagerAdapter.count
        binding.tabLayout.setupWithViewPager(binding.viewPagerHome)
        setupBottomNavigation()
        val tabList = bottomTabs
        // Uses the same batchFabFlag rule as onPageSelected for the page showing at build time.
        if (tabList != null && tabList[binding.viewPagerHome.currentItem].screen == "SCREEN_BATCHES") {
            if (getHomeViewModel().dataManager.batchFabFlag.isOne()) {
                binding.fab.hide()
            } else {
                binding.fab.show()
            }
        }
        // The page shown at build time gets loadData here because onPageSelected is not called for
        // it.
        try {
            (pagerAdapter.getItem(binding.viewPagerHome.currentItem) as? BaseFragment)?.loadData()
        } catch (exception: Exception) {
            AppUtils.logException(exception)
        }
    }

    /**
     * Attaches the page listener, then honours pendingScreen and an intent batch code, then wires
     * menu clicks; the manual onPageSelected covers a restored page other than the first, which
     * ViewPager does not report.
     */
    fun setupBottomNavigation() {
        binding.viewPagerHome.addOnPageChangeListener(pageChangeListener)
        if (pendingScreen != null) {
            navigateToTabs()
            if (intent.hasExtra("PARAM_BATCH_CODE")) {
                val batchCodeParam = intent.getStringExtra("PARAM_BATCH_CODE")
                if (batchCodeParam.hasText()) {
                    batchCodeParam?.let { getHomeViewModel().openBatchByCode(it) }
                }
            }
        }
        binding.bottomView.setOnNavigationItemSelectedListener { onNavigationItemSelected(it) }
        if (binding.viewPagerHome.currentItem > 0) {
            pageChangeListener.onPageSelected(binding.viewPagerHome.currentItem)
        }
        // Selecting the stored index triggers onNavigationItemSelected, which moves the pager to
        // that tab.
        binding.bottomView.selectedItemId = selectedTabIndex
    }

    /**
     * Menu item ids are tab indices, mapped to a pager page through the tab's name; selecting the
     * store tab also sends the visit event, the funnel event and store_icon_click. Returning true
     * lets the item show as selected.
     */
    private fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        binding.viewPagerHome.setCurrentItem(
            pagerAdapter.getIndexOf(bottomTabs?.get(menuItem.itemId)?.name),
            true
        )
        // The icon is looked up by matching the tab name with the menu title.
        bottomTabs?.firstOrNull { it.name == menuItem.title }?.selectedImageUrl?.let {
            loadTabIcon(it, menuItem.itemId)
        }
        if (bottomTabs?.get(menuItem.itemId)?.screen == "SCREEN_STORE") {
            storeVisitAck("visited_store")
            getHomeViewModel().trackFunnelEvent(
                FunnelEvent.STORE_OVERVIEW.eventId,
                null,
                null,
                null,
                lastFunnelAction
            )
            Analytics.logEvent("store_icon_click", HashMap(), this)
        }
        return true
    }

    /**
     * A non-empty PARAM_TAB_NAME wins and stops here; otherwise the notification type and JSON
     * choose batchCode and pendingScreen, with optString yielding an empty string for a missing
     * batchCode, and malformed JSON is caught and logged.
     */
    override fun handleNotificationIntent() {
        try {
            if (intent != null) {
                pendingScreen = intent.getStringExtra("PARAM_TAB_NAME")
                if (pendingScreen.hasText()) {
                    return
                }
                val type = intent.getStringExtra("type")
                val jsonObject = intent.getStringExtra("param_json_object")
                if (type != null && jsonObject != null) {
                    when (type) {
                        AppConstants.NotificationType.BATCH_ANNOUNCEMENT.value -> {
                            batchCode = JSONObject(jsonObject).optString("batchCode")
                            pendingScreen = "AnnouncementHistoryFragment"
                        }

                        // Offline payment notifications open the offline payment flow without
                        // setting a pending screen.
                        AppConstants.NotificationType.OFFLINE_PAY.value -> openOfflinePayment()

                        AppConstants.NotificationType.BATCH_ATTENDANCE.value,
                        AppConstants.NotificationType.CLASS_FEEDBACK.value -> {
                            batchCode = JSONObject(jsonObject).optString("batchCode")
                            pendingScreen = BatchAttendanceFragment.TAG
                        }

                        AppConstants.NotificationType.TEST_MARKS.value -> {
                            batchCode = JSONObject(jsonObject).optString("batchCode")
                            pendingScreen = "BatchDetailsTestsFragment"
                        }

                        AppConstants.NotificationType.BATCH_TEST.value -> {
                            batchCode = JSONObject(jsonObject).optString("batchCode")
                            pendingScreen = "BatchDetailsTestsFragment"
                        }

                        AppConstants.NotificationType.BATCH_TIMING.value -> {
                            batchCode = JSONObject(jsonObject).optString("batchCode")
                            // Timing notifications keep the batch code but clear pendingScreen, so
                            // no tab navigation is triggered.
                            pendingScreen = null
                        }

                        AppConstants.NotificationType.RESOURCE_ADDED.value -> {
                            batchCode = JSONObject(jsonObject).optString("batchCode")
                            pendingScreen = "ResourcesFragment"
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            Logger.debug(StudentHomeActivity::class.java.simpleName, "Handle notification ERROR : ")
            exception.printStackTrace()
        }
    }

    /**
     * Each lifecycle callback sends a player action on the app event bus: pause on pause and
     * destroy, resume on resume, stop on stop.
     */
    override fun onDestroy() {
        super.onDestroy()
        (getContext()?.applicationContext as? ValmeraApplication)?.eventBus?.send(
            PlayerAction(AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null)
        )
    }

    override fun onPause() {
        super.onPause()
        (getContext()?.applicationContext as? ValmeraApplication)?.eventBus?.send(
            PlayerAction(AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, null)
        )
    }

    override fun onResume() {
        super.onResume()
        (getContext()?.applicationContext as? ValmeraApplication)?.eventBus?.send(
            PlayerAction(AppConstants.PlayerAction.PLAYER_ACTION_RESUME, null)
        )
    }

    override fun onStop() {
        super.onStop()
        (getContext()?.applicationContext as? ValmeraApplication)?.eventBus?.send(
            PlayerAction(AppConstants.PlayerAction.PLAYER_ACTION_STOP, null)
        )
    }

    /**
     * A chat message event shows the badge on the chats tab unless that tab is the selected one;
     * nothing happens before tabs are loaded.
     */
    override fun onGlobalSocketEvent(gse: GlobalSocketEvent) {
        super.onGlobalSocketEvent(gse)

        if (gse.context != null && gse.context.equals("chat", ignoreCase = true) &&
            gse.type != null && gse.type.equals("message", ignoreCase = true)
        ) {
            val index = bottomTabs?.let { getTabIndex("SCREEN_CHATS", it) }
            if (index.isNotNull()) {
                if (index != selectedTabIndex && index != null) {
                    setTabBadgeVisible(index, true)
                }
            }
        }
    }

    override fun getOrganizationDetails(): OrganizationDetails {
        return studentHomeViewModel.organizationDetails
    }
}
