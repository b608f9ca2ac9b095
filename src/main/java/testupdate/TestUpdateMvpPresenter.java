/*
 * The presenter contract for editing a test in one of three forms. An offline test takes sections
 * and total marks, and an online test takes its timing and start time. A practice test takes
 * attachments, positive, negative and maximum marks, a question count and its ids. onApiResult
 * takes a bundle and tag.
 */
package testupdate;

import android.os.Bundle;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.tests.TestSections;
import mvp.MvpPresenterView;

/**
 * What the test-update screen asks of its presenter.
 */
public interface TestUpdateMvpPresenter<V extends TestUpdateMvpView> extends MvpPresenterView<V> {
    void updateOfflineTest(TestBaseModel testBaseModel, ArrayList<TestSections> testSections, int totalMarks);

    void updateOnlineTest(TestBaseModel testBaseModel, String testTiming, String startTime);

    void updatePracticeTest(ArrayList<Attachment> selectedAttachments, TestBaseModel testBaseModel, double posMarks, double negMarks,
                            double maxMarks, int questionCount, int batchTestId, int testId, int batchId);

    void onApiResult(Bundle bundle, String apiTag);
}
