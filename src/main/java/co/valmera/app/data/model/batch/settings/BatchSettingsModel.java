/*
 * Reaches the batch's SMS permission through getBatchSettings().getIsSmsEnabled(); the value is
 * boxed, so it can be null, which is neither 0 nor 1.
 */
package co.valmera.app.data.model.batch.settings;

/**
 * A batch's settings as the test form reads them.
 */
public class BatchSettingsModel {
    private BatchSettings batchSettings;

    public BatchSettings getBatchSettings() { return batchSettings; }

    public static class BatchSettings {
        /** 1 when the batch may send SMS. */
        private Integer isSmsEnabled;

        public Integer getIsSmsEnabled() { return isSmsEnabled; }
    }
}
