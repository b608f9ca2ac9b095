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

import iu.a_2;

import lq.f_2;
import lq.j_2;

import mg.DateUtils;

import n4.DataManager;

import ug.SchedulerProvider;

import d9.ViewUtils;

import yd.CreateTestMvpPresenter;
import yd.CreateTestMvpView;

public class CreateTestPresenter<V extends CreateTestMvpView> extends BasePresenter<V> implements CreateTestMvpPresenter<V> {

    @Inject
    public CreateTestPresenter(DataManager dataManager,
                               SchedulerProvider schedulerProvider,
                               a_2 compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * A DIY batch with a non-practice test uses createDiyTest with sections and totalMarks. Every
     * other case uses createTest with null sections and -1, so those fields are never sent.
     */
    @Override
    public void assignTest(TestBaseModel test, ArrayList<TestSections> sections, int totalMarks) {
        getMvpView().showLoading();
        getCompositeDisposable().b(
                (isDiyBatch() && test.getTestType() != AppConstants.TestMode.Practice.getValue() ?
                        getDataManager().createDiyTest(getDataManager().getAccessToken(),
                                buildTestRequest(test, sections, totalMarks)) :
                        getDataManager().createTest(getDataManager().getAccessToken(), buildTestRequest(test, null, -1)))
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(createTestOkModel -> onTestAssigned(test, createTestOkModel),
                                throwable -> onAssignTestError(test, throwable)));
    }

    @Override
    public int getBatchType() {
        return getDataManager().getBatchType();
    }

    @Override
    public void fetchBatchSettings(String batchCode) {
        getMvpView().showLoading();
        getCompositeDisposable().b(getDataManager().getBatchSettings(getDataManager().getAccessToken(), batchCode)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onBatchSettingsLoaded, this::onBatchSettingsError));
    }

    @Override
    public void updatePracticeTest(ArrayList<Attachment> attachments, TestBaseModel test, Double correct, Double negative, Double maxMarks, int questions) {
        getMvpView().showLoading();
        getCompositeDisposable().b(getDataManager().createPracticeTest(getDataManager().getAccessToken(), buildPracticeTestRequest(attachments, test, correct, negative, maxMarks, questions, 0, 0))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onPracticeTestCreated, this::onUpdatePracticeTestError));
    }

    @Override
    public String getBaseUrl() {
        return getDataManager().getBaseUrl();
    }

    /**
     * No loader is shown here, so onSubjectsLoaded hides none. getBatchSubjects takes courseId
     * before batchId.
     */
    @Override
    public void fetchSubjects(int batchId, int courseId) {
        getCompositeDisposable()
                .b(getDataManager()
                        .getBatchSubjects(getDataManager().getAccessToken(), courseId, batchId)
                        .subscribeOn(getSchedulerProvider().io())
                        .observeOn(getSchedulerProvider().ui())
                        .subscribe(this::onSubjectsLoaded, throwable -> onSubjectsError(batchId, throwable)));
    }

    private void onPracticeTestCreated(CreatedPracticeTestResponse response) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // Opens the web view only when both the URL and batchTestId are present; testId may still
        // be null.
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

    private void onSubjectsLoaded(NameIdModel subjectBaseModelResponse) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().showSubjects(subjectBaseModelResponse.getData().getList());
    }

    private void onSubjectsError(int batchId, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_BATCH_ID", batchId);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "FETCH_SUBJECTS_API");
    }

    private void onTestAssigned(TestBaseModel test, CreateTestOkModel createTestOkModel) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // The batchTestId is set on a copy, so the caller's test object keeps its own field.
        TestBaseModel assignTest = (TestBaseModel) test.clone();
        assignTest.setBatchTestId(createTestOkModel.getCreateTest().getBatchTestId());
        getMvpView().showAssignedTest(assignTest, createTestOkModel.getCreateTest().getAppShareabilityData());
    }

    private void onAssignTestError(TestBaseModel test, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        bundle.putParcelable("param_test", test);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Assign_Test_API");
        getMvpView().hideLoading();
    }

    @Override
    public void retryApi(Bundle bundle, String tag) {
        if (tag.equals("Assign_Test_API")) {
            // A retry always goes out with null sections and -1. In the DIY branch this sends no
            // sections and no totalMarks.
            assignTest(bundle.getParcelable("param_test"), null, -1);
        } else if (tag.equals("FETCH_SUBJECTS_API")) {
            // A retry always passes courseId -1.
            fetchSubjects(bundle.getInt("PARAM_BATCH_ID"), -1);
        }

    }

    public final j_2 buildPracticeTestRequest(ArrayList<Attachment> attachments, TestBaseModel test, Double correct, Double negative, Double maxMarks, int questions, int batchId, int testId) {
        j_2 homeworkFilter = new j_2();

        // Both ids must be non-zero to be sent. The batchId argument goes under "batchTestId".
        if (batchId != 0 && testId != 0) {
            homeworkFilter.q("batchTestId", batchId);
            homeworkFilter.q("testId", testId);
        }

        homeworkFilter.q("batchId", test.getBatchId());

        // A failure building an id array, e.g. a null list in the for-each, is printed and that
        // key is left out. The rest of the request is still built.
        try {
            homeworkFilter.o("selectedIdArray", toJsonIdArray(test.getSelectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            homeworkFilter.o("unselectedIdArray", toJsonIdArray(test.getUnselectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeworkFilter.q("isAllSelected", test.getIsAllSelected());

        homeworkFilter.q("totalQuestions", questions);
        homeworkFilter.q("correctMarks", correct);
        homeworkFilter.q("incorrectMarks", negative);
        homeworkFilter.q("maxMarks", maxMarks);

        if (isDiyBatch()) {
            homeworkFilter.q("isDiyBatch", AppConstants.TriState.YES.getValue());
        }

        f_2 attachmentArray = new f_2();
        for (Attachment attachment : attachments) {
            j_2 obj = new j_2();
            obj.r("attachment", attachment.getUrl());
            obj.r("fileName", attachment.getFileName());
            obj.r("type", attachment.getFormat());
            attachmentArray.q(obj);
        }

        homeworkFilter.o("attachments", attachmentArray);

        return homeworkFilter;
    }

    public final j_2 buildTestRequest(TestBaseModel test, ArrayList<TestSections> sections, int totalMarks) {
        j_2 homeworkFilter = new j_2();
        // Any type other than Online is sent as the lowercased Offline name.
        homeworkFilter.r("testType", test.getTestType() == AppConstants.TestMode.Online.getValue() ?
                AppConstants.TestMode.Online.toString().toLowerCase() :
                AppConstants.TestMode.Offline.toString().toLowerCase());
        // A DIY batch with a CMS id sends cmsTestId and no testId. Otherwise only online tests
        // send testId, filled from getBatchTestId.
        if (isDiyBatch() && ViewUtils.isNotEmpty(test.getCmsTestId())) {
            homeworkFilter.r("cmsTestId", test.getCmsTestId());
            homeworkFilter.q("isDiyBatch", AppConstants.TriState.YES.getValue());
        } else if (test.getTestType() == AppConstants.TestMode.Online.getValue()) {
            homeworkFilter.q("testId", test.getBatchTestId());
        }

        homeworkFilter.r("batchCode", test.getBatchCode());
        // Offline tests send a name. Online tests send start time, attempts and result time only
        // for the CLP_CMS and TB_CMS providers.
        if (test.getTestType() == AppConstants.TestMode.Offline.getValue())
            homeworkFilter.r("testName", test.getTestName());
        else if (test.getOnlineTestType() == AppConstants.TestProvider.CLP_CMS.getValue() || test.getOnlineTestType() == AppConstants.TestProvider.TB_CMS.getValue()) {
            homeworkFilter.r("startTestTime", formatDateTime(test.getStartTime()));
            homeworkFilter.q("numberOfAttempts", test.getNumberOfAttempts());
            homeworkFilter.r("resultVisibilityTime", formatDateTime(test.getResultTime()));
        }

        homeworkFilter.q("isResultVisible", test.getResultCheck());
        homeworkFilter.q("isAllSelected", test.getIsAllSelected());
        try {
            homeworkFilter.o("selectedIdArray", toJsonIdArray(test.getSelectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            homeworkFilter.o("unselectedIdArray", toJsonIdArray(test.getUnselectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online tests send their end time as testTime; offline tests send their start time.
        homeworkFilter.r("testTime", (test.getTestType() == AppConstants.TestMode.Online.getValue() ?
                formatDateTime(test.getEndTime()) :
                formatDateTime(test.getStartTime())));

        // The boolean is sent as 1 or 0.
        homeworkFilter.q("sendSMS", test.getSendSMS() ? 1 : 0);
        homeworkFilter.q("isResultViaSms", test.getResultSMS());

        // A null or empty list leaves the "sections" key out entirely.
        if (sections != null && !sections.isEmpty()) {
            f_2 marksList = new f_2();
            for (TestSections testSection : sections) {
                j_2 homeworkFilter1 = new j_2();
                homeworkFilter1.q("marks", testSection.getMaxMarks());
                homeworkFilter1.r("name", testSection.getSectionName());
                marksList.q(homeworkFilter1);
            }
            homeworkFilter.o("sections", marksList);
        }

        // YES needs non-null sections and an offline test. An empty non-null list still gives YES,
        // even though no sections key was added.
        homeworkFilter.q("isSectionEnabled", sections != null && test.getTestType() == AppConstants.TestMode.Offline.getValue() ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue());

        // -1 means no total was given, so the key is left out.
        if (totalMarks != -1) {
            homeworkFilter.q("totalMarks", totalMarks);
        }

        return homeworkFilter;
    }

    public final String formatDateTime(String dateTime) {
        // Converts from the app's date-time format to "yyyy-MM-dd HH:mm:ss".
        return DateUtils.INSTANCE.convertDate(dateTime, DateUtils.INSTANCE.getDateTimeFormat(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Ids are sent as strings: [3, 17] becomes "3", "17". A null element becomes "null" through
     * String.valueOf(Object).
     */
    public final f_2 toJsonIdArray(ArrayList<Integer> ids) {
        f_2 idArray = new f_2();
        for (Integer id : ids) {
            idArray.p(String.valueOf(id));
        }
        return idArray;
    }
}
