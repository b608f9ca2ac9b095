/*
 * Creates and assigns tests and practice tests, and loads batch settings and subjects, for the
 * create-test view. Each network call passes the access token through the data manager, runs on
 * the io scheduler, reports on the ui scheduler, and is kept in the shared CompositeDisposable.
 * Results land in private handlers that return early once the view is detached. assignTest chooses
 * between the DIY and the plain create endpoint, and both paths build their JSON through
 * buildTestRequest. Failed assign and subject calls save their arguments in a Bundle under a tag,
 * which retryApi uses to repeat them.
 */
package co.valmera.app.ui.tutor.createtest;

import android.os.Bundle;

import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.batch.settings.BatchSettingsModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.tests.CreateTestOkModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.practiceTest.CreatedPracticeTestResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import co.valmera.app.utils.DateUtils;

import data.DataManager;

import rx.SchedulerProvider;

import co.valmera.app.utils.ViewUtils;

import createtest.CreateTestMvpPresenter;
import createtest.CreateTestMvpView;

public class CreateTestPresenter<V extends CreateTestMvpView> extends BasePresenter<V> implements CreateTestMvpPresenter<V> {

    @Inject
    public CreateTestPresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void assignTest(TestBaseModel test, ArrayList<TestSections> sections, int totalMarks) {
        getMvpView().showLoading();
        // DIY batches with a non-practice test go to createDiyTest with the given sections and
        // totalMarks. Every other case goes to createTest with null sections and -1, so that
        // request carries no sections key, no totalMarks, and isSectionEnabled set to NO.
        getCompositeDisposable().add(
                (isDiyBatch() && test.getTestType() != AppConstants.TestMode.Practice.getValue() ?
                        getDataManager().createDiyTest(getDataManager().getAccessToken(),
                                buildTestRequest(test, sections, totalMarks)) :
                        getDataManager().createTest(getDataManager().getAccessToken(), buildTestRequest(test, null, -1)))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(createTestOkModel -> onTestAssigned(test, createTestOkModel),
                                throwable -> onAssignTestError(test, sections, totalMarks, throwable)));
    }

    @Override
    public int getBatchType() {
        return getDataManager().getBatchType();
    }

    @Override
    public void fetchBatchSettings(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getBatchSettings(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onBatchSettingsLoaded, this::onBatchSettingsError));
    }

    @Override
    public void updatePracticeTest(ArrayList<Attachment> attachments, TestBaseModel test, Double correct, Double negative, Double maxMarks, int questions) {
        getMvpView().showLoading();
        // Passes 0 for both batchTestId and testId, so the id pair is never written into this
        // request.
        getCompositeDisposable().add(getDataManager().createPracticeTest(getDataManager().getAccessToken(), buildPracticeTestRequest(attachments, test, correct, negative, maxMarks, questions, 0, 0))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onPracticeTestCreated, this::onUpdatePracticeTestError));
    }

    @Override
    public String getBaseUrl() {
        return getDataManager().getBaseUrl();
    }

    @Override
    public void fetchSubjects(int batchId, int courseId) {
        getCompositeDisposable()
                .add(getDataManager()
                        .getBatchSubjects(getDataManager().getAccessToken(), courseId, batchId)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(this::onSubjectsLoaded, throwable -> onSubjectsError(batchId, courseId, throwable)));
    }

    private void onPracticeTestCreated(CreatedPracticeTestResponse response) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // The web view opens only when data, its URL and batchTestId are all non-null; testId is
        // passed without a check.
        if (response.getData() != null && response.getData().getWebViewUrl() != null && response.getData().getBatchTestId() != null)
            getMvpView().openWebView(response.getData().getWebViewUrl(), response.getData().getBatchTestId(), response.getData().getTestId());
    }

    private void onUpdatePracticeTestError(Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "UPDATE_PRACTICE_TEST_API");
        getMvpView().hideLoading();
    }

    private void onBatchSettingsLoaded(BatchSettingsModel data) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().showBatchSettings(data.getBatchSettings());
    }

    private void onBatchSettingsError(Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, null, "");
    }

    private void onSubjectsLoaded(NameIdModel subjectsResponse) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().showSubjects(subjectsResponse.getData().getList());
    }

    private void onSubjectsError(int batchId, int courseId, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_BATCH_ID", batchId);
        bundle.putInt("PARAM_COURSE_ID", courseId);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "FETCH_SUBJECTS_API");
    }

    private void onTestAssigned(TestBaseModel test, CreateTestOkModel createTestOkModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // The batchTestId from the response is set on the value returned by clone, and that value
        // goes to the view.
        TestBaseModel assignedTest = (TestBaseModel) test.clone();
        assignedTest.setBatchTestId(createTestOkModel.getCreateTest().getBatchTestId());
        getMvpView().showAssignedTest(assignedTest, createTestOkModel.getCreateTest().getAppShareabilityData());
    }

    private void onAssignTestError(TestBaseModel test, ArrayList<TestSections> sections, int totalMarks, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        // test is stored as a Parcelable and sections as a Serializable, under the keys retryApi
        // reads back, so a retry repeats the same branch choice in assignTest.
        bundle.putParcelable("param_test", test);
        bundle.putSerializable("param_sections", sections);
        bundle.putInt("param_total_marks", totalMarks);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Assign_Test_API");
        getMvpView().hideLoading();
    }

    @Override
    public void retryApi(Bundle bundle, String tag) {
        if (tag.equals("Assign_Test_API")) {
            // A retry goes out with the sections and totalMarks of the failed call.
            assignTest(bundle.getParcelable("param_test"), (ArrayList<TestSections>) bundle.getSerializable("param_sections"), bundle.getInt("param_total_marks"));
        } else if (tag.equals("FETCH_SUBJECTS_API")) {
            fetchSubjects(bundle.getInt("PARAM_BATCH_ID"), bundle.getInt("PARAM_COURSE_ID"));
        }

    }

    /**
     * Builds the practice-test body with the batch id, the id selection, the question count and
     * the marks. Null Double marks are written by Gson as JSON null. Each attachment becomes an
     * object with attachment, fileName and type; for example, two attachments give a two-element
     * attachments array, and an empty list gives [].
     */
    public final JsonObject buildPracticeTestRequest(ArrayList<Attachment> attachments, TestBaseModel test, Double correct, Double negative, Double maxMarks, int questions, int batchTestId, int testId) {
        JsonObject request = new JsonObject();

        // Both ids must be non-zero to be sent.
        if (batchTestId != 0 && testId != 0) {
            request.addProperty("batchTestId", batchTestId);
            request.addProperty("testId", testId);
        }

        request.addProperty("batchId", test.getBatchId());

        // An exception from toJsonIdArray, such as a null id list, is printed and only that key is
        // left out; the rest of the request is still built.
        try {
            request.add("selectedIdArray", toJsonIdArray(test.getSelectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            request.add("unselectedIdArray", toJsonIdArray(test.getUnselectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addProperty("isAllSelected", test.getIsAllSelected());

        request.addProperty("totalQuestions", questions);
        request.addProperty("correctMarks", correct);
        request.addProperty("incorrectMarks", negative);
        request.addProperty("maxMarks", maxMarks);

        // The isDiyBatch key is present only for DIY batches and absent otherwise.
        if (isDiyBatch()) {
            request.addProperty("isDiyBatch", AppConstants.TriState.YES.getValue());
        }

        JsonArray attachmentArray = new JsonArray();
        for (Attachment attachment : attachments) {
            JsonObject attachmentJson = new JsonObject();
            attachmentJson.addProperty("attachment", attachment.getUrl());
            attachmentJson.addProperty("fileName", attachment.getFileName());
            attachmentJson.addProperty("type", attachment.getFormat());
            attachmentArray.add(attachmentJson);
        }

        request.add("attachments", attachmentArray);

        return request;
    }

    /**
     * Any test type other than Online is sent as "offline"; for example, a practice test passed in
     * here gets testType "offline".
     */
    public final JsonObject buildTestRequest(TestBaseModel test, ArrayList<TestSections> sections, int totalMarks) {
        JsonObject request = new JsonObject();
        request.addProperty("testType", test.getTestType() == AppConstants.TestMode.Online.getValue() ?
                AppConstants.TestMode.Online.toString().toLowerCase() :
                AppConstants.TestMode.Offline.toString().toLowerCase());
        // A DIY batch whose test has a non-empty cmsTestId sends cmsTestId and the DIY flag, with
        // no testId. Otherwise only online tests send their batchTestId under the testId key.
        if (isDiyBatch() && ViewUtils.isNotEmpty(test.getCmsTestId())) {
            request.addProperty("cmsTestId", test.getCmsTestId());
            request.addProperty("isDiyBatch", AppConstants.TriState.YES.getValue());
        } else if (test.getTestType() == AppConstants.TestMode.Online.getValue()) {
            request.addProperty("testId", test.getBatchTestId());
        }

        request.addProperty("batchCode", test.getBatchCode());
        // Offline tests send testName. Online tests from the CLP_CMS or TB_CMS providers send the
        // start time, attempt count and result time. Other online tests send none of these.
        if (test.getTestType() == AppConstants.TestMode.Offline.getValue())
            request.addProperty("testName", test.getTestName());
        else if (test.getOnlineTestType() == AppConstants.TestProvider.CLP_CMS.getValue() || test.getOnlineTestType() == AppConstants.TestProvider.TB_CMS.getValue()) {
            request.addProperty("startTestTime", formatDateTime(test.getStartTime()));
            request.addProperty("numberOfAttempts", test.getNumberOfAttempts());
            request.addProperty("resultVisibilityTime", formatDateTime(test.getResultTime()));
        }

        request.addProperty("isResultVisible", test.getResultCheck());
        request.addProperty("isAllSelected", test.getIsAllSelected());
        // Same handling as in buildPracticeTestRequest: a failed conversion drops only that key.
        try {
            request.add("selectedIdArray", toJsonIdArray(test.getSelectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            request.add("unselectedIdArray", toJsonIdArray(test.getUnselectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // testTime carries the end time for online tests and the start time for offline ones.
        request.addProperty("testTime", (test.getTestType() == AppConstants.TestMode.Online.getValue() ?
                formatDateTime(test.getEndTime()) :
                formatDateTime(test.getStartTime())));

        // sendSMS is converted from a boolean to 1 or 0, while isResultViaSms is written as
        // returned by the model.
        request.addProperty("sendSMS", test.getSendSMS() ? 1 : 0);
        request.addProperty("isResultViaSms", test.getResultSMS());

        // Sections are written only when the list is non-null and non-empty, each as an object
        // with marks and name.
        if (sections != null && !sections.isEmpty()) {
            JsonArray marksList = new JsonArray();
            for (TestSections testSection : sections) {
                JsonObject sectionJson = new JsonObject();
                sectionJson.addProperty("marks", testSection.getMaxMarks());
                sectionJson.addProperty("name", testSection.getSectionName());
                marksList.add(sectionJson);
            }
            request.add("sections", marksList);
        }

        // YES whenever sections is non-null on an offline test, even for an empty list. The
        // createTest path passes null, so it always sends NO.
        request.addProperty("isSectionEnabled", sections != null && test.getTestType() == AppConstants.TestMode.Offline.getValue() ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue());

        // -1 leaves totalMarks out, which is what the createTest path in assignTest passes.
        if (totalMarks != -1) {
            request.addProperty("totalMarks", totalMarks);
        }

        return request;
    }

    public final String formatDateTime(String dateTime) {
        // Converts from DateUtils' date-time format into the "yyyy-MM-dd HH:mm:ss" form placed in
        // the request.
        return DateUtils.INSTANCE.convertDate(dateTime, DateUtils.INSTANCE.getDateTimeFormat(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Writes each id as a JSON string; for example, [4, 9] gives ["4","9"]. A null list throws,
     * which both callers catch.
     */
    public final JsonArray toJsonIdArray(ArrayList<Integer> ids) {
        JsonArray idArray = new JsonArray();
        for (Integer id : ids) {
            idArray.add(String.valueOf(id));
        }
        return idArray;
    }
}
