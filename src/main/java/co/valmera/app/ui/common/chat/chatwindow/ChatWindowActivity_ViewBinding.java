/*
 * Finds each view the chat window activity needs under a root view, stores it on the matching
 * activity field, and wires click handlers on seven views to activity methods. The constructor
 * does all lookup and wiring in one pass, and unbind() reverses it and may run only once per
 * instance. Every view that has a click handler is also kept in this object's own fields, because
 * unbind() needs them to detach the listeners. Two of these views, the voice note and attachment
 * buttons, are held nowhere else.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.app.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatWindowActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. unbind() sets it to null, which is how a second
     * unbind() call is detected.
     */
    public ChatWindowActivity target;

    /**
     * Keeps the back button view so unbind() can remove its click listener. The other view fields
     * below exist for the same reason, one per click handler.
     */
    public View viewLayoutBackImage;

    public View viewImageViewInfo;

    /**
     * This is the only reference to the voice note button, since the activity has no field for it.
     * unbind() depends on it to remove that listener.
     */
    public View viewLayoutSendVoiceNote;

    public View viewLayoutSendChatMessage;

    public View viewScrollTopToBottom;

    /**
     * Like the voice note field, this attachment view exists only here and not on the activity.
     */
    public View viewLayoutAttachment;

    public View viewDismissReplyLayoutImage;

    /**
     * Every lookup is required. If an id is missing under source, or a view is not of the expected
     * class, the Utils call throws with the field or method named in its description string, and
     * the activity is left only partly bound. source must therefore be an ancestor of all these
     * ids, such as the activity's root view.
     */
    public ChatWindowActivity_ViewBinding(final ChatWindowActivity target, View source) {
        this.target = target;

        // Reused for each clickable lookup. It holds the found view long enough to cast it onto
        // the activity, remember it in a view field and attach its listener.
        View view;
        // findRequiredView is used here instead of findRequiredViewAsType because the same untyped
        // view is needed both for the cast field and for setOnClickListener.
        view = Utils.findRequiredView(source, R.id.layoutBackImage, "field 'layoutBackImage' and method 'onBackClicked'");
        target.layoutBackImage = Utils.castView(view, R.id.layoutBackImage, "field 'layoutBackImage'", LinearLayout.class);
        viewLayoutBackImage = view;
        // The debouncing listener ignores further clicks until a reset it posts to the main thread
        // has run, so a fast double tap calls onBackClicked once. Every listener below works the
        // same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the final constructor parameter, so each anonymous listener keeps the
                // activity reachable from its view until unbind() removes the listener.
                target.onBackClicked();
            }
        });
        // This id and a few below come from co.valmera.radiance.R rather than
        // co.valmera.app.R. Changing the import would point them at different ids.
        target.imageViewProfile = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.iv_user_image, "field 'imageViewProfile'", CircularImageView.class);
        target.textViewChatsTitle = Utils.findRequiredViewAsType(source, R.id.textViewChatsTitle, "field 'textViewChatsTitle'", TextView.class);
        target.textViewChatsSubTitle = Utils.findRequiredViewAsType(source, R.id.textViewChatsSubTitle, "field 'textViewChatsSubTitle'", TextView.class);
        target.ivOnlineStatus = Utils.findRequiredViewAsType(source, R.id.iv_online_status, "field 'ivOnlineStatus'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.imageViewInfo, "field 'imageViewInfo' and method 'onChatInfoClicked'");
        target.imageViewInfo = Utils.castView(view, R.id.imageViewInfo, "field 'imageViewInfo'", ImageView.class);
        viewImageViewInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatInfoClicked();
            }
        });
        target.swipeRefreshLayoutChatWindow = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayoutChatWindow, "field 'swipeRefreshLayoutChatWindow'", SwipeRefreshLayout.class);
        target.recyclerViewMessagesChat = Utils.findRequiredViewAsType(source, R.id.recyclerViewMessagesChat, "field 'recyclerViewMessagesChat'", RecyclerView.class);
        // Some fields take ids whose names differ from the field, such as progressBar from
        // progressBarChat, containerPinnedChats from containerPinnedChat and tvReadMore from
        // tvPinnedReadMore. When renaming layout ids, search by id rather than by field name.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarChat, "field 'progressBar'", ProgressBar.class);
        target.textViewInternetBanner = Utils.findRequiredViewAsType(source, R.id.textViewInternetBanner, "field 'textViewInternetBanner'", TextView.class);
        target.editTextChatWindow = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.editTextChatWindow, "field 'editTextChatWindow'", EditText.class);
        // llMessageSend is bound from layoutMessageEditor, while ll_message_editor two lookups
        // below is bound from its own id of that name.
        target.llMessageSend = Utils.findRequiredViewAsType(source, R.id.layoutMessageEditor, "field 'llMessageSend'", LinearLayout.class);
        view = Utils.findRequiredView(source, co.valmera.radiance.R.id.layoutSendChatMessage, "field 'layoutSendChatMessage' and method 'onSendMessageClicked'");
        target.layoutSendChatMessage = Utils.castView(view, co.valmera.radiance.R.id.layoutSendChatMessage, "field 'layoutSendChatMessage'", LinearLayout.class);
        viewLayoutSendChatMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendMessageClicked();
            }
        });
        target.ivSendMessage = Utils.findRequiredViewAsType(source, R.id.iv_send_message, "field 'ivSendMessage'", ImageView.class);
        target.layoutRepliesToggler = Utils.findRequiredViewAsType(source, R.id.layoutRepliesToggler, "field 'layoutRepliesToggler'", LinearLayout.class);
        target.ll_message_editor = Utils.findRequiredViewAsType(source, R.id.ll_message_editor, "field 'll_message_editor'", LinearLayout.class);
        target.rlNoMessages = Utils.findRequiredViewAsType(source, R.id.rl_no_messages, "field 'rlNoMessages'", RelativeLayout.class);
        target.tvDisappearingGroupExpiresAtText = Utils.findRequiredViewAsType(source, R.id.tvDisappearingGroupExpiresAtText, "field 'tvDisappearingGroupExpiresAtText'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.llHeaderContainer = Utils.findRequiredViewAsType(source, R.id.llHeaderContainer, "field 'llHeaderContainer'", LinearLayout.class);
        target.layoutNameAndStatus = Utils.findRequiredViewAsType(source, R.id.layoutNameAndStatus, "field 'layoutNameAndStatus'", RelativeLayout.class);
        target.replyLayout = Utils.findRequiredViewAsType(source, R.id.replyLayout, "field 'replyLayout'", ConstraintLayout.class);
        // parentUserText reads from the parentTextUserName id. This is another case where the
        // field and the id are named differently.
        target.parentUserText = Utils.findRequiredViewAsType(source, R.id.parentTextUserName, "field 'parentUserText'", TextView.class);
        target.parentTextReplyingTo = Utils.findRequiredViewAsType(source, R.id.parentTextReplyingTo, "field 'parentTextReplyingTo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dismissReplyLayoutImage, "field 'dismissReplyLayoutImage' and method 'onDismissClick'");
        target.dismissReplyLayoutImage = Utils.castView(view, R.id.dismissReplyLayoutImage, "field 'dismissReplyLayoutImage'", ImageView.class);
        viewDismissReplyLayoutImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDismissClick();
            }
        });
        target.replyMetaImgaePreview = Utils.findRequiredViewAsType(source, R.id.replyMetaImgaePreview, "field 'replyMetaImgaePreview'", ImageView.class);
        target.containerPinnedChats = Utils.findRequiredViewAsType(source, R.id.containerPinnedChat, "field 'containerPinnedChats'", ConstraintLayout.class);
        target.tvPinnedMessageHeading = Utils.findRequiredViewAsType(source, R.id.tvPinnedMessageHeading, "field 'tvPinnedMessageHeading'", TextView.class);
        target.tvReadMore = Utils.findRequiredViewAsType(source, R.id.tvPinnedReadMore, "field 'tvReadMore'", TextView.class);
        target.pinnedMessageText = Utils.findRequiredViewAsType(source, R.id.pinnedMessageText, "field 'pinnedMessageText'", TextView.class);
        target.icPinnedMessage = Utils.findRequiredViewAsType(source, R.id.icPinnedMessage, "field 'icPinnedMessage'", ImageView.class);
        target.icClosePinnedMessage = Utils.findRequiredViewAsType(source, R.id.icClosePinnedMessage, "field 'icClosePinnedMessage'", ImageView.class);
        target.pinnedMediaImageView = Utils.findRequiredViewAsType(source, R.id.pinnedMediaImageView, "field 'pinnedMediaImageView'", ImageView.class);
        target.pinnedMediaDownload = Utils.findRequiredViewAsType(source, R.id.pinnedMediaDownload, "field 'pinnedMediaDownload'", ImageView.class);
        target.pinnedMediaType = Utils.findRequiredViewAsType(source, R.id.pinnedMediaType, "field 'pinnedMediaType'", TextView.class);
        target.pinnedMediaFileName = Utils.findRequiredViewAsType(source, R.id.pinnedMediaFileName, "field 'pinnedMediaFileName'", TextView.class);
        // The scroll-to-bottom button is both stored on the activity and wired to
        // scrollListToBottom, so the activity can change its state while taps still reach the
        // handler.
        view = Utils.findRequiredView(source, R.id.scrollTopToBottom, "field 'scrollTopToBottom' and method 'scrollListToBottom'");
        target.scrollTopToBottom = Utils.castView(view, R.id.scrollTopToBottom, "field 'scrollTopToBottom'", ImageView.class);
        viewScrollTopToBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scrollListToBottom();
            }
        });
        target.clPinnedMessageMediaView = Utils.findRequiredViewAsType(source, R.id.clPinnedMessageMediaView, "field 'clPinnedMessageMediaView'", ConstraintLayout.class);
        target.llPinMessageForText = Utils.findRequiredViewAsType(source, R.id.llPinMessageForText, "field 'llPinMessageForText'", LinearLayout.class);
        target.scrollViewForText = Utils.findRequiredViewAsType(source, R.id.scrollViewForText, "field 'scrollViewForText'", NestedScrollView.class);
        // The voice note and attachment buttons are looked up only for their click handlers. The
        // description names just the method, and nothing is assigned to the activity.
        view = Utils.findRequiredView(source, co.valmera.radiance.R.id.layoutSendVoiceNote, "method 'recordAndSendAudio'");
        viewLayoutSendVoiceNote = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recordAndSendAudio();
            }
        });
        view = Utils.findRequiredView(source, co.valmera.radiance.R.id.layoutAttachment, "method 'onAttachClicked'");
        viewLayoutAttachment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttachClicked();
            }
        });
    }

    /**
     * Reverses the constructor. The activity fields are cleared first and the listeners after.
     * Calling it again throws IllegalStateException.
     */
    @Override
    public void unbind() {
        ChatWindowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before any clearing, so every later unbind() call fails the check
        // above.
        this.target = null;

        // Nulling the bound fields lets the views be collected while the activity object lives on.
        // Any activity code that runs after this must expect these fields to be null.
        target.layoutBackImage = null;
        target.imageViewProfile = null;
        target.textViewChatsTitle = null;
        target.textViewChatsSubTitle = null;
        target.ivOnlineStatus = null;
        target.imageViewInfo = null;
        target.swipeRefreshLayoutChatWindow = null;
        target.recyclerViewMessagesChat = null;
        target.progressBar = null;
        target.textViewInternetBanner = null;
        target.editTextChatWindow = null;
        target.llMessageSend = null;
        target.layoutSendChatMessage = null;
        target.ivSendMessage = null;
        target.layoutRepliesToggler = null;
        target.ll_message_editor = null;
        target.rlNoMessages = null;
        target.tvDisappearingGroupExpiresAtText = null;
        target.llContent = null;
        target.llHeaderContainer = null;
        target.layoutNameAndStatus = null;
        target.replyLayout = null;
        target.parentUserText = null;
        target.parentTextReplyingTo = null;
        target.dismissReplyLayoutImage = null;
        target.replyMetaImgaePreview = null;
        target.containerPinnedChats = null;
        target.tvPinnedMessageHeading = null;
        target.tvReadMore = null;
        target.pinnedMessageText = null;
        target.icPinnedMessage = null;
        target.icClosePinnedMessage = null;
        target.pinnedMediaImageView = null;
        target.pinnedMediaDownload = null;
        target.pinnedMediaType = null;
        target.pinnedMediaFileName = null;
        target.scrollTopToBottom = null;
        target.clPinnedMessageMediaView = null;
        target.llPinMessageForText = null;
        target.scrollViewForText = null;

        // Removing each listener drops the anonymous object that holds the activity. The view
        // field is then nulled so this binding holds no views either.
        viewLayoutBackImage.setOnClickListener(null);
        viewLayoutBackImage = null;
        viewImageViewInfo.setOnClickListener(null);
        viewImageViewInfo = null;
        viewLayoutSendChatMessage.setOnClickListener(null);
        viewLayoutSendChatMessage = null;
        viewDismissReplyLayoutImage.setOnClickListener(null);
        viewDismissReplyLayoutImage = null;
        viewScrollTopToBottom.setOnClickListener(null);
        viewScrollTopToBottom = null;
        // The voice note and attachment views have no activity field, so this is the only place
        // their listeners are removed.
        viewLayoutSendVoiceNote.setOnClickListener(null);
        viewLayoutSendVoiceNote = null;
        viewLayoutAttachment.setOnClickListener(null);
        viewLayoutAttachment = null;
    }
}
