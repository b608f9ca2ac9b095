/*
 * Drives ChatWindowActivity against BackendServer's chat data. It covers opening a conversation by
 * id or by participant, paging, sending and replying, the long-press message menu, the info menu,
 * attachments, retries after token expiry and the offline path. The helpers click views and pick
 * dialog items with a looper idle after each, so UI work posted to the main thread has run before
 * the asserts. Server effects are read back from state.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import co.valmera.app.Backend
import co.valmera.app.R
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.MessageStatus
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatWindowActivityTest {
    @get:Rule
    val backend = Backend()
    private val state get() = backend.server.state

    /**
     * Either argument may be null: an id opens that conversation, and a participant opens or
     * starts a one-to-one chat with them.
     */
    private fun open(conversationId: String? = null, participant: DbParticipant? = null): ChatWindowActivity {
        val intent = ChatWindowActivity.createIntent(RuntimeEnvironment.getApplication(), conversationId, participant)
        return Robolectric.buildActivity(ChatWindowActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // ButterKnife's click debounce is re-enabled through the main looper
    @After
    fun idleAfter() = idle()

    /**
     * Clicks go through this helper so that work they post to the main looper runs before the next
     * assert.
     */
    private fun View.click() {
        performClick()
        idle()
    }

    private fun ChatWindowActivity.texts() = messages.map { it.messageText }

    /**
     * RecyclerView only has holders for rows that are laid out, so the row is scrolled into view
     * and laid out before its holder is read.
     */
    private fun ChatWindowActivity.row(text: String): View {
        val position = texts().indexOf(text)
        recyclerViewMessagesChat.scrollToPosition(position)
        idle()
        return recyclerViewMessagesChat.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun ChatWindowActivity.send(text: String) {
        editTextChatWindow.setText(text)
        layoutSendChatMessage.click()
    }

    /**
     * Clicks the item at index in the latest alert dialog's list; both the long-press menu and the
     * info menu are answered this way.
     */
    private fun chooseItem(index: Int) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
        idle()
    }

    /**
     * Returns the first server-side message with exactly this text, or null when the server never
     * got it.
     */
    private fun serverMessage(text: String) =
        state.list("chatMessages").map { it.asJsonObject }.firstOrNull { it.get("messageText").asString == text }

    @Test
    fun opensTheExistingOneToOneChatWithItsNewestPagePinnedMessageAndParticipants() {
        backend.logIn(1)
        val activity = open(participant = DbParticipant(2, "Ravi Student"))
        // Ids 3 to 12 are the newest page of ten, oldest first.
        assertEquals((3..12).map { state.find("chatMessages", it).get("messageText").asString }, activity.texts())
        assertEquals(View.VISIBLE, activity.containerPinnedChats.visibility)
        assertEquals("Class moves to 5 pm on Friday", activity.pinnedMessageText.text.toString())
        activity.imageViewInfo.click()
        // The info dialog's title lists the participants' names joined by a comma.
        assertEquals("Asha Tutor, Ravi Student", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun startsANewChatWithTheFirstMessage() {
        backend.logIn(1)
        val activity = open(participant = DbParticipant(3, "Meera Parent"))
        // With no conversation yet the empty-state layout shows; the first send creates the
        // conversation for users 1 and 3 along with the message.
        assertEquals(View.VISIBLE, activity.rlNoMessages.visibility)
        activity.send("Hello Meera")
        val message = serverMessage("Hello Meera")!!
        val conversation = state.find("conversations", message.get("conversationId").asInt)
        assertEquals(listOf(1, 3), conversation.getAsJsonArray("participants").map { it.asInt })
        assertEquals(listOf("Hello Meera"), activity.texts())
        assertEquals(MessageStatus.SENT.status, activity.messages[0].messageStatus)
    }

    @Test
    fun pullingDownLoadsOlderPagesUntilNoneAreLeft() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // The first pull adds the older page, whose two messages now open the list; the second
        // pull finds nothing older.
        activity.onRefresh()
        idle()
        assertEquals(listOf("Hello sir", "Hello Ravi"), activity.texts().take(2))
        assertEquals(12, activity.messages.size)
        activity.onRefresh()
        idle()
        // a pull past the oldest message ends its spinner
        activity.swipeRefreshLayoutChatWindow.isRefreshing = true
        activity.onRefresh()
        idle()
        assertEquals(12, activity.messages.size)
        assertFalse(activity.swipeRefreshLayoutChatWindow.isRefreshing)
    }

    @Test
    fun aPullWhileAPageIsLoadingRequestsItOnce() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // A TestScheduler replaces the inline io scheduler, so both pulls are queued before either
        // runs. triggerActions then runs them, and only one page may come in, leaving 12.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        activity.onRefresh()
        activity.onRefresh()
        io.triggerActions()
        idle()
        assertEquals(12, activity.messages.size)
    }

    @Test
    fun tappingAReplyLoadsItsThread() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // Clicking a reply row loads its thread: the parent followed by the reply.
        activity.row("Yes").performClick()
        idle()
        assertEquals(listOf("Is the test on Monday?", "Yes"), activity.texts())
    }

    @Test
    fun aSentMessageShowsAsNotSentUntilTheServerTakesIt() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // With the server down the send fails, and the message stays in the list as NOT_SENT with
        // a row text ending in the not-sent label.
        state.org().addProperty("availability", "down")
        activity.send("See you")
        assertEquals(MessageStatus.NOT_SENT.status, activity.messages.last().messageStatus)
        assertTrue((activity.row("See you") as TextView).text.endsWith("Not sent"))
        assertEquals(activity.getString(R.string.chat_message_not_sent), ShadowToast.getTextOfLatestToast())

        // With the server back, the next message goes through to conversation 1.
        state.org().addProperty("availability", "up")
        activity.send("See you at 5")
        assertEquals(MessageStatus.SENT.status, activity.messages.last().messageStatus)
        assertEquals(1, serverMessage("See you at 5")!!.get("conversationId").asInt)
    }

    @Test
    fun aReplyNamesItsParent() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // Item 0 of a message's menu starts a reply. The reply bar shows the parent's text and
        // hides again once the reply, tied to parent 11, is sent.
        activity.row("Okay").performLongClick()
        idle()
        chooseItem(0)
        assertEquals(View.VISIBLE, activity.replyLayout.visibility)
        assertEquals("Okay", activity.parentTextReplyingTo.text.toString())
        activity.send("Good")
        assertEquals(11, serverMessage("Good")!!.get("parentMessageId").asInt)
        assertEquals(View.GONE, activity.replyLayout.visibility)
    }

    @Test
    fun backAndScrollToBottom() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        activity.scrollTopToBottom.click()
        activity.layoutBackImage.click()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deletesOwnMessage() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        activity.row("All the best").performLongClick()
        idle()
        // Item 1 of the message menu deletes the message: it leaves the list and the server flags
        // message 12 as deleted.
        chooseItem(1)
        assertFalse(activity.texts().contains("All the best"))
        assertTrue(state.find("chatMessages", 12).get("deleted").asBoolean)
    }

    @Test
    fun mutesThenClearsTheChat() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        activity.imageViewInfo.click()
        // In the info menu, item 0 mutes, 1 clears the chat, 2 reports and 3 leaves a group, as
        // the tests below use them.
        chooseItem(0)
        assertEquals(listOf(1), state.find("conversations", 1).getAsJsonArray("muted").map { it.asInt })
        assertEquals("Muted", activity.textViewChatsSubTitle.text.toString())

        activity.imageViewInfo.click()
        chooseItem(1)
        assertTrue(activity.messages.isEmpty())
        assertEquals(View.VISIBLE, activity.rlNoMessages.visibility)
    }

    @Test
    fun leavesAGroup() {
        backend.logIn(1)
        val activity = open(conversationId = "2")
        activity.imageViewInfo.click()
        // Leaving hides the message editor, so nothing more can be sent.
        chooseItem(3)
        assertEquals(View.GONE, activity.ll_message_editor.visibility)
        assertEquals(listOf(1), state.find("conversations", 2).getAsJsonArray("left").map { it.asInt })
    }

    @Test
    fun reportsTheConversationForAChosenReason() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        activity.imageViewInfo.click()
        chooseItem(2)
        // The second list holds the report reasons; position 1 is sent as reason id 2, with the
        // conversation id as a string.
        chooseItem(1)
        val report = state.list("chatReports")[0].asJsonObject
        assertEquals("1", report.get("conversationId").asString)
        assertEquals(2, report.get("reasonId").asInt)
        assertEquals(activity.getString(R.string.chat_reported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadsAnAttachmentRemembersItThenOpensIt() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // The first click downloads the attachment and records its path under message id 5; quotes
        // around the file's content are trimmed before comparing.
        activity.row("Chapter 3 notes").performClick()
        idle()
        val path = backend.dataManager.getDownloadedFilePath("5")
        assertEquals("Chapter 3: motion in a straight line", File(path).readText().trim('"'))
        assertTrue(activity.presenter.isAttachmentDownloaded(activity.messages.first { it.messageId == "5" }))

        // Once the file is downloaded, a second click opens it with an ACTION_VIEW intent for a
        // PDF, started through the application.
        activity.row("Chapter 3 notes").performClick()
        idle()
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
    }

    @Test
    fun voiceNoteAndAttachButtonsStartTheirPickers() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        // The voice note button opens the sound recorder intent, and the attach button opens a
        // content picker.
        activity.findViewById<View>(R.id.layoutSendVoiceNote).click()
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, shadowOf(activity).nextStartedActivity.action)
        activity.findViewById<View>(R.id.layoutAttachment).click()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aCallFailedOnAnExpiredTokenIsRetriedByItsTag() {
        backend.logIn(1, -1)
        // The expired token makes the first load fail and raise a dialog; its positive button
        // retries the tagged call, and the page of ten messages loads.
        val activity = open(participant = DbParticipant(2, "Ravi Student"))
        assertTrue(activity.messages.isEmpty())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(10, activity.messages.size)
    }

    @Test
    fun aFailedStartIsRetriedWithItsFirstMessage() {
        backend.logIn(1)
        val activity = open(participant = DbParticipant(3, "Meera Parent"))
        // The conversation opens with a valid token; the token is then expired, so the first send,
        // which also creates the conversation, fails.
        backend.logIn(1, -1)
        activity.send("Hello Meera")
        assertEquals(null, serverMessage("Hello Meera"))
        // Retrying sends the same first message and creates the conversation for both users.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(1, 3), state.find("conversations", serverMessage("Hello Meera")!!.get("conversationId").asInt)
            .getAsJsonArray("participants").map { it.asInt })
        assertEquals(listOf("Hello Meera"), activity.texts())
    }

    @Test
    fun offlineActionsShowTheBannerAndChangeNothing() {
        backend.logIn(1)
        val activity = open(conversationId = "1")
        val connectivity = activity.getSystemService(android.net.ConnectivityManager::class.java)
        // A null active network reads as offline, so the mute is never sent: the banner and the
        // toast appear, and the server's muted list stays empty.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.imageViewInfo.click()
        chooseItem(0)
        assertEquals(View.VISIBLE, activity.textViewInternetBanner.visibility)
        assertEquals(activity.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast())
        assertTrue(state.find("conversations", 1).getAsJsonArray("muted").isEmpty)
    }
}
