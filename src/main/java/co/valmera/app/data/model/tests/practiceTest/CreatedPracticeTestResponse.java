/*
 * Reply of savePracticeTest in ApiService: a web view URL, plus a batchTestId and a testId. Both
 * ids are boxed, so either can be null.
 */
package co.valmera.app.data.model.tests.practiceTest;

/**
 * The server's answer to a saved practice test: the page where its questions are set.
 */
public class CreatedPracticeTestResponse {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private String webViewUrl;
        private Integer batchTestId;
        private Integer testId;

        public String getWebViewUrl() { return webViewUrl; }

        public Integer getBatchTestId() { return batchTestId; }

        public Integer getTestId() { return testId; }
    }
}
