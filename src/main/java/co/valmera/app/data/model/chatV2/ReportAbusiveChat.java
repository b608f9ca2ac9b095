/*
 * Pairs a conversation id with a reason id; both are final and set only by the constructor, with
 * no checks.
 */
package co.valmera.app.data.model.chatV2;

/** A report of a conversation for one of the server's reasons. */
public class ReportAbusiveChat {
    private final String conversationId;
    private final int reasonId;

    public ReportAbusiveChat(String conversationId, int reasonId) {
        this.conversationId = conversationId;
        this.reasonId = reasonId;
    }
}
