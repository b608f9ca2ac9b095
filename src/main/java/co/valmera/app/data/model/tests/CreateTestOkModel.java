/*
 * Reply of createTest and createDiyTest in ApiService. The nested CreateTest carries the int
 * batchTestId, the same kind of id that getTestLink takes in its path. It also carries the
 * AppSharingData that says what may be shared.
 */
package co.valmera.app.data.model.tests;

import co.valmera.app.ui.common.appSharability.data.AppSharingData;

/**
 * The server's answer to a created test: its batch test id and what the tutor may share.
 */
public class CreateTestOkModel {
    private CreateTest createTest;

    public CreateTest getCreateTest() { return createTest; }

    public static class CreateTest {
        private int batchTestId;
        private AppSharingData appShareabilityData;

        public int getBatchTestId() { return batchTestId; }

        public AppSharingData getAppShareabilityData() { return appShareabilityData; }
    }
}
