/*
 * Carries the parsed answer to joining a live session; callers go through getData() to reach the
 * stream id to play and the hybrid-session flag.
 */
package co.valmera.app.data.model.antmedia;

/** The answer to joining a live session: the stream to play and whether the class is hybrid. */
public class JoinSessionResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean hybridSession;
        private String streamId;

        public boolean getHybridSession() {
            return hybridSession;
        }

        public String getStreamId() {
            return streamId;
        }
    }
}
