/*
 * Runs one chat screen on top of a presenter: user actions (send, attach, record, reply, delete,
 * pull for older messages, the info menu) become presenter calls. The presenter answers through
 * the view methods, which edit the in-memory message list and redraw it. The list is kept oldest
 * first: older pages go in front, and new or composed messages are appended. A conversation opened
 * by id loads at once. A chat opened with only a participant asks the server for an existing
 * conversation, and if there is none, the first composed message starts one.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import butterknife.ButterKnife;
import co.valmera.app.R;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.chat.DbParticipant;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParentMessageDetails;
import co.valmera.app.data.model.chatV2.ReportAbusiveChat;
import co.valmera.app.data.model.chatV2.ReportConversationModel;
import co.valmera.app.di.AppComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.utils.AppConstants;
import data.DataManager;
import download.FileDownloadCallback;
import io.reactivex.disposables.CompositeDisposable;
import rx.SchedulerProvider;

/**
 * The chat screen: a conversation opened by its id, or a one-to-one chat with a participant,
 * found on the server or started with the first message.
 */
public class ChatWindowActivity extends BaseActivity implements ChatWindowMvpView, SwipeRefreshLayout.OnRefreshListener {
    public static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    public static final String EXTRA_PARTICIPANT = "EXTRA_PARTICIPANT";
    /**
     * Request codes for onActivityResult; there, REQUEST_VOICE_NOTE only changes the fallback file
     * name.
     */
    static final int REQUEST_ATTACHMENT = 1;
    static final int REQUEST_VOICE_NOTE = 2;

    ChatWindowMvpPresenter<ChatWindowMvpView> presenter;

    LinearLayout layoutBackImage;
    CircularImageView imageViewProfile;
    TextView textViewChatsTitle;
    TextView textViewChatsSubTitle;
    ImageView ivOnlineStatus;
    ImageView imageViewInfo;
    SwipeRefreshLayout swipeRefreshLayoutChatWindow;
    RecyclerView recyclerViewMessagesChat;
    ProgressBar progressBar;
    TextView textViewInternetBanner;
    EditText editTextChatWindow;
    LinearLayout llMessageSend;
    LinearLayout layoutSendChatMessage;
    ImageView ivSendMessage;
    LinearLayout layoutRepliesToggler;
    LinearLayout ll_message_editor;
    RelativeLayout rlNoMessages;
    TextView tvDisappearingGroupExpiresAtText;
    LinearLayout llContent;
    LinearLayout llHeaderContainer;
    RelativeLayout layoutNameAndStatus;
    ConstraintLayout replyLayout;
    TextView parentUserText;
    TextView parentTextReplyingTo;
    ImageView dismissReplyLayoutImage;
    ImageView replyMetaImgaePreview;
    ConstraintLayout containerPinnedChats;
    TextView tvPinnedMessageHeading;
    TextView tvReadMore;
    TextView pinnedMessageText;
    ImageView icPinnedMessage;
    ImageView icClosePinnedMessage;
    ImageView pinnedMediaImageView;
    ImageView pinnedMediaDownload;
    TextView pinnedMediaType;
    TextView pinnedMediaFileName;
    ImageView scrollTopToBottom;
    ConstraintLayout clPinnedMessageMediaView;
    LinearLayout llPinMessageForText;
    NestedScrollView scrollViewForText;

    /**
     * Oldest first and shared with MessagesAdapter, which reads it by position; every change here
     * is followed by notifyDataSetChanged.
     */
    final ArrayList<MessageV2> messages = new ArrayList<>();
    private final MessagesAdapter adapter = new MessagesAdapter();
    private List<ChatUser> participants = new ArrayList<>();
    /**
     * The message a reply is being written to, or null; set from the long-press menu and cleared
     * by onDismissClick, which also runs after each composed message.
     */
    private MessageV2 replyTo;
    /**
     * Ids of the last delete request, kept until the next one so that onConversationStateChanged
     * can remove those rows.
     */
    private final ArrayList<String> deleting = new ArrayList<>();

    /**
     * Either extra may be null; onCreate prefers the conversation id when both are present.
     */
    public static Intent createIntent(Context context, String conversationId, DbParticipant participant) {
        return new Intent(context, ChatWindowActivity.class)
                .putExtra(EXTRA_CONVERSATION_ID, conversationId)
                .putExtra(EXTRA_PARTICIPANT, participant);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_window);
        ButterKnife.bind(this);
        AppComponent component = getActivityComponent();
        // The injector must fill presenter before attachView on the next line. The data manager
        // and scheduler are passed as lambdas, so each is taken from the component only when the
        // factory calls for it, and each call to the last lambda makes a new CompositeDisposable.
        new ChatWindowActivityMembersInjector(ChatWindowPresenterFactory.create(
                () -> component.get(DataManager.class), () -> component.get(SchedulerProvider.class), CompositeDisposable::new))
                .injectMembers(this);
        presenter.attachView(this);

        recyclerViewMessagesChat.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMessagesChat.setAdapter(adapter);
        swipeRefreshLayoutChatWindow.setOnRefreshListener(this);
        // Reply bar, pinned bar, empty state and offline banner start hidden; later calls show
        // each one when there is something to show.
        replyLayout.setVisibility(View.GONE);
        containerPinnedChats.setVisibility(View.GONE);
        rlNoMessages.setVisibility(View.GONE);
        textViewInternetBanner.setVisibility(View.GONE);

        String conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
        DbParticipant participant = (DbParticipant) getIntent().getSerializableExtra(EXTRA_PARTICIPANT);
        // The participant's name is a first title; onConversationLoaded replaces it with the
        // conversation name when one arrives.
        if (participant != null) {
            presenter.setParticipant(participant);
            textViewChatsTitle.setText(participant.getName());
        }
        // With an id, the conversation, its participants and the first page load together, and
        // that first page clears the list. With only a participant, the server is asked whether a
        // conversation exists. With neither, nothing loads.
        if (conversationId != null) {
            presenter.loadConversation(conversationId);
            presenter.loadParticipants(conversationId);
            presenter.loadMessages(true, conversationId, null);
        } else if (participant != null) {
            presenter.checkConversation(participant.getUserId());
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down, so it stops calling back
        // into it.
        presenter.onDetach();
        super.onDestroy();
    }

    /**
     * Null until the presenter holds a conversation, as in a new one-to-one chat before its first
     * message is sent.
     */
    private String conversationId() {
        Conversation conversation = presenter.getConversation();
        return conversation != null ? conversation.getConversationId() : null;
    }

    // the user's actions

    void onBackClicked() {
        finish();
    }

    void onChatInfoClicked() {
        Conversation conversation = presenter.getConversation();
        if (conversation == null) return;
        // Calling equals on a boxed 1 treats a null mute flag as not muted instead of failing on
        // unboxing.
        boolean muted = Integer.valueOf(1).equals(conversation.getIsMute());
        boolean group = presenter.isGroupConversation();
        List<String> actions = new ArrayList<>();
        actions.add(getString(muted ? R.string.chat_unmute : R.string.chat_mute));
        actions.add(getString(R.string.chat_clear));
        actions.add(getString(R.string.chat_report));
        // The menu order sets the index used below: 0 mute toggle, 1 clear, 2 report, and 3 leave,
        // which only groups get.
        if (group) actions.add(getString(R.string.chat_leave));
        StringBuilder names = new StringBuilder();
        // Example: Ann and Bo give the title "Ann, Bo"; no participants gives an empty title.
        for (ChatUser user : participants) names.append(names.length() > 0 ? ", " : "").append(user.getName());
        new AlertDialog.Builder(this)
                .setTitle(names.toString())
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    String id = conversation.getConversationId();
                    // Mute sends the opposite of the current state: muted sends 0, unmuted sends
                    // 1. The final else can only be index 3, leave.
                    if (which == 0) presenter.updatePermission(id, muted ? 0 : 1);
                    else if (which == 1) presenter.updateConversation(id, 1, 3);
                    else if (which == 2) presenter.loadReportReasons();
                    else presenter.leaveConversation(id);
                })
                .show();
    }

    void onSendMessageClicked() {
        // Trimmed first, so a text of only spaces sends nothing.
        String text = editTextChatWindow.getText().toString().trim();
        if (text.isEmpty()) return;
        compose(null, text);
    }

    private void compose(File file, String text) {
        ParentMessageDetails parent = replyTo == null ? null
                : new ParentMessageDetails(replyTo.getMessageId(), replyTo.getUserName(), replyTo.getMessageText());
        // A file sends type 2 and text sends type 1; the reply flag is true exactly when replyTo
        // was set.
        presenter.composeMessage(file, file == null ? 1 : 2, text, parent != null, parent);
    }

    void onDismissClick() {
        replyTo = null;
        replyLayout.setVisibility(View.GONE);
    }

    void scrollListToBottom() {
        if (!messages.isEmpty()) recyclerViewMessagesChat.scrollToPosition(messages.size() - 1);
    }

    void recordAndSendAudio() {
        startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_VOICE_NOTE);
    }

    void onAttachClicked() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_ATTACHMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, sends nothing; the request code is not
        // checked here.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String name = uri.getLastPathSegment();
        // A missing name, or one without a dot, gets a fallback: voice_note.m4a for a recording
        // and attachment.bin for anything else.
        if (name == null || !name.contains(".")) name = requestCode == REQUEST_VOICE_NOTE ? "voice_note.m4a" : "attachment.bin";
        // Only the part after the last slash is kept, so the copy lands directly in the cache
        // directory: a segment of docs/report.pdf becomes report.pdf. A later pick with the same
        // name overwrites it.
        File file = new File(getCacheDir(), name.substring(name.lastIndexOf('/') + 1));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1. Any failure while opening or copying,
            // including a null stream, shows the generic error and sends nothing.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            showToast(R.string.some_error);
            return;
        }
        compose(file, null);
    }

    // pulling the list down loads the page before the oldest message shown, until none is left
    @Override
    public void onRefresh() {
        String id = conversationId();
        // The spinner must be stopped here, since no load will run to stop it; otherwise
        // addMessages or onMessagesLoadFailed stops it.
        if (id == null || messages.isEmpty() || !presenter.hasMoreMessages()) {
            swipeRefreshLayoutChatWindow.setRefreshing(false);
            return;
        }
        // Index 0 is the oldest row because pages are put in front; the list is known to be
        // non-empty from the check above.
        presenter.loadMessages(false, id, messages.get(0).getMessageId());
    }

    private void onMessageClicked(MessageV2 message) {
        // A message with a local path or an attachment counts as a file: a downloaded one opens,
        // otherwise a remote one downloads. A message with a local path, no attachment and no
        // download does nothing.
        if (message.getMessageAttachmentLocalPath() != null || presenter.hasAttachment(message)) {
            if (presenter.isAttachmentDownloaded(message)) {
                presenter.openAttachment(message);
            } else if (presenter.hasAttachment(message)) {
                progressBar.setVisibility(View.VISIBLE);
                presenter.openFileDownload(message.getMessageAttachmentUrl(), new FileDownloadCallback() {
                    @Override
                    public void onDownloadComplete(String path) {
                        progressBar.setVisibility(View.GONE);
                        presenter.saveDownloadedFilePath(message.getMessageId(), path);
                        // The full redraw rereads each row's file label, which depends on
                        // isAttachmentDownloaded.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDownloadFailed(String error) {
                        progressBar.setVisibility(View.GONE);
                        showToast(R.string.chat_download_failed);
                    }
                });
            }
        } else if (message.getParentMessageDetails() != null && conversationId() != null) {
            // A reply without a file asks the presenter for the parent's messages, passing both
            // ids; nothing happens before a conversation exists.
            presenter.loadParentMessages(true, conversationId(), message.getParentMessageDetails().getMessageId(), message.getMessageId());
        }
    }

    private void onMessageLongClicked(MessageV2 message) {
        // A message without an id gets no menu, since reply and delete both refer to it by id.
        if (message.getMessageId() == null) return;
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.chat_reply), getString(R.string.chat_delete)}, (dialog, which) -> {
                    if (which == 0) {
                        replyTo = message;
                        parentUserText.setText(message.getUserName());
                        parentTextReplyingTo.setText(message.getMessageText());
                        replyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The shared list is reset to this one id, and the same list object stays
                        // for onConversationStateChanged to remove after the delete.
                        deleting.clear();
                        deleting.add(message.getMessageId());
                        presenter.deleteMessages(conversationId(), deleting);
                    }
                })
                .show();
    }

    @Override
    protected void onRetry(Bundle bundle, String errorType) {
        presenter.handleRetry(bundle, errorType);
    }

    // what the presenter tells the screen

    @Override
    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    @Override
    public void setNetworkAvailable(boolean available) {
        textViewInternetBanner.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onMessageNotSent() {
        showToast(R.string.chat_message_not_sent);
    }

    @Override
    public void onNoExistingConversation() {
        rlNoMessages.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageDeleted(int position, String messageId, String conversationId) {
        removeMessages(Collections.singletonList(messageId));
    }

    @Override
    public void onMessagesLoadFailed() {
        swipeRefreshLayoutChatWindow.setRefreshing(false);
    }

    @Override
    public void showTypingStatus(String text) {
        textViewChatsSubTitle.setText(text);
    }

    @Override
    public void setParticipants(List<ChatUser> participants) {
        this.participants = participants;
    }

    @Override
    public String getCurrentTime() {
        // The literal Z is correct only because the zone is set to UTC before formatting; without
        // that, local time would be labelled UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    @Override
    public String generateMessageIdentifier() {
        return UUID.randomUUID().toString();
    }

    /** A composed message shows as not sent, then goes to the server (or starts the conversation). */
    @Override
    public void onLocalMessageCreated(MessageV2 message) {
        editTextChatWindow.setText("");
        onDismissClick();
        // The new message goes at the end, the newest position, and the list scrolls to it.
        messages.add(message);
        rlNoMessages.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        scrollListToBottom();
        // Without a conversation, the message starts one, with the -1 arguments passed as they
        // stand; sendPendingMessage later marks it sent.
        if (conversationId() != null) {
            presenter.sendMessage(message);
        } else {
            presenter.startConversation(message.getMessageText(), null, message, -1, -1);
        }
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        // A null result leaves the screen as it is; otherwise the presenter keeps the
        // conversation, which conversationId() and the menus read.
        if (conversation == null) return;
        presenter.setConversation(conversation);
        if (conversation.getConversationName() != null) textViewChatsTitle.setText(conversation.getConversationName());
        textViewChatsSubTitle.setText(Integer.valueOf(1).equals(conversation.getIsMute()) ? getString(R.string.chat_muted) : "");
        // A left flag of 1 hides the editor; a null flag keeps it shown.
        ll_message_editor.setVisibility(Integer.valueOf(1).equals(conversation.getHasLeft()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPinnedMessage(MessageV2 message) {
        pinnedMessageText.setText(message.getMessageText());
        containerPinnedChats.setVisibility(View.VISIBLE);
    }

    @Override
    public void addMessages(boolean toClear, ArrayList<MessageV2> page) {
        swipeRefreshLayoutChatWindow.setRefreshing(false);
        // Example: with rows [m5, m6], an older page [m3, m4] gives [m3, m4, m5, m6], so each page
        // must itself be oldest first for the order to hold. toClear replaces the list and scrolls
        // to the newest row; an older page does not scroll.
        if (toClear) messages.clear();
        messages.addAll(0, page);
        rlNoMessages.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        if (toClear) scrollListToBottom();
    }

    /** The conversation was started with this message, so the server holds it. */
    @Override
    public void sendPendingMessage(MessageV2 message) {
        message.setMessageStatus(MessageStatus.SENT.getStatus());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onConversationStateChanged(int key, int value) {
        // Key 2 removes the ids of the last delete request. Key 3 with YES empties the list and
        // shows the empty state. Key 4 sets the muted subtitle, with 1 meaning muted. Any other
        // key is ignored.
        if (key == 2) {
            removeMessages(deleting);
        } else if (key == 3 && value == AppConstants.TriState.YES.getValue()) {
            messages.clear();
            adapter.notifyDataSetChanged();
            rlNoMessages.setVisibility(View.VISIBLE);
        } else if (key == 4) {
            textViewChatsSubTitle.setText(value == 1 ? getString(R.string.chat_muted) : "");
        }
    }

    private void removeMessages(List<String> ids) {
        // Walks backwards, so a removal does not shift the rows still to be checked; every row
        // with a matching id goes, duplicates included.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (ids.contains(messages.get(i).getMessageId())) messages.remove(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftConversation() {
        ll_message_editor.setVisibility(View.GONE);
        showToast(R.string.chat_left);
    }

    @Override
    public void showReportReasons(List<ReportConversationModel.Reason> reasons) {
        String[] names = new String[reasons.size()];
        // The names array is index-aligned with reasons, so the tapped index picks that reason's
        // id.
        for (int i = 0; i < names.length; i++) names[i] = reasons.get(i).getName();
        new AlertDialog.Builder(this)
                .setTitle(R.string.chat_report)
                .setItems(names, (dialog, which) ->
                        presenter.reportConversation(new ReportAbusiveChat(conversationId(), reasons.get(which).getId())))
                .show();
    }

    @Override
    public void onStartConversationFailed() {
    }

    @Override
    public void onConversationReported(BaseResponseModel response) {
        showToast(R.string.chat_reported);
    }

    @Override
    public void onMessageSent(MessageV2 local, MessageV2 sent) {
        // indexOf relies on MessageV2.equals. If the local copy is no longer in the list, for
        // example after a clear, the sent one is not added.
        int index = messages.indexOf(local);
        if (index >= 0) messages.set(index, sent);
        adapter.notifyDataSetChanged();
    }

    /** One row a message: who, what (a file's name and whether it is on the device), and its state. */
    class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code; the padding values are pixels, not dp.
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(16, 12, 16, 12);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MessageV2 message = messages.get(position);
            StringBuilder text = new StringBuilder();
            // A reply starts with its parent's text on its own line. A file adds an open or
            // download label, chosen by isAttachmentDownloaded, and an unsent message gets a
            // not-sent marker.
            if (message.getParentMessageDetails() != null) {
                text.append("↪ ").append(message.getParentMessageDetails().getMessageText()).append('\n');
            }
            text.append(message.getUserName()).append(": ").append(message.getMessageText());
            if (!TextUtils.isEmpty(message.getMessageAttachmentUrl()) || message.getMessageAttachmentLocalPath() != null) {
                text.append(' ').append(getString(presenter.isAttachmentDownloaded(message) ? R.string.chat_file_open : R.string.chat_file_download));
            }
            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus()) {
                text.append(" · ").append(getString(R.string.chat_not_sent));
            }
            ((TextView) holder.itemView).setText(text);
            // Listeners are set on every bind, so a recycled row always acts on the message it now
            // shows.
            holder.itemView.setOnClickListener(v -> onMessageClicked(message));
            holder.itemView.setOnLongClickListener(v -> {
                onMessageLongClicked(message);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
