/*
 * Carries the parsed answer to joining a live session on the new service, with the room id and
 * hybrid flag one level deeper, reached through getData().getHms().
 */
package co.valmera.app.data.model.antmedia;

/** The answer to joining a live session on the new service: its room. */
public class JoinSessionResponseV3 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Hms hms;

        public Hms getHms() {
            return hms;
        }
    }

    /**
     * Holds the room to join and whether the session is hybrid.
     */
    public static class Hms {
        private boolean hybridSession;
        private String roomId;

        public boolean getHybridSession() {
            return hybridSession;
        }

        public String getRoomId() {
            return roomId;
        }
    }
}
