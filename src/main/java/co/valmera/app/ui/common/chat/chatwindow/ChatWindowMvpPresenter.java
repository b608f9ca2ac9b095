/*
 * Declares what the chat screen can ask of its presenter, in three groups. Loaders fetch the
 * conversation, its messages, parent messages, participants and report reasons. Actions send,
 * compose, delete, report, leave or change a conversation. Getters and formatters are called by
 * the screen while it draws rows. The type parameter ties the presenter to a view built on
 * MvpBaseView, attached through MvpPresenterView. Most methods pass messages as MessageV2,
 * conversations as Conversation and participants as DbParticipant.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.os.Bundle;

import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParentMessageDetails;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;

import download.FileDownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mvp.MvpPresenterView;
import mvp.MvpBaseView;

/**
 * Contract for the chat screen's presenter as the screen sees it: the screen asks it to load,
 * send and change the conversation, and reads the conversation's state through the getters.
 */
public interface ChatWindowMvpPresenter<V extends MvpBaseView> extends MvpPresenterView<V> {
    String getAccessToken();

    Conversation getConversation();

    String getDisplayTime(String time);

    String getDownloadedFilePath(String messageId);

    String formatMessageTime(String time);

    String getDayLabel(String time);

    String getAttachmentExtension(MessageV2 message);

    String formatMessageDate(String time);

    String trimUrl(String url);

    /**
     * Paging state is read back through getCurrentPage, hasMoreMessages and isLoading, while
     * loadMessages takes its position as a string offset.
     */
    int getCurrentPage();

    DbParticipant getParticipant();

    String getBlurredImageUrl(String mediaUrl);

    int getUserId();

    boolean isGroupConversation();

    boolean hasAttachment(MessageV2 message);

    boolean hasMoreMessages();

    boolean isLoading();

    void openFileDownload(String url, FileDownloadCallback callback);

    /**
     * Besides the text and media URL, the caller passes the MessageV2 it built for that first
     * message and two ints naming where the conversation was started from.
     */
    void startConversation(String message, String mediaUrl, MessageV2 messageV2, int conversationSource, int conversationSourceId);

    void setParticipant(DbParticipant participant);

    void leaveConversation(String conversationId);

    boolean isAttachmentDownloaded(MessageV2 message);

    /**
     * Parent messages are fetched by a start and an end message id rather than by an offset;
     * toClear is the same flag the view's addMessages takes.
     */
    void loadParentMessages(boolean toClear, String conversationId, String startMessageId, String endMessageId);

    void setConversation(Conversation conversation);

    void loadParticipants(String conversationId);

    /**
     * Passes the row position along with the message and conversation ids.
     */
    void showMessageDeleted(int position, String messageId, String conversationId);

    /**
     * This takes DbMessage items, while the single-message methods here take MessageV2, so an
     * implementation must handle both models.
     */
    void showMessages(ArrayList<DbMessage> messages);

    void loadMessages(boolean toClear, String conversationId, String offset);

    void openAttachment(MessageV2 message);

    void reportConversation(ReportAbusiveChat reportAbusiveChat);

    void loadConversation(String conversationId);

    void showTypingIndicator(String text);

    void checkConversation(int participantId);

    void saveDownloadedFilePath(String messageId, String path);

    /**
     * The change is given as two ints, the value to set and its type, while updatePermission takes
     * only the value.
     */
    void updateConversation(String conversationId, int toSet, int type);

    void deleteMessages(String conversationId, List<String> messageIds);

    void updatePermission(String conversationId, int toSet);

    void composeMessage(File file, int messageType, String text, boolean isReply, ParentMessageDetails parentMessageDetails);

    void loadReportReasons();

    /** Replays the failed call that the tag names, with the values its error handler saved. */
    void handleRetry(Bundle body, String tag);

    void sendMessage(MessageV2 message);
}
