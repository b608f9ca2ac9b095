/*
 * Declares the callbacks the chat presenter makes on the screen: results of loads and sends,
 * failures, typing status and conversation changes. It also declares what the presenter asks of
 * the screen, such as the context, network state, current time and a fresh message identifier.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ReportConversationModel;
import mvp.MvpBaseView;

/**
 * Contract for the chat screen as seen by its presenter (the view side; ChatWindowMvpPresenter is
 * the presenter side).
 */
public interface ChatWindowMvpView extends MvpBaseView {
    boolean isNetworkConnected();

    void setNetworkAvailable(boolean available);

    Context getViewContext();

    void onMessageNotSent();

    void onNoExistingConversation();

    void onMessageDeleted(int position, String messageId, String conversationId);

    void onMessagesLoadFailed();

    void showTypingStatus(String text);

    void setParticipants(List<ChatUser> participants);

    String getCurrentTime();

    String generateMessageIdentifier();

    void onLocalMessageCreated(MessageV2 message);

    void onConversationLoaded(Conversation conversation);

    void setPinnedMessage(MessageV2 message);

    /**
     * toClear is the same flag that the presenter's message loaders take.
     */
    void addMessages(boolean toClear, ArrayList<MessageV2> messages);

    void sendPendingMessage(MessageV2 message);

    void onRequestFailed();

    void onConversationStateChanged(int key, int value);

    void onLeftConversation();

    void showReportReasons(List<ReportConversationModel.Reason> reasons);

    void onStartConversationFailed();

    void onConversationReported(BaseResponseModel response);

    /**
     * Gets the local message and the one the send produced together, so the screen has both at
     * hand.
     */
    void onMessageSent(MessageV2 local, MessageV2 sent);
}
