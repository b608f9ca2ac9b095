/*
 * Holds the list of report reasons, each an int id with a name string.
 */
package co.valmera.app.data.model.chatV2;

import java.util.List;

/** The reasons a conversation may be reported for. */
public class ReportConversationModel {
    private List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    public static class Reason {
        /**
         * A plain int, so it reads 0 when never set, not null.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
