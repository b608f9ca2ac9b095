/*
 * Runs the chat screen: it pages in message history, loads ranges of earlier messages, checks for
 * or creates a one-to-one conversation, changes conversation settings, leaves a conversation,
 * deletes messages, reports a conversation, and builds and sends outgoing messages, and it finds,
 * downloads and opens attachments. Each server call runs on the io scheduler, delivers its result
 * on the ui scheduler, and is added to the composite disposable. The handlers return early when no
 * view is attached. On a RetrofitException they pass handleError a Bundle of the original
 * arguments and a tag, and handleRetry reads those keys back and calls the matching method again.
 * The conversation, participant, loading and hasMoreMessages fields are shared across calls, and
 * the last two decide whether a page load may start.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.R;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chat.CreateConversationResponse;
import co.valmera.app.data.model.chat.DbMessage;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationMessagesResponse;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParentMessageDetails;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.model.chatV2.ReportConversationModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DigitsNormalizer;
import co.valmera.app.utils.TitleSanitizer;

import analytics.Analytics;

import data.DataManager;

import download.FileDownloadCallback;

import helpers.DateUtils;
import helpers.ErrorUtils;
import helpers.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonObject;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import rx.SchedulerProvider;

import co.valmera.app.utils.ViewUtils;

/**
 * V is the view contract. Every result this presenter produces goes through getMvpView() on the ui
 * scheduler, and no Android view types are touched directly apart from the Context passed to file
 * helpers.
 */
public class ChatWindowPresenter <V extends ChatWindowMvpView> extends BasePresenter<V> implements ChatWindowMvpPresenter<V> {

    /**
     * This is set only through setConversation. composeMessage takes the conversation id from it,
     * and isGroupConversation reads its type, returning false while it is null.
     */
    public Conversation conversation;
    /**
     * Starts true. onMessagesLoaded sets it false when a page comes back empty, and only
     * loadMessages with toClear set makes it true again.
     */
    public boolean hasMoreMessages = true;
    /**
     * Set true when loadMessages or loadParentMessages starts a request. Their success and error
     * handlers clear it, so the two kinds of load never run at the same time.
     */
    public boolean loading = false;
    /**
     * The other user in a one-to-one chat. startConversation takes its user id for the participant
     * list, and it returns without doing anything while this is null.
     */
    public DbParticipant participant;

    /**
     * Each collaborator is handed on to BasePresenter, and the methods below reach them through
     * getDataManager, getSchedulerProvider and getCompositeDisposable.
     */
    @Inject
    public ChatWindowPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }


    /**
     * Loads the messages lying between two known message ids. toClear goes unchanged to
     * addMessages, where it decides whether the view replaces its list or adds to it.
     */
    @Override
    public void loadParentMessages(boolean toClear, String conversationId, String startMessageId, String endMessageId) {
        // A null conversation id or an empty boundary id ends the call before the loading flag is
        // touched, so nothing is left waiting for a handler to reset it.
        if (conversationId == null) return;

        if (ViewUtils.isEmpty(startMessageId) || ViewUtils.isEmpty(endMessageId)) return;
        // Unlike loadMessages, this refuses whenever any load is in flight, whether or not more
        // pages exist.
        if (loading) return;
        setLoading(true);

        if (isViewAttached()) getMvpView().showLoading();
        // The start and end ids go to the server unchanged. onParentMessagesLoadError keeps both
        // of them under separate keys so that handleRetry can send the same range again.
        getCompositeDisposable().add(getDataManager().getParentConversationMessages(getDataManager().getAccessToken(), conversationId,
                        startMessageId, endMessageId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversationMessagesResponse -> onParentMessagesLoaded(toClear, conversationMessagesResponse),
                        throwable -> onParentMessagesLoadError(toClear, conversationId,startMessageId,endMessageId, throwable)));

    }


    /**
     * Creates a one-to-one conversation with the current participant, sending the first message
     * with it when msg is not empty. messageV2 is the locally built message that goes out once the
     * server returns the new conversation id.
     */
    @Override
    public void startConversation(String msg, String mediaUrl, MessageV2 messageV2, int conversationSource, int conversationSourceId) {
        // When offline, the view learns that the network is gone and that the message did not go
        // out, and it shows a toast. No request is made and no loading indicator appears.
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setNetworkAvailable(false);
            getMvpView().onMessageNotSent();
            getMvpView().showToast(R.string.internet_connection_error);
            return;
        }

        // A missing participant stops the call silently, before the loading indicator is shown.
        if (getParticipant() == null) return;

        if (isViewAttached()) getMvpView().showLoading();
        // A conversationSource or conversationSourceId of -1 means "not given", and
        // buildStartConversationParams leaves that field out of the body.
        getCompositeDisposable().add(getDataManager().createConversation(getDataManager().getAccessToken(), buildStartConversationParams(getParticipant().getUserId(), msg, mediaUrl, conversationSource, conversationSourceId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(createConversationResponse -> onConversationCreated(messageV2, createConversationResponse),
                        throwable -> onStartConversationError(msg, mediaUrl, messageV2, conversationSource, conversationSourceId, throwable)));

    }

    /**
     * Turns a message timestamp into a day heading: "Today", "Yesterday", or the date itself in
     * DateUtils.DATE_FORMAT.
     */
    @Override
    public String getDayLabel(String time) {

        final DateUtils dateUtils = DateUtils.INSTANCE;

        String currentDate = dateUtils.getCurrentDate();
        // The input must follow the fixed pattern with milliseconds and a literal Z. It is
        // converted to the same DATE_FORMAT as the current date, because the next line compares
        // the two as strings.
        String messageDate = dateUtils.convertFormat(time,  "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.DATE_FORMAT);

        // The check is a case-insensitive string match on formatted dates, not a comparison of
        // instants. Two timestamps on the same calendar day therefore match whatever their times
        // are.
        if (currentDate.equalsIgnoreCase(messageDate)) {
            // Show "Today"
            return ValmeraApplication.context.getString(R.string.today);
        } else if (DigitsNormalizer.isPreviousDay(DateUtils.DATE_FORMAT, currentDate, messageDate)) {
            // Show "Yesterday"
            return ValmeraApplication.context.getString(R.string.yesterday);

        } else {
            // Show the date in the original format
            return messageDate;
        }

    }

    /**
     * Asks the server whether a conversation with this participant already exists. If it does, the
     * participants and the first page of messages are loaded. If not, the view is told so, for
     * example to show an empty new chat.
     */
    @Override
    public void checkConversation(int participantId) {
        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().checkConversation(getDataManager().getAccessToken(), participantId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<CreateConversationResponse>() {
                               @Override
                               public void accept(CreateConversationResponse createConversationResponse) throws Exception {
                                   if (!isViewAttached()) return;
                                   // The conversation counts as existing only when the server's
                                   // flag equals TriState YES and it also returns an id. Either
                                   // check failing leads to onNoExistingConversation.
                                   if (createConversationResponse.getConversationDetail().getIsExisting() == AppConstants.TriState.YES.getValue() && createConversationResponse.getConversationDetail().getConversationId()!=null) {
                                       String conversationId = createConversationResponse.getConversationDetail().getConversationId();
                                       // Both requests start together. The participant handler
                                       // also calls hideLoading, and the message page handler runs
                                       // its own loading cycle.
                                       loadParticipants(conversationId);
                                       loadMessages(true, conversationId, null);
                                   } else {
                                       getMvpView().onNoExistingConversation();
                                   }
                                   // The loading indicator is hidden after either branch. The
                                   // loads started just above may show it again.
                                   getMvpView().hideLoading();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (!isViewAttached()) return;
                                getMvpView().hideLoading();
                                Bundle bundle = new Bundle();
                                // The participant id is the only argument, and the retry branch
                                // for this tag reads it back with getInt.
                                bundle.putInt("PARAM_PARTICIPANT_ID", participantId);
                                if (throwable instanceof RetrofitException) {
                                    handleError((RetrofitException) throwable, bundle, "Get_Check_Conversation_API");
                                }
                            }
                        }));

    }

    /**
     * Passes the deletion straight to the view without checking that a view is attached.
     */
    @Override
    public void showMessageDeleted(int position, String messageIdentifier, String conversationId) {
        getMvpView().onMessageDeleted(position, messageIdentifier, conversationId);
    }

    /**
     * Loads one page of messages. A null offset asks for the first page, and in that case
     * onMessagesLoaded also sets the pinned message. toClear tells the view to replace its list
     * rather than add to it.
     */
    @Override
    public void loadMessages(boolean toClear, String convId, String offset) {
        if (convId == null) return;

        // The reset comes before the guard below, so a refresh still runs after the end of the
        // history was reached. A page load without toClear stays blocked once an empty page has
        // arrived.
        if (toClear) {
            hasMoreMessages = true;
        }

        // A load is refused while one is in flight or after a page came back empty. A refresh with
        // toClear resets hasMoreMessages first.
        if (loading || !hasMoreMessages) return;
        setLoading(true);

        if (isViewAttached()) getMvpView().showLoading();
        // The offset goes to the server unchanged. onMessagesLoaded reads it back only to see
        // whether this was the first page.
        getCompositeDisposable().add(getDataManager().getConversationMessages(getDataManager().getAccessToken(), convId, offset)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversationMessagesResponse -> onMessagesLoaded(offset, toClear, conversationMessagesResponse),
                        throwable -> onMessagesLoadError(toClear, convId, offset, throwable)));

    }

    /**
     * Clears the loading flag first so that a later loadMessages, including a retry, is not
     * refused. The bundle keys match the ones read by the "Get_Conversation_Message_API" branch of
     * handleRetry.
     */
    private void onMessagesLoadError(boolean toClear, String conversationId, String offset, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        setLoading(false);
        getMvpView().hideLoading();

        getMvpView().onMessagesLoadFailed();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_TO_CLEAR", toClear);
        bundle.putString("PARAM_CONVERSATION_ID", conversationId);
        bundle.putString("PARAM_LAST_MSG", offset);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Get_Conversation_Message_API");
        }


    }

    /**
     * Fetches one conversation by id. It runs after successful updates, permission changes and
     * message deletions so that the view gets the server's current state.
     */
    @Override
    public void loadConversation(String conversationId) {
        // When offline, only a toast and the network flag change. No request is made and no
        // loading indicator appears.
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setNetworkAvailable(false);
            getMvpView().showToast(R.string.no_internet_connection);
            return;
        }

        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getConversation(getDataManager().getAccessToken(), conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(conversationModelV2 -> onConversationFetched(conversationModelV2),
                        throwable -> onConversationFetchError(conversationId, throwable)));

    }

    /**
     * The blur segment goes right after the "upload/" path part. startIndex + 7 skips the seven
     * characters of "upload/", so ".../upload/v1/a.jpg" becomes
     * ".../upload/w_300,h_300,e_blur:500/v1/a.jpg" when insert puts the text at that index.
     */
    @Override
    public String getBlurredImageUrl(String mediaUrl) {
        int startIndex = mediaUrl.indexOf("upload/");
        return DigitsNormalizer.insert(mediaUrl, "w_300,h_300,e_blur:500/", startIndex + 7);
    }

    /**
     * Downloads a file from url into the app's download directory. The callback gets either the
     * full local path or the server's error message.
     */
    @Override
    public void openFileDownload(String url, final FileDownloadCallback callback) {
        // The Attachment only holds the URL here, and the file name is taken from that same URL.
        Attachment attachment = new Attachment();
        attachment.setUrl(url);
        final String parent = FileHelper.INSTANCE.getDownloadDirectory(getMvpView().getViewContext());
        // The file name is everything after the last "/", so "x/y/report.pdf" is saved as
        // "report.pdf". Two URLs that end in the same name share one local file.
        final String name = attachment.getUrl().substring(attachment.getUrl().lastIndexOf("/") + 1);
        // With no download directory, no download starts and neither callback method is ever
        // called.
        if (parent != null) {
            PRDownloader.download(url, parent, name).build().start(new OnDownloadListener() {
                @Override
                public void onError(Error progress) {
                    callback.onDownloadFailed(progress.getServerErrorMessage());
                }

                @Override
                public void onDownloadComplete() {
                    // The path handed back is the directory and the file name joined with "/", the
                    // same pair given to the downloader.
                    callback.onDownloadComplete(parent + "/" + name);
                }
            });
        }
    }

    /**
     * Returns the locally saved path recorded for a message. A null or empty id returns null
     * without asking the data manager.
     */
    @Override
    public String getDownloadedFilePath(String messageId) {
        if (messageId != null && !messageId.isEmpty()) {
            return getDataManager().getDownloadedFilePath(messageId);
        } else {
            return null;
        }
    }

    @Override
    public boolean hasMoreMessages() {
        return hasMoreMessages;
    }

    /**
     * Returns the attachment URL from its last "." onward, dot included, so "x/report.pdf" gives
     * ".pdf". The URL is expected to contain a dot, and a null URL returns null.
     */
    @Override
    public String getAttachmentExtension(MessageV2 messageV2) {
        String value = messageV2.getMessageAttachmentUrl();
        if (value == null) return null;
        return value.substring(value.lastIndexOf("."));
    }

    @Override
    public String getDisplayTime(String time) {
        return time.substring(time.lastIndexOf("."));
    }

    @Override
    public void showMessages(ArrayList<DbMessage> messagesList) {

    }

    /**
     * Opens an attachment from the first local copy it finds, in this order: the local path the
     * message holds (set for files composed on this device), then the path saved for its message
     * id, then whatever FileHelper finds for its URL.
     */
    @Override
    public void openAttachment(MessageV2 message) {
        if (message.getMessageAttachmentLocalPath() != null &&
                !TextUtils.isEmpty(message.getMessageAttachmentLocalPath())) {
            String localPath = message.getMessageAttachmentLocalPath();
            File localFile = new File(localPath);
            TitleSanitizer.openFile(getMvpView().getViewContext(), localFile);
        } else {
            // getDownloadedFilePath is called again on the next line with the same id, and both
            // calls read the path that saveDownloadedFilePath stored.
            if (!TextUtils.isEmpty(getDownloadedFilePath(message.getMessageId()))) {
                String filePath = getDownloadedFilePath(message.getMessageId());
                File existingFile = new File(filePath);
                TitleSanitizer.openFile(getMvpView().getViewContext(), existingFile);
            } else {
                String downloadUrl = message.getMessageAttachmentUrl();
                Attachment attachment = new Attachment();
                attachment.setUrl(downloadUrl);
                File downloadedFile = FileHelper.INSTANCE.getDownloadedFile(getMvpView().getViewContext(), attachment);
                // When no local file is found, nothing opens. This method never starts a download,
                // which is openFileDownload's job.
                if (downloadedFile != null)
                TitleSanitizer.openFile(getMvpView().getViewContext(), downloadedFile);
            }
        }
    }

    @Override
    public void setParticipant(DbParticipant participant) {
        this.participant = participant;
    }

    @Override
    public DbParticipant getParticipant() {
        return participant;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Public so that callers outside the two load methods can change the flag that loadMessages
     * and loadParentMessages check before starting.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Deletes the given messages from a conversation. On success the view gets state change 2 with
     * TriState YES, and the conversation is fetched again.
     */
    @Override
    public void deleteMessages(String conversationId, List<String> messageIds) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setNetworkAvailable(false);
            getMvpView().showToast(R.string.internet_connection_error);
            return;
        }

        if (isViewAttached()) getMvpView().showLoading();
        // The body holds the conversation id and the message ids under "_conversationId" and
        // "_messageIdList".
        getCompositeDisposable().add(getDataManager().deleteMessages(getDataManager().getAccessToken(), buildDeleteMessagesParams(conversationId, messageIds))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onMessagesDeleted(conversationId, baseResponseModel),
                        throwable -> onDeleteConversationError(conversationId, messageIds, throwable)));

    }

    @Override
    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Fetches the list of reasons a user can pick when reporting a conversation. Unlike the update
     * methods, this makes no network check first.
     */
    @Override
    public void loadReportReasons() {
        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getReportConversationMeta(getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(reportConversationModel -> onReportMetaLoaded(reportConversationModel),
                        throwable -> onReportMetaLoadError(throwable)));
    }

    /**
     * A conversation counts as a group only when it is set and its type equals ChatType GROUP, so
     * the result is false before setConversation is called.
     */
    @Override
    public boolean isGroupConversation() {
        return conversation != null && conversation.getConversationType() == AppConstants.ChatType.GROUP.getValue();
    }

    /**
     * Changes one conversation setting. type selects the JSON field in buildUpdateParams (1
     * delete, 2 message id, 3 clear, 4 mute, 5 reply status) and toSet is the value written to it.
     */
    @Override
    public void updateConversation(String id, int toSet, int type) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setNetworkAvailable(false);
            getMvpView().showToast(R.string.internet_connection_error);
            return;
        }

        if (isViewAttached()) getMvpView().showLoading();
        // The success handler receives type as its key argument, so the view and the refetch
        // decision both depend on which setting changed.
        getCompositeDisposable().add(getDataManager().updateConversation(getDataManager().getAccessToken(), buildUpdateParams(id, toSet, type))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(updateConversationResponse -> onConversationUpdated(type, toSet, id, updateConversationResponse),
                        throwable -> onConversationUpdateError(id, toSet, type, throwable)));

    }

    /**
     * Leaves the conversation. On success only the view is told, and the conversation is not
     * fetched again.
     */
    @Override
    public void leaveConversation(String conversationId) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setNetworkAvailable(false);
            getMvpView().showToast(R.string.internet_connection_error);
            return;
        }

        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().leaveConversation(getDataManager().getAccessToken(), buildConversationIdParams(conversationId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onConversationLeft(baseResponseModel),
                        throwable -> onLeaveConversationError(conversationId, throwable)));

    }

    /**
     * A null or empty timestamp gives "" instead of being handed to the converter. Otherwise the
     * input pattern and output format are the same as the day label uses.
     */
    @Override
    public String formatMessageDate(String time) {
        if (TextUtils.isEmpty(time)) return "";
        return DateUtils.INSTANCE.convertFormat(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.DATE_FORMAT);
    }

    /**
     * Checks that an attachment exists on disk. The message's own local path takes priority. When
     * that path is set but the file is gone, the result is false and the saved download path is
     * not consulted.
     */
    @Override
    public boolean isAttachmentDownloaded(MessageV2 messageV2) {
        if (!TextUtils.isEmpty(messageV2.getMessageAttachmentLocalPath())) {
            String path = messageV2.getMessageAttachmentLocalPath();
            File file = new File(path);
            return file.exists();
        } else {
            String filePath = getDownloadedFilePath(messageV2.getMessageId());
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.exists();
            }
        }
        return false;
    }

    /**
     * Uses the same input pattern as formatMessageDate but returns TIME_FORMAT, and it has no
     * empty-string check in front of the conversion.
     */
    @Override
    public String formatMessageTime(String timeString) {
        return DateUtils.INSTANCE.convertFormat(timeString, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.TIME_FORMAT);
    }

    @Override
    public int getUserId() {
        return getDataManager().getUserId();
    }

    @Override
    public int getCurrentPage() {
        return getDataManager().getCurrentPage();
    }

    /**
     * Changes the mute value through a separate endpoint. The body is built with type 4, so toSet
     * is written as "isMute", and the view gets state change 4 on success.
     */
    @Override
    public void updatePermission(String conversationId, int toSet) {
        if (!getMvpView().isNetworkConnected()) {
            getMvpView().setNetworkAvailable(false);
            getMvpView().showToast(R.string.internet_connection_error);
            return;
        }

        if (isViewAttached()) getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().updateConversationPermission(getDataManager().getAccessToken(), buildUpdateParams(conversationId, toSet, 4))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(updateConversationResponse -> onPermissionUpdated(toSet, conversationId, updateConversationResponse),
                        throwable -> onPermissionUpdateError(conversationId, toSet, throwable)));

    }

    /**
     * Removes leading and trailing whitespace only, as String.trim does. The URL is not otherwise
     * changed.
     */
    @Override
    public String trimUrl(String url) {
        return url.trim();
    }

    @Override
    public void saveDownloadedFilePath(String messageId, String path) {
        // getDownloadedFilePath reads the path back by the message id.
        getDataManager().setDownloadedFilePath(messageId, path);
    }

    /**
     * Sends the typing text straight to the view without checking that a view is attached.
     */
    @Override
    public void showTypingIndicator(String typing) {
        getMvpView().showTypingStatus(typing);
    }


    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Submits a report. No loading indicator is shown, so the success handler does not hide one.
     * The error handler does hide it, and its retry tag has no branch in handleRetry.
     */
    @Override
    public void reportConversation(ReportAbusiveChat chat) {
        getCompositeDisposable().add(getDataManager().submitConversationReport(getAccessToken(), chat)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponseModel -> onReportSubmitted(baseResponseModel),
                        throwable -> onReportSubmitError(throwable)));
    }

    /**
     * Fetches the conversation's participants with the fixed arguments null, 10 and 0, and hands
     * the non-null ones to the view.
     */
    @Override
    public void loadParticipants(String conversationId) {
        // Unlike the other requests, this checks for an attached view before the request starts,
        // as well as in the handlers.
        if (!isViewAttached()) return;
        getCompositeDisposable().add(getDataManager().getConversationParticipants(getDataManager().getAccessToken(), conversationId,null,10,0)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<ParticipantsResponseModel>() {
                               @Override
                               public void accept(ParticipantsResponseModel participantsResponseModel) throws Exception {
                                   if (!isViewAttached()) {
                                       return;
                                   }

                                   // This hides the indicator that checkConversation showed.
                                   // loadParticipants itself never shows one.
                                   getMvpView().hideLoading();
                                   // Each level of the response is checked for null. If any level
                                   // is missing, the view's participants are left unchanged.
                                   if (participantsResponseModel != null && participantsResponseModel.getParticipantsResponse() != null
                                           && participantsResponseModel.getParticipantsResponse().getParticipantList() != null) {
                                       ArrayList<ChatUser> participantList = participantsResponseModel.getParticipantsResponse().getParticipantList();
                                       getMvpView().setParticipants(filterParticipants(participantList));

                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (!isViewAttached()) {
                                    return;
                                }
                                getMvpView().hideLoading();
                                Bundle bundle = new Bundle();
                                bundle.putString("PARAM_CONVERSATION_ID", conversationId);
                                if (throwable instanceof RetrofitException) {
                                    handleError((RetrofitException) throwable, bundle, "GET_CONVERSATION_PARTICIPANTS_API");
                                }
                            }
                        }));

    }

    /**
     * Builds a local, unsent message for the view to show right away. Nothing reaches the server
     * here, and sendMessage or startConversation does that later.
     */
    @Override
    public void composeMessage(File file, int messageType, String text, boolean isReply, ParentMessageDetails parentMessageDetails) {
        HashMap<String, Object> analyticsMap; //for analytics
        if (!isViewAttached()) return;
        MessageV2 messageV2 = new MessageV2();
        // When no conversation is set yet, the message has no conversation id.
        // onConversationCreated sets one on the pending message passed to startConversation.
        if (getConversation() != null && getConversation().getConversationId() != null) {
            messageV2.setConversationId(getConversation().getConversationId());
        }
        messageV2.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
        messageV2.setMessageText(text);
        messageV2.setMessageTime(getMvpView().getCurrentTime());
        // A file turns the message into type 2, and the file name replaces any typed text. Without
        // a file the message is type 1 and keeps the text.
        if (file!=null) {
            messageV2.setMessageText(file.getName());
            messageV2.setMessageAttachmentLocalPath(file.getAbsoluteFile().toString());
            // This must come after the local path is set on the line above, because
            // getFileExtension reads the extension from that path.
            messageV2.setMessageAttachmentType(getFileExtension(messageV2));
            messageV2.setMessageType(2);
        } else {
            messageV2.setMessageType(1);
        }
        messageV2.setUserId(getDataManager().getUserId());
        messageV2.setUserName(getDataManager().getUserName());
        messageV2.setUserImageUrl(getDataManager().getUserImageUrl());
        // The parent details are attached only when this is a reply and details were actually
        // given.
        if (isReply && parentMessageDetails != null) {
            messageV2.setParentMessageDetails(parentMessageDetails);
        }
        messageV2.setMessageIdentifierKey(getMvpView().generateMessageIdentifier());

        // Analytics failures are logged and swallowed, so they never stop the message from
        // reaching the view on the next line.
        try {
            analyticsMap = new HashMap<>();
            analyticsMap.put("replied_message", isReply);
            Analytics.INSTANCE.logEvent("chat_message_sent", analyticsMap, ValmeraApplication.context);
        }catch (Exception e){
            ErrorUtils.logException(e);
        }
        getMvpView().onLocalMessageCreated(messageV2);
    }

    /**
     * Returns the local path from its last "." onward, so "/x/photo.jpg" gives ".jpg". It expects
     * the local attachment path to be set and to contain a dot.
     */
    public String getFileExtension(MessageV2 messageV2) {
        final String messageAttachment = messageV2.getMessageAttachmentLocalPath();
        return messageAttachment.substring(messageAttachment.lastIndexOf("."));
    }

    @Override
    public String getAccessToken() {
        return getDataManager().getAccessToken();
    }

    /**
     * Returns a new list holding the non-null participants in their original order. The input list
     * is left as it is.
     */
    public final List<ChatUser> filterParticipants(List<ChatUser> participants) {
        List<ChatUser> newParticipants = new ArrayList<>();
        for (int i = 0 ; i < participants.size() ; i++) {
            ChatUser chatUser = participants.get(i);
            if (chatUser!=null) {
                newParticipants.add(chatUser);
            }
        }
        return newParticipants;
    }

    /**
     * Handles one page from loadMessages. It sets hasMoreMessages, gives the view the conversation
     * and, on the first page only, the pinned message, and then adds the messages.
     */
    private void onMessagesLoaded(String offset, boolean toClear, ConversationMessagesResponse conversationMessagesResponse) throws Exception {
        if (!isViewAttached()) return;

        // An empty page marks the end of the history. Together with the loading flag, this is what
        // stops further page requests in loadMessages.
        hasMoreMessages = conversationMessagesResponse.getData().getMessages().size() != 0;
        getMvpView().onConversationLoaded(conversationMessagesResponse.getData().getConversation());

        // A null offset marks the first page. Later pages never replace the pinned message.
        if (offset == null) {
            if (conversationMessagesResponse.getData().getConversation()!=null &&
                    conversationMessagesResponse.getData().getConversation().getPinnedMessageDetails() != null) {
                getMvpView().setPinnedMessage(conversationMessagesResponse.getData().getConversation().getPinnedMessageDetails());
            }
        }

        // The flag is cleared before the messages are added, so a scroll-triggered loadMessages
        // during addMessages is not refused.
        setLoading(false);
        getMvpView().hideLoading();
        // Reverses the response's own list in place before filtering, so the view gets the page in
        // the opposite order from the one the server sent.
        Collections.reverse(conversationMessagesResponse.getData().getMessages());
        getMvpView().addMessages(toClear, filterMessages(conversationMessagesResponse.getData().getMessages()));

    }

    /**
     * Puts the new conversation id on the pending message, asks the view to send it, records the
     * id application-wide and loads the first page of the new conversation.
     */
    private void onConversationCreated(MessageV2 messageV2, CreateConversationResponse createConversationResponse) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        String conversationId = createConversationResponse.getConversationDetail().getConversationId();
        if (messageV2 != null) {
            messageV2.setConversationId(conversationId);
            getMvpView().sendPendingMessage(messageV2);
        }
        // The id is kept in a static field on the application class, outside this presenter.
        ValmeraApplication.activeConversationId = conversationId;
        // toClear true resets hasMoreMessages, and the null offset makes this the first page, so
        // the pinned message is also read.
        loadMessages(true, conversationId, null);

    }


    /**
     * Only the first conversation in the returned list is used. A null response, a null inner
     * response, or a null or empty list each lead to onRequestFailed.
     */
    private void onConversationFetched(ConversationModelV2 conversationModelV2) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        if (conversationModelV2 != null) {
            if (conversationModelV2.getConversationResponse()!=null) {
                if (conversationModelV2.getConversationResponse().getConversationList()!=null && conversationModelV2.getConversationResponse().getConversationList().size()>0) {
                    Conversation conversation1 = conversationModelV2.getConversationResponse().getConversationList().get(0);
                    getMvpView().onConversationLoaded(conversation1);
                } else {
                    getMvpView().onRequestFailed();
                }
            } else {
                getMvpView().onRequestFailed();
            }
        } else {
            getMvpView().onRequestFailed();
        }

    }

    private void onConversationFetchError(String conversationId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onRequestFailed();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CONVERSATION_ID", conversationId);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Get_Conversation_API");
        }

    }

    /**
     * key is the update type from updateConversation and value is the value that was set. Both go
     * to the view unchanged.
     */
    private void onConversationUpdated(int key, int value, String conversationId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onConversationStateChanged(key, value);
        // Type 1 (deleteConversation in buildUpdateParams) does not refetch the conversation.
        // Every other type refetches it through loadConversation.
        if (key != 1) {
            loadConversation(conversationId);
        }

    }

    /**
     * The bundle keeps the id, value and type under the keys the "Update_Conversation_API" branch
     * of handleRetry reads.
     */
    private void onConversationUpdateError(String conversationId, int toSet, int type, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onRequestFailed();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CONVERSATION_ID", conversationId);
        bundle.putInt("PARAM_ACTION", toSet);
        bundle.putInt("PARAM_TYPE", type);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Update_Conversation_API");
        }
    }

    /**
     * The leave tag has no branch in handleRetry, so this error can be reported but is not retried
     * there.
     */
    private void onLeaveConversationError(String conversationId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onRequestFailed();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CONVERSATION_ID", conversationId);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Leave_Conversation_API");
        }

    }

    /**
     * The result body is not read, and any successful response counts as having left.
     */
    private void onConversationLeft(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onLeftConversation();


    }

    /**
     * The reasons reach the view only when data is non-null. The loading indicator is hidden
     * either way.
     */
    private void onReportMetaLoaded(ReportConversationModel reportConversationModel) throws Exception {
        if (!isViewAttached()) return;

        if (reportConversationModel.getData() != null) {
            getMvpView().showReportReasons(reportConversationModel.getData());
        }

        getMvpView().hideLoading();


    }

    /**
     * Nothing needs to be repeated, so the bundle is empty, and this tag has no branch in
     * handleRetry.
     */
    private void onReportMetaLoadError(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "GET_REPORT_CONVERSATION_META_API");
        }


    }

    /**
     * The whole MessageV2 goes into the bundle as a Parcelable, so a retry can send the same local
     * message once the conversation exists.
     */
    private void onStartConversationError(String msg, String mediaUrl, MessageV2 messageV2, int conversationSource, int conversationSourceId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onStartConversationFailed();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_MESSAGE", msg);
        bundle.putString("PARAM_MESSAGE_URL", mediaUrl);
        bundle.putParcelable("PARAM_MESSAGEV2", messageV2);
        bundle.putInt("PARAM_CONVERSATION_SOURCE", conversationSource);
        bundle.putInt("PARAM_CONVERSATION_SOURCE_ID", conversationSourceId);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Start_Conversation_API");
        }

    }

    /**
     * Unlike onMessagesLoaded, this leaves hasMoreMessages alone and does not report the
     * conversation or a pinned message. It only reverses the range, filters it and adds it.
     */
    private void onParentMessagesLoaded(boolean toClear, ConversationMessagesResponse conversationMessagesResponse) throws Exception {
        if (!isViewAttached()) return;
        setLoading(false);
        getMvpView().hideLoading();
        Collections.reverse(conversationMessagesResponse.getData().getMessages());
        getMvpView().addMessages(toClear, filterMessages(conversationMessagesResponse.getData().getMessages()));

    }

    /**
     * The start and end ids are stored as "PARAM_PARENT_MSG" and "PARAM_CHILD_MSG", the keys the
     * matching branch of handleRetry reads.
     */
    private void onParentMessagesLoadError(boolean toClear, String convId, String startMessageId, String endMessageId, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;

        setLoading(false);
        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_TO_CLEAR", toClear);
        bundle.putString("PARAM_CONVERSATION_ID", convId);
        bundle.putString("PARAM_PARENT_MSG", startMessageId);
        bundle.putString("PARAM_CHILD_MSG", endMessageId);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Get_Parent_Conversation_Message_API");
        }


    }

    /**
     * Passes the server's response to the view as it is. No loading indicator is hidden, because
     * reportConversation never shows one.
     */
    private void onReportSubmitted(BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().onConversationReported(baseResponseModel);

    }

    private void onReportSubmitError(Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();

        Bundle bundle = new Bundle();

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "REPORT_CONVERSATION_API");
        }


    }

    /**
     * State 4 matches the type 4 that updatePermission used to build the body, and the
     * conversation is then fetched again.
     */
    private void onPermissionUpdated(int key, String conversationId, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onConversationStateChanged(4, key);
        loadConversation(conversationId);

    }

    private void onPermissionUpdateError(String conversationId, int key, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onRequestFailed();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CONVERSATION_ID", conversationId);
        bundle.putInt("PARAM_ACTION", key);

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Update_Permission_API");
        }


    }

    /**
     * Reports state change 2 with TriState YES to the view, then fetches the conversation again so
     * it reflects the deletion.
     */
    private void onMessagesDeleted(String id, BaseResponseModel baseResponseModel) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onConversationStateChanged(2, AppConstants.TriState.YES.getValue());
        loadConversation(id);
    }

    private void onDeleteConversationError(String id, List<String> messageIds, Throwable throwable) throws Exception {
        if (!isViewAttached()) return;
        getMvpView().hideLoading();
        getMvpView().onRequestFailed();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_CONVERSATION_ID", id);
        // The ids are copied into an ArrayList because a Bundle stores only that list type. This
        // tag has no branch in handleRetry.
        bundle.putStringArrayList("PARAM_LIST", new ArrayList<>(messageIds));

        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Delete_Conversation_API");
        }

    }

    /**
     * Repeats a failed request from the bundle its error handler saved. The tag picks the method,
     * and any tag not listed here (participants, leave, delete, report meta, report) is ignored.
     */
    @Override
    public void handleRetry(Bundle body, String tag) {
        switch (tag) {

            case "Get_Conversation_Message_API":
                // A missing toClear defaults to true, which resets paging. A missing conversation
                // id gives null, and loadMessages then returns at once.
                loadMessages(body.getBoolean("PARAM_TO_CLEAR", true),
                        body.getString("PARAM_CONVERSATION_ID", null),
                        body.getString("PARAM_LAST_MSG", null));
                break;
            case "Get_Parent_Conversation_Message_API":
                loadParentMessages(body.getBoolean("PARAM_TO_CLEAR", true),
                        body.getString("PARAM_CONVERSATION_ID", null),
                        body.getString("PARAM_PARENT_MSG", null),
                        body.getString("PARAM_CHILD_MSG", null));
                break;
            case "Get_Check_Conversation_API":
                // getInt without a default gives 0 when the key is missing.
                checkConversation(body.getInt("PARAM_PARTICIPANT_ID"));
                break;
            case "Get_Conversation_API":
                loadConversation(body.getString("PARAM_CONVERSATION_ID"));
                break;
            case "Update_Conversation_API":
                // Missing action or type values become -1. A type of -1 matches no case in
                // buildUpdateParams, so the body would carry only the id.
                updateConversation(body.getString("PARAM_CONVERSATION_ID"),
                        body.getInt("PARAM_ACTION", -1),
                        body.getInt("PARAM_TYPE", -1));
                break;
            case "Update_Permission_API":
                updatePermission(body.getString("PARAM_CONVERSATION_ID"),
                        body.getInt("PARAM_ACTION", -1));
                break;
            case "Start_Conversation_API":
                // A -1 source or source id is left out of the request body by
                // buildStartConversationParams, the same as in the first attempt.
                startConversation(body.getString("PARAM_MESSAGE"),
                        body.getString("PARAM_MESSAGE_URL"),
                        (MessageV2) body.getParcelable("PARAM_MESSAGEV2"),
                        body.getInt("PARAM_CONVERSATION_SOURCE",-1),
                        body.getInt("PARAM_CONVERSATION_SOURCE_ID",-1));
                break;
            default:
                break;

        }
    }

    /**
     * Looks only at the remote attachment URL. A message that has a local file but no URL yet
     * counts as having no attachment.
     */
    @Override
    public boolean hasAttachment(MessageV2 messageV2) {
        String path = messageV2.getMessageAttachmentUrl();
        return path != null && !TextUtils.isEmpty(path);
    }

    /**
     * Builds the body for a new one-to-one conversation. With msg "hi", no image, userId 42 and
     * both sources -1, the result is
     * {"conversationType":1,"participantList":[42],"messageDetails":{"type":1,"message":"hi"}}.
     */
    public final JsonObject buildStartConversationParams(int userId, String msg,String imageUrl, int conversationSource,int conversationSourceId) {
        JsonObject requestBody = new JsonObject();
        Integer oneOnOne = 1;
        requestBody.addProperty("conversationType", oneOnOne);
        com.google.gson.JsonArray userIds = new com.google.gson.JsonArray();
        userIds.add(userId);
        requestBody.add("participantList", userIds);

        if (conversationSource != -1) {
            requestBody.addProperty("conversationSource", conversationSource);
        }

        if (conversationSourceId != -1) {
            requestBody.addProperty("conversationSourceId", conversationSourceId);
        }

        // The message details are added only when there is text. An image URL with empty text
        // produces no messageDetails at all.
        if (ViewUtils.isNotEmpty(msg)) {
            JsonObject messageDetails = new JsonObject();
            if (ViewUtils.isNotEmpty(imageUrl)) {
                messageDetails.addProperty("attachmentUrl", imageUrl);
                // The attachment type is the URL from its last ".", so "a/pic.png" gives ".png".
                // The URL is expected to contain a dot.
                messageDetails.addProperty("attachmentType", imageUrl.substring(imageUrl.lastIndexOf(".")));
                messageDetails.addProperty("type", 2);
            } else  {
                messageDetails.addProperty("type", oneOnOne);
            }
            messageDetails.addProperty("message", msg);

            requestBody.add("messageDetails", messageDetails);

        }

        return requestBody;
    }

    /**
     * Builds the delete body. ("c1", ["m1","m2"]) gives
     * {"_conversationId":"c1","_messageIdList":["m1","m2"]}, with the ids kept in the order given.
     */
    public final JsonObject buildDeleteMessagesParams(String convId, List<String> ids) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("_conversationId", convId);
        com.google.gson.JsonArray messageIdList = new com.google.gson.JsonArray();

        for (String id : ids) {
            messageIdList.add(id);
        }

        requestBody.add("_messageIdList", messageIdList);
        return requestBody;
    }

    /**
     * Builds the smallest body, which holds only "_conversationId" and is used for leaving.
     */
    public final JsonObject buildConversationIdParams(String convId) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("_conversationId", convId);

        return requestBody;
    }

    /**
     * Maps type to the field that carries toSet. For example ("c1", 1, 4) gives
     * {"_conversationId":"c1","isMute":1}. Types outside 1 to 5 add no field, and the body then
     * holds only the id.
     */
    public final JsonObject buildUpdateParams(String conversationId, int toSet, int type) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("_conversationId", conversationId);

        switch (type) {
            case 1:
                requestBody.addProperty("deleteConversation", toSet);
                break;
            case 2:
                requestBody.addProperty("messageId", toSet);
                break;
            case 3:
                requestBody.addProperty("clearConversation", toSet);
                break;
            case 4:
                requestBody.addProperty("isMute", toSet);
                break;
            case 5:
                requestBody.addProperty("replyStatus", toSet);
                break;
        }

        return requestBody;
    }

    /**
     * Returns a new list holding the non-null messages in their original order. onMessagesLoaded
     * and onParentMessagesLoaded call it after reversing.
     */
    public final ArrayList<MessageV2> filterMessages(ArrayList<MessageV2> messageList) {
        ArrayList<MessageV2> messages = new ArrayList<>();

        for (int i=0;i<messageList.size();i++) {
            MessageV2 messageV2 = messageList.get(i);
            if (messageV2!=null)
            messages.add(messageV2);
        }

        return messages;

    }

    // chat window: a composed message sent to the server
    @Override
    public void sendMessage(MessageV2 message) {
        // Sends a composed message with no loading indicator and no network check. Success gives
        // the view both the original message and the server's response. Failure only calls
        // onMessageNotSent and saves no retry bundle.
        getCompositeDisposable().add(getDataManager().sendMessage(getAccessToken(), message)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(sent -> {
                            if (isViewAttached()) getMvpView().onMessageSent(message, sent);
                        },
                        throwable -> {
                            if (isViewAttached()) getMvpView().onMessageNotSent();
                        }));
    }
}
