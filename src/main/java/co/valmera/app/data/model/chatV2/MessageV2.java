/*
 * A chat message that matches the server's message shape and also carries device-side data, such
 * as a local attachment path and a status code, before it is sent. It crosses Parcels as one JSON
 * string: writeToParcel serializes the whole object with Gson and CREATOR parses it back, so every
 * field, the parent message details included, is copied without any per-field order to keep in
 * step.
 */
package co.valmera.app.data.model.chatV2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** A chat message, as the server sends it or as the device builds it before sending. */
public class MessageV2 implements Parcelable {
    private String messageId;
    private String conversationId;
    private String messageText;
    private String messageTime;
    private int messageStatus;
    private int messageType;
    private String messageAttachmentUrl;
    private String messageAttachmentLocalPath;
    private String messageAttachmentType;
    private int userId;
    private String userName;
    private String userImageUrl;
    private ParentMessageDetails parentMessageDetails;
    private String messageIdentifierKey;

    public String getMessageId() { return messageId; }

    public String getConversationId() { return conversationId; }

    public void setConversationId(String conversationId) { this.conversationId = conversationId; }

    public String getMessageText() { return messageText; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    public void setMessageTime(String messageTime) { this.messageTime = messageTime; }

    public int getMessageStatus() { return messageStatus; }

    public void setMessageStatus(int messageStatus) { this.messageStatus = messageStatus; }

    public void setMessageType(int messageType) { this.messageType = messageType; }

    public String getMessageAttachmentUrl() { return messageAttachmentUrl; }

    public String getMessageAttachmentLocalPath() { return messageAttachmentLocalPath; }

    public void setMessageAttachmentLocalPath(String path) { this.messageAttachmentLocalPath = path; }

    public void setMessageAttachmentType(String type) { this.messageAttachmentType = type; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setUserImageUrl(String userImageUrl) { this.userImageUrl = userImageUrl; }

    public ParentMessageDetails getParentMessageDetails() { return parentMessageDetails; }

    public void setParentMessageDetails(ParentMessageDetails details) { this.parentMessageDetails = details; }

    public void setMessageIdentifierKey(String key) { this.messageIdentifierKey = key; }

    // kept in a Bundle as its JSON
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, nested parent details included, into one string, with a new
        // Gson built on each call; any field that Gson leaves out of its JSON does not survive the
        // trip.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<MessageV2> CREATOR = new Creator<MessageV2>() {
        @Override
        public MessageV2 createFromParcel(Parcel in) {
            // Parses the string written above into a new MessageV2; Gson returns null for a null
            // string, so a Parcel without one yields a null message.
            return new Gson().fromJson(in.readString(), MessageV2.class);
        }

        @Override
        public MessageV2[] newArray(int size) {
            // Only sizes the array; every element starts as null.
            return new MessageV2[size];
        }
    };
}
