/*
 * The calls the create-test screen makes on its presenter. fetchSubjects takes batchId before
 * courseId, the reverse of DataManager's three-argument getBatchSubjects, so an implementation
 * forwarding to it must swap them. updatePracticeTest's marks are boxed Doubles and may be null.
 */
package createtest;

import android.os.Bundle;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.tests.TestSections;
import mvp.MvpPresenterView;

/**
 * What the create-test screen asks of its presenter.
 */
public interface CreateTestMvpPresenter<V extends CreateTestMvpView> extends MvpPresenterView<V> {
    void assignTest(TestBaseModel test, ArrayList<TestSections> sections, int totalMarks);

    int getBatchType();

    void fetchBatchSettings(String batchCode);

    void updatePracticeTest(ArrayList<Attachment> attachments, TestBaseModel test, Double correct, Double negative, Double maxMarks, int questions);

    String getBaseUrl();

    void fetchSubjects(int batchId, int courseId);

    void retryApi(Bundle bundle, String tag);
}
