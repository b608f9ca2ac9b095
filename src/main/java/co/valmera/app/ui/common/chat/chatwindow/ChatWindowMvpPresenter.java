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
 * Contract for the chat screen as seen by its presenter: the presenter reads state through the
 * getters and pushes updates through the show and update calls.
 */
public interface ChatWindowMvpPresenter<V extends MvpBaseView> extends MvpPresenterView<V> {
    String getChatId();

    Conversation getConversation2();

    String getDisplayTime(String time);

    String getFileName(String value);

    String getImageUrl2(String value);

    String getMediaUrl(String value);

    String getMessagePreview(MessageV2 message);

    String getMessageText(String value);

    String getMimeType(String value);

    int getCurrentPage();

    DbParticipant getParticipant();

    String getReplyText(String value);

    int getUnreadCount();

    boolean isNetworkAvailable();

    boolean isPinned(MessageV2 message);

    boolean isPinnedVisible();

    boolean isRecording();

    void openFileDownload(String url, FileDownloadCallback callback);

    void openMediaPreview(String url, String name, MessageV2 message, int position, int type);

    void setParticipant(DbParticipant participant);

    void showBannerText(String text);

    boolean canReply(MessageV2 message);

    void showConfirmationDialog(boolean flag, String title, String message, String action);

    void showConversation(Conversation conversation);

    void showErrorMessage(String message);

    /**
     * Passes the row position along with the message and conversation ids.
     */
    void showMessageDeleted(int position, String messageId, String conversationId);

    /**
     * This takes DbMessage items, while the single-message methods here take MessageV2, so an
     * implementation must handle both models.
     */
    void showMessages(ArrayList<DbMessage> messages);

    void showPinDialog(boolean flag, String messageId, String conversationId);

    void showPinnedMessage(MessageV2 message);

    void reportConversation(ReportAbusiveChat reportAbusiveChat);

    void showToast(String message);

    void showTypingIndicator(String text);

    void showUnreadCount(int count);

    void showUserStatus(String userId, String status);

    /**
     * The row is identified by both messageId and position, so callers must pass the two
     * consistently.
     */
    void updateMessageStatus(String messageId, int status, int position);

    void updateParticipants(String conversationId, List<String> participants);

    void updateUnreadBadge(String conversationId, int count);

    void uploadFile(File file, int type, String caption, boolean flag, ParentMessageDetails parentMessageDetails);

    void clearInput();

    /** Replays the failed call that the tag names, with the values its error handler saved. */
    void handleRetry(Bundle body, String tag);

    void sendMessage(MessageV2 message);
}
