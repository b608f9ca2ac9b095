/*
 * Exercises the student home screen under Robolectric. It covers the bottom tabs and pager built
 * from fetched or passed-in tab data, routing from extras and notifications, joining a batch by
 * code, the prompts shown on start, the sticky course card and its checkout, and live chat badges
 * and player events. Each test logs in a user through the Backend rule, seeds or edits the server
 * state, then builds the screen with start, which sets the app's three pending-prompt flags first.
 * Most assertions follow a main-looper idle. The flows that finish on other threads are polled
 * with short sleeps.
 */
package co.valmera.app.ui.student.home

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import batches.BatchesFragment
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.FeedbackActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.webview.WebViewActivity
import co.valmera.app.ui.student.payments.PaymentsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.PlayerAction
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.Gson
import com.google.gson.JsonArray
import dialogs.EditTextDialog
import dynamiccards.DynamicCardsFragment
import events.PaymentResultEvent
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment.PaymentMethodBottomSheet
import payments.gateway.GatewayCheckout
import profile.ProfileFragment

@RunWith(RobolectricTestRunner::class)
class StudentHomeActivityTest {
    @get:Rule
    val backend = Backend()
    /**
     * A getter reads through to the rule on each use instead of caching the state object.
     */
    private val state get() = backend.server.state

    /**
     * Runs queued main-thread work, including tasks that work posts, until nothing is due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * prompts defaults to false, so only the prompt test sees the share, feedback and category
     * flows. The flags are set before the build, so the screen sees them as it starts.
     */
    private fun start(intent: Intent = Intent(), prompts: Boolean = false): StudentHomeActivity {
        backend.app.isAppSharingPending = prompts
        backend.app.isFeedbackPending = prompts
        backend.app.isCategoryPending = prompts
        // setClass keeps whatever extras the caller put on the intent, so tests can pass a bare
        // Intent.
        intent.setClass(backend.app, StudentHomeActivity::class.java)
        val activity = Robolectric.buildActivity(StudentHomeActivity::class.java, intent).setup().get()
        // Idling here lets the work queued during startup, such as the tab fetch, finish before
        // the test asserts.
        idle()
        return activity
    }

    /**
     * The bottom view's first child is its menu view, and that view's children are the tab items
     * in menu order. The label texts found directly under an item are where a "NEW" label appears.
     */
    private fun badgeTexts(activity: StudentHomeActivity, index: Int): List<String> {
        val item = (activity.binding.bottomView.getChildAt(0) as BottomNavigationMenuView).getChildAt(index) as ViewGroup
        return (0 until item.childCount).mapNotNull { (item.getChildAt(it) as? TextView)?.text?.toString() }
    }

    /**
     * A depth-first walk that returns every view of the given type in child order. The root counts
     * when it matches, and the children of a matching view are not searched.
     */
    private fun <T : View> View.find(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)!!)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).find(type) } } ?: emptyList()

    /**
     * Subscribes when called, so only events sent after the call are recorded. Call it before the
     * action under test.
     */
    private fun events(): MutableList<Any> = ArrayList<Any>().also { list -> backend.app.eventBus.toObservable().subscribe { list.add(it) } }

    @Test
    fun opensOnTheFetchedTabsAtMostFiveEachOnItsPage() {
        backend.logIn(2)
        val activity = start()
        val menu = activity.binding.bottomView.menu
        // The server's five tabs come in this order, and the pager holds one fragment per tab at
        // the same index.
        assertEquals(listOf("Batches", "Home", "Chats", "Store", "Profile"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(5, activity.pagerAdapter.count)
        assertTrue(activity.pagerAdapter.getItem(0) is BatchesFragment)
        assertTrue(activity.pagerAdapter.getItem(1) is DynamicCardsFragment)
        assertTrue(activity.pagerAdapter.getItem(4) is ProfileFragment)
        // the "new" badge sits on the chats tab, the highlight on the store tab
        assertTrue(badgeTexts(activity, 2).contains("NEW"))
        assertFalse(badgeTexts(activity, 0).contains("NEW"))
        // Index 3 is the store tab, whose badge is the highlight.
        assertTrue(activity.binding.bottomView.getBadge(3)!!.isVisible)
    }

    @Test
    fun tabsFromTheSplashAreShownWithoutAFetchAndTheReviewerStatusKept() {
        backend.logIn(2)
        // A splash response passed as an extra gives the tabs without a fetch. The unknown screen
        // type falls back to a placeholder page, and isReviewer is saved to the data manager.
        val json = "{\"data\":{\"isReviewer\":1,\"tabs\":[{\"name\":\"Learn\",\"screen\":\"SCREEN_GROW\"},{\"name\":\"Soon\",\"screen\":\"SCREEN_UNKNOWN\"}]}}"
        val activity = start(Intent().putExtra("PARAM_IS_HOME_TABS_RESPONSE", json))
        // Two tabs instead of the server's five shows that no fetch replaced the passed-in list.
        assertEquals(2, activity.binding.bottomView.menu.size())
        assertTrue(activity.pagerAdapter.getItem(0) is DynamicCardsFragment)
        assertTrue(activity.pagerAdapter.getItem(1) is placeholder.PlaceholderFragment)
        assertEquals(1, backend.dataManager.reviewerStatus)
    }

    @Test
    fun switchingTabsMovesThePagerSetsTheFabPausesThePlayerAndLoadsThePageOnce() {
        backend.logIn(2)
        val activity = start()
        // Recording starts only now, so the pause below comes from the tab switch and not from
        // startup.
        val events = events()
        // The menu item ids match tab positions here, so id 2 selects the third tab, Chats, and
        // moves the pager to page 2.
        activity.binding.bottomView.selectedItemId = 2
        idle()
        assertEquals(2, activity.binding.viewPagerHome.currentItem)
        assertFalse(activity.binding.fab.isOrWillBeShown)
        assertTrue(events.any { it is PlayerAction && it.type == AppConstants.PlayerAction.PLAYER_ACTION_PAUSE })
        assertTrue((activity.pagerAdapter.getItem(2) as BaseFragment).isLoaded)
        // The sticky card shows on the chats tab; the batches tab below hides it.
        assertEquals(View.VISIBLE, activity.binding.layoutStickyCard.clStickyCard.visibility)
        activity.binding.bottomView.selectedItemId = 0
        idle()
        assertTrue(activity.binding.fab.isOrWillBeShown)
        // the sticky card stays off the batches tab
        assertEquals(View.GONE, activity.binding.layoutStickyCard.clStickyCard.visibility)
        // the store tab tells the server's funnel
        activity.binding.bottomView.selectedItemId = 3
        idle()
        // A single visit to the store tab leaves exactly one funnel event on the server.
        assertEquals(1, state.list("funnelEvents").size())
    }

    @Test
    fun aTabNameOrANotificationRoutesToItsTab() {
        backend.logIn(2)
        // SCREEN_PROFILE selects page 4, the profile tab in the fetched order.
        assertEquals(4, start(Intent().putExtra("PARAM_TAB_NAME", "SCREEN_PROFILE")).binding.viewPagerHome.currentItem)
        val activity = start(
            Intent().putExtra("type", "BATCH_ANNOUNCEMENT").putExtra("param_json_object", "{\"batchCode\":\"math101\"}")
        )
        // The announcement notification does not start an activity. Instead the batches page
        // receives the batch code and the pending screen name in its arguments.
        val batches = (activity.pagerAdapter.getItem(0) as BatchesFragment).requireArguments()
        assertEquals("math101", batches.getString("PARAM_BATCH_CODE"))
        assertEquals("AnnouncementHistoryFragment", batches.getString("PARAM_PENDING_SCREEN"))
    }

    @Test
    fun aBatchCodeOpensTheBatchOrFallsBackToTheHomeTabIfTheUserIsNotInIt() {
        backend.logIn(2)
        val tab = Intent().putExtra("PARAM_TAB_NAME", "SCREEN_PROFILE")
        // The user is not in phy202, so the screen falls back to page 1, Home, even though the
        // profile tab was asked for.
        assertEquals(1, start(Intent(tab).putExtra("PARAM_BATCH_CODE", "phy202")).binding.viewPagerHome.currentItem)
        // In a batch the user belongs to, the requested tab is kept and the batch's details screen
        // is started with the code.
        val member = start(Intent(tab).putExtra("PARAM_BATCH_CODE", "math101"))
        assertEquals(4, member.binding.viewPagerHome.currentItem)
        val batch = shadowOf(member).nextStartedActivity
        assertEquals(BatchDetailsActivity::class.java.name, batch.component!!.className)
        assertEquals("math101", batch.getStringExtra(StudentsFragment.ARG_BATCH_CODE))
        // the student sees the batch's members, without the tutor's actions or share prompt
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, batch).setup().get()
        idle()
        val row = details.findViewById<RecyclerView>(R.id.rv_students).getChildAt(0)
        assertEquals("Ravi Student", row.findViewById<TextView>(R.id.tv_student_name).text.toString())
        // The accept, reject, active-toggle and remove actions are all hidden from the student.
        for (id in listOf(R.id.tv_accept, R.id.tv_reject, R.id.tv_toggle_active, R.id.tv_remove)) assertEquals(View.GONE, row.findViewById<View>(id).visibility)
        assertEquals(View.GONE, details.findViewById<View>(R.id.fab_wp_share).visibility)
    }

    @Test
    fun anOfflinePaymentNotificationOpensTheStudentsOwnPayments() {
        backend.logIn(2)
        // An OFFLINE_PAY notification, even with an empty JSON object, opens the payments screen.
        val home = start(Intent().putExtra("type", "OFFLINE_PAY").putExtra("param_json_object", "{}"))
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(PaymentsActivity::class.java.name, intent.component!!.className)
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, intent).setup().get()
        idle()
        // The list has no id used here, so the walk takes the first RecyclerView in the window.
        val list = payments.window.decorView.find(RecyclerView::class.java)[0]
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("900.0", list.getChildAt(0).findViewById<TextView>(R.id.tv_fee_amount).text.toString())
    }

    private fun joinWith(code: String): StudentHomeActivity {
        // Any OPEN_BATCH_REQUEST extra, even an empty one, opens the join-by-code dialog at start.
        // Each call builds a new home screen.
        val activity = start(Intent().putExtra("OPEN_BATCH_REQUEST", ""))
        val dialog = codeDialog(activity)
        // The code goes into the first EditText in the dialog's view tree, and the positive button
        // then sends it.
        dialog.window!!.decorView.find(EditText::class.java)[0].setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return activity
    }

    private fun codeDialog(activity: StudentHomeActivity) =
        (activity.supportFragmentManager.findFragmentByTag(EditTextDialog.TAG) as EditTextDialog).dialog as AlertDialog

    @Test
    fun aStudentWhoJoinsABatchByCodeIsListedForTheTutor() {
        backend.logIn(2)
        // The student joins with the code in upper case, while the tutor opens the batch under the
        // lower-case code below. The listing therefore shows that the code matched across case.
        joinWith("PHY202")
        backend.logIn(1)
        val intent = BatchDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "phy202", -1)
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
        idle()
        val row = details.findViewById<RecyclerView>(R.id.rv_students).getChildAt(0)
        assertEquals("Ravi Student", row.findViewById<TextView>(R.id.tv_student_name).text.toString())
    }

    @Test
    fun aRefusedBatchCodeIsToldOrAskedAgain() {
        backend.logIn(2)
        joinWith("math101")
        // Joining a batch the student is already in gives a toast.
        assertEquals("You are already in this batch", ShadowToast.getTextOfLatestToast())

        val again = joinWith("nope")
        // An unknown code keeps the dialog open and shows the error as text inside it.
        val texts = codeDialog(again).window!!.decorView.find(TextView::class.java).map { it.text.toString() }
        assertTrue(texts.contains("No batch with this code"))

        val closed = joinWith("chem303")
        // A batch closed to new students gives a toast and leaves the screen on page 1, Home.
        assertEquals("This batch doesn't take new students", ShadowToast.getTextOfLatestToast())
        assertEquals(1, closed.binding.viewPagerHome.currentItem)
    }

    @Test
    fun studyMaterialAndTheChatWithTheTutorOpen() {
        backend.logIn(2)
        val activity = start(
            Intent().putExtra("PARAM_ACTIVITY_NAME", "SCREEN_MATERIAL").putExtra("PARAM_TAB_NAME", "VIDEOS")
                .putExtra("PARAM_VIDEO_ID", "v9").putExtra("IS_CHAT_WITH_TUTOR_FLOW", true)
        )
        // Started intents are popped oldest first, so the chat with the tutor is started before
        // the material screen.
        val chatIntent = shadowOf(activity).nextStartedActivity
        val material = shadowOf(activity).nextStartedActivity
        assertEquals(FreeResourcesActivity::class.java.name, material.component!!.className)
        assertEquals("v9", material.getStringExtra("PARAM_VIDEO_ID"))
        // the one-to-one chat with the tutor, its messages shown; what is sent there is in it on the server
        val chat = Robolectric.buildActivity(ChatWindowActivity::class.java, chatIntent).setup().get()
        idle()
        assertEquals("Asha Tutor", chat.findViewById<TextView>(R.id.textViewChatsTitle).text.toString())
        // The chat shows the tutor's name as its title and the ten messages the server holds for
        // this conversation.
        assertEquals(10, chat.findViewById<RecyclerView>(R.id.recyclerViewMessagesChat).adapter!!.itemCount)
        // The chat's input and send views come from the radiance module's R, not the app's.
        chat.findViewById<EditText>(co.valmera.radiance.R.id.editTextChatWindow).setText("Hello sir")
        chat.findViewById<View>(co.valmera.radiance.R.id.layoutSendChatMessage).performClick()
        idle()
        // The message just sent is stored last on the server, in conversation 1.
        assertEquals(1, state.list("chatMessages").last().asJsonObject.get("conversationId").asInt)
    }

    @Test
    fun thePromptsShowOnceEach() {
        backend.logIn(2)
        val activity = start(prompts = true)
        // The share prompt is an AlertDialog, and the feedback and category screens then start in
        // that order. All three flags are cleared afterwards.
        val titles = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).title.toString() }
        assertTrue(titles.contains("Invite your friends"))
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(CategoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(backend.app.isAppSharingPending || backend.app.isFeedbackPending || backend.app.isCategoryPending)
        // the roadblock's image loads, then it shows and its category counts as shown
        repeat(100) {
            // Polls up to 100 times with 20 ms sleeps, about 2000 ms in all, because the image
            // loads off the main thread. Each idle runs whatever the load posted back; once the
            // fragment exists, the remaining rounds do nothing.
            if (activity.supportFragmentManager.findFragmentByTag("FullScreenDialog") == null) {
                Thread.sleep(20)
                idle()
            }
        }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("FullScreenDialog"))
        // Category 7 is recorded in the data manager as shown.
        assertTrue(backend.dataManager.shownRoadblocks.containsKey(7))

        // A second start without prompts waits 200 ms. Neither the roadblock already recorded as
        // shown nor any prompt screen comes back.
        val second = start(prompts = false)
        Thread.sleep(200)
        idle()
        assertNull(second.supportFragmentManager.findFragmentByTag("FullScreenDialog"))
        assertNull(shadowOf(second).nextStartedActivity)
    }

    @Test
    fun theStickyCardShowsOpensItsCourseAndClosesOnTheServer() {
        backend.logIn(2)
        val activity = start()
        val card = activity.binding.layoutStickyCard
        assertEquals(View.VISIBLE, card.clStickyCard.visibility)
        assertEquals("Algebra Crash Course", card.tvTitle.text.toString())
        assertEquals("Buy now", card.tvBuyNow.text.toString())
        // Clicking the card body opens its course page in the web view.
        card.clStickyCard.performClick()
        assertEquals("https://valmera.example/courses/c1", shadowOf(activity).nextStartedActivity.getStringExtra(WebViewActivity.PARAM_URL))
        // Closing the card hides it, shows a toast and marks sticky card 1 as dismissed on the
        // server.
        card.ivClose.performClick()
        idle()
        assertEquals(View.GONE, card.clStickyCard.visibility)
        assertEquals("We won't show this course here again", ShadowToast.getTextOfLatestToast())
        assertTrue(state.find("stickyCards", 1).get("dismissed").asBoolean)
    }

    /** Buy now on the sticky card, the first way to pay chosen; the payment screen's intent. */
    private fun buyNow(activity: StudentHomeActivity): Intent {
        activity.binding.layoutStickyCard.tvBuyNow.performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("PaymentMethodBottomSheet") as PaymentMethodBottomSheet
        (sheet.requireView() as ViewGroup).getChildAt(0).performClick()
        idle()
        return shadowOf(activity).nextStartedActivity
    }

    private fun pay(activity: StudentHomeActivity, payIntent: Intent): String? {
        val pay = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, payIntent).setup().get()
        // The pay screen's result code and intent go straight back to the home screen under the
        // same request intent. Home then opens a result page, whose URL is returned, or null if
        // nothing was started.
        shadowOf(activity).receiveResult(payIntent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        idle()
        return shadowOf(activity).nextStartedActivity?.getStringExtra(WebViewActivity.PARAM_URL)
    }

    @Test
    fun checkoutCreatesTheCartAndAnUnpaidAnswerOpensTheErrorPage() {
        backend.logIn(2)
        val activity = start()
        val payIntent = buyNow(activity)
        assertEquals(CommonOnlinePayActivity::class.java.name, payIntent.component!!.className)
        // The amount travels as a Long. Checkout also stores a cart with the chosen method and
        // marks course redemption 1 as redeemed.
        assertEquals(49900L, payIntent.getLongExtra("PARAM_AMOUNT", 0))
        assertEquals("RDM1", payIntent.getStringExtra("PARAM_REDEMPTION_ID"))
        val cart = state.list("carts")[0].asJsonObject
        assertEquals("card", cart.get("methodCode").asString)
        assertEquals("RDM1", cart.get("redemptionId").asString)
        assertEquals("redeemed", state.find("courseRedemptions", 1).get("status").asString)

        // With no paid answer set, the payment counts as unpaid, and the failure page carries the
        // order id.
        assertEquals("https://valmera.example/courses/c1/failed?orderId=order_1", pay(activity, payIntent))
    }

    @Test
    fun aPaidAnswerOpensTheCourseWithThePaymentId() {
        backend.logIn(2)
        val activity = start()
        val events = events()
        val payIntent = buyNow(activity)
        // Setting a paid answer makes the success page carry both the order id and this gateway
        // payment id. It also posts a PaymentResultEvent and hides the sticky card.
        GatewayCheckout.answerPaidForTest("pay_77")
        assertEquals("https://valmera.example/courses/c1/done?orderId=order_1&gatewayPaymentId=pay_77", pay(activity, payIntent))
        assertTrue(events.any { it is PaymentResultEvent })
        assertEquals(View.GONE, activity.binding.layoutStickyCard.clStickyCard.visibility)
    }

    @Test
    fun withoutAChoiceTheDefaultGatewayOpensItsOwnPage() {
        backend.logIn(2)
        // With showModal at 0, Buy now skips the method sheet and opens the default gateway's own
        // page directly.
        state.find("checkouts", 1).apply { addProperty("showModal", 0); addProperty("defaultGatewayCode", "tzp") }
        val activity = start()
        activity.binding.layoutStickyCard.tvBuyNow.performClick()
        idle()
        assertEquals("https://pay.valmera.example/tzp/order_1", shadowOf(activity).nextStartedActivity.getStringExtra(WebViewActivity.PARAM_URL))
    }

    @Test
    fun aRefusedCouponOrCartFallsBackToTheCoursePage() {
        backend.logIn(2)
        // A coupon limited to course c2 is refused for c1, with a toast, and the course page opens
        // instead of checkout.
        state.find("courseCoupons", 1).add("courses", JsonArray().apply { add("c2") })
        val refused = start()
        refused.binding.layoutStickyCard.tvBuyNow.performClick()
        idle()
        assertEquals("This coupon isn't valid for this course", ShadowToast.getTextOfLatestToast())
        assertEquals("https://valmera.example/courses/c1", shadowOf(refused).nextStartedActivity.getStringExtra(WebViewActivity.PARAM_URL))

        state.find("courseCoupons", 1).add("courses", JsonArray().apply { add("c1") })
        // The coupon is valid again, but checkout 1 now lists two courses. Cart creation fails, so
        // buyNow's intent is the course page and no cart is stored.
        state.find("checkouts", 1).add("courses", JsonArray().apply { add("c1"); add("c2") })
        val failedCart = start()
        assertEquals("https://valmera.example/courses/c1", buyNow(failedCart).getStringExtra(WebViewActivity.PARAM_URL))
        assertTrue(state.list("carts").isEmpty)
    }

    @Test
    fun blockedPackagesChatBadgeAndPlayerEvents() {
        backend.logIn(2)
        // Built directly, not through start, so the controller can step the lifecycle after setup.
        val controller = Robolectric.buildActivity(StudentHomeActivity::class.java).setup()
        idle()
        val prefs = backend.app.getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        // The blocked package list is saved to shared preferences as a JSON array string.
        assertEquals("[\"com.example.screenrecorder\"]", prefs.getString("packages", null))

        // A chat message event on the app's socket bus shows the badge on tab 2, Chats.
        backend.app.socketEventBus.send(Gson().fromJson("{\"context\":\"chat\",\"type\":\"message\"}", GlobalSocketEvent::class.java))
        idle()
        assertTrue(controller.get().binding.bottomView.getBadge(2)!!.isVisible)

        val events = events()
        // Each lifecycle step posts its player action, so the four steps give pause, resume,
        // pause, stop in that order.
        controller.pause().resume().pause().stop()
        assertEquals(
            listOf(AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, AppConstants.PlayerAction.PLAYER_ACTION_RESUME,
                AppConstants.PlayerAction.PLAYER_ACTION_PAUSE, AppConstants.PlayerAction.PLAYER_ACTION_STOP),
            events.filterIsInstance<PlayerAction>().map { it.type }
        )
    }

    @Test
    fun aMessageToTheStudentShowsTheChatBadgeUntilTheChatsOpen() {
        // the socket's events come on its own thread: the main thread takes them
        RxAndroidPlugins.setMainThreadSchedulerHandler(null)
        backend.logIn(2)
        // With isWebSocketEnabled set in the org details, the screen takes live messages from the
        // socket.
        backend.dataManager.setOrgDetailsJson("{\"isWebSocketEnabled\":1}")
        val activity = start()
        val message = MessageV2().apply { conversationId = "1"; messageText = "Test on Monday" }
        // The message is sent from user 1's session, and blockingFirst waits until the send
        // completes.
        backend.dataManager.sendMessage(state.login(1, 60_000).get("token").asString, message).blockingFirst()
        val badge = { activity.binding.bottomView.getBadge(2)?.isVisible == true }
        // Polls for up to about 2000 ms, 100 rounds of 20 ms, until the socket event has reached
        // the badge.
        repeat(100) {
            if (!badge()) {
                Thread.sleep(20)
                idle()
            }
        }
        assertTrue(badge())
        // Opening the chats tab clears its badge.
        activity.binding.bottomView.selectedItemId = 2
        idle()
        assertFalse(badge())
    }

    @Test
    fun fragmentsReachTheHomeThroughTheirListeners() {
        backend.logIn(2)
        val activity = start(Intent().putExtra("PARAM_TAB_NAME", "SCREEN_PROFILE"))
        val profile = activity.pagerAdapter.getItem(4) as ProfileFragment
        (activity as ProfileFragment.Listener).onProfileNameUpdated("Ravi S")
        (activity as BatchesFragment.Listener).setBatchListLoading(true)
        assertEquals("Ravi S", profile.name)
        assertTrue(profile.isLoading)
        // The tab list holds the five fetched tabs, and isChatsTabSelected follows the current
        // selection.
        assertEquals(5, activity.getBottomTabList()!!.size)
        assertFalse(activity.isChatsTabSelected())
        activity.binding.bottomView.selectedItemId = 2
        idle()
        assertTrue(activity.isChatsTabSelected())
    }
}
