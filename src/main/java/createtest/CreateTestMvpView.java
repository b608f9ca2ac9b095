/*
 * The screen's side of create-test: the presenter pushes batch settings, subjects, the assigned
 * test with its sharing data, and a URL to open with its test ids. openWebView's Integer ids may
 * be null.
 */
package createtest;

import java.util.List;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.ui.common.appSharability.data.AppSharingData;
import mvp.MvpBaseView;

/**
 * The create-test screen as its presenter sees it.
 */
public interface CreateTestMvpView extends MvpBaseView {
    void openWebView(String url, Integer batchTestId, Integer testId);

    void showBatchSettings(BatchSettingsModel.BatchSettings settings);

    void showSubjects(List<NameId> subjects);

    void showAssignedTest(TestBaseModel test, AppSharingData shareData);
}
